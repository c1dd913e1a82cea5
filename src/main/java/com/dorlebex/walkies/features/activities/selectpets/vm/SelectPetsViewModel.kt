/*
 * Backs a pet-selection screen that lists pets or customers, filters them by a search term, keeps
 * a set of selected pet ids and then starts a walk or sitting activity for those pets. Loaded data
 * lives in two raw flows, pets and customers; each has a matching filtered flow that the search
 * refills from the raw one. getPets or getCustomers must run before searching or starting an
 * activity, since both activity starters read the raw pet list. Search terms arrive either
 * directly or from the shared AppRepository search flow, and both routes use the tab held in
 * selectedTab.
 */
package com.dorlebex.walkies.features.activities.selectpets.vm

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresPermission
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.ui.extensions.startedText
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The ViewModel holds no lists of its own: each screen list is a StateFlow whose value is replaced
 * with a new list on every change.
 */
@SuppressLint("InlinedApi")
class SelectPetsViewModel(
    private val appRepository: AppRepository,
    private val firestoreRepo: FirestoreRepo,
    private val sittingUseCase: SittingUseCase,
    private val activityUseCase: ActivityUseCase,
    private val locationRepo: LocationRepo,
) : ViewModel() {

    /**
     * Tab 0 makes the search filter pets; any other value makes it filter customers.
     */
    private val _selectedTab = MutableStateFlow(0)
    val selectedTab: StateFlow<Int> = _selectedTab

    /**
     * Raw pet list after the optional pack filter, never narrowed by search, so started activities
     * see selected pets even when the search hides them.
     */
    private val _dogsState = MutableStateFlow<NetworkResponse<List<Pet>>>(NetworkResponse.Loading())
    val dogsState: StateFlow<NetworkResponse<List<Pet>>> get() = _dogsState
    private val _filtersDogsState =
        MutableStateFlow<NetworkResponse<List<Pet>>>(NetworkResponse.Loading())
    val filteredDogsState: StateFlow<NetworkResponse<List<Pet>>> get() = _filtersDogsState

    /**
     * Selected pet ids, shared by both tabs and both activity starters.
     */
    private val _selectedDogsState = MutableStateFlow<List<String>>(listOf())
    val selectedDogsState: StateFlow<List<String>> get() = _selectedDogsState
    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(
        NetworkResponse.Loading()
    )
    private val _filteredCustomersState =
        MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())

    val filteredCustomersState: StateFlow<NetworkResponse<List<Customer>>>
        get() = _filteredCustomersState
    val customersState: StateFlow<NetworkResponse<List<Customer>>> get() = _customersState

    private val _searchTermState = MutableStateFlow("")
    val searchTermState: StateFlow<String> get() = _searchTermState

    /**
     * Every value from the shared search flow is applied to whichever tab is current at that
     * moment.
     */
    init {
        viewModelScope.launch {
            appRepository.selectPetsSearchState.collect {
                updateSearchTerm(it, selectedTab.value)
            }
        }
        // This first customer load is unfiltered; a later getCustomers call replaces it.
        viewModelScope.launch { _customersState.value = firestoreRepo.getCustomers() }
    }

    /**
     * A null inPack keeps every pet.
     */
    fun getPets(inPack: Boolean?) {
        viewModelScope.launch {
            _dogsState.value = firestoreRepo.getPets()
            // Passing true keeps pets whose inPack is false, and passing false keeps pets whose
            // inPack is true.
            if (_dogsState.value is NetworkResponse.Success && inPack != null) {
                val unfilteredDogs = _dogsState.value.data!!
                _dogsState.value = NetworkResponse.Success(
                    unfilteredDogs.filter { inPack == !it.inPack }
                )
            }
            // The filtered list is reset to the full list and the term cleared, so an earlier
            // search does not survive a reload.
            _filtersDogsState.value = _dogsState.value
            _searchTermState.value = ""
        }
    }

    fun getCustomers(inPack: Boolean?) {
        viewModelScope.launch {
            _customersState.value = firestoreRepo.getCustomers()
            // Customers are never removed here, only their pets, so a customer can be left with an
            // empty pets list.
            if (_customersState.value is NetworkResponse.Success && inPack != null) {
                val unfilteredCustomers = _customersState.value.data!!

                _customersState.value = NetworkResponse.Success(
                    unfilteredCustomers.map {
                        it.copy(pets = it.pets.filter { pet ->
                            if (!inPack) {
                                appRepository.petsThatCanBeDroppedOff.contains(pet.id)
                            } else {
                                !appRepository.petsThatCanBeDroppedOff.contains(pet.id)
                            }
                        })
                    }
                )
            }
            _filteredCustomersState.value = _customersState.value
            _searchTermState.value = ""
        }
    }

    /**
     * Matching is case-insensitive and an empty term matches everything. While a raw list has no
     * data, the filtered flow keeps its old value.
     */
    fun updateSearchTerm(searchTerm: String, selectedTab: Int) {
        _searchTermState.value = searchTerm
        if (selectedTab == 0) {
            _dogsState.value.data?.let { dogs ->
                _filtersDogsState.value =
                    NetworkResponse.Success(dogs.filter { dog ->
                        dog.name.lowercase()
                            .contains(searchTerm.lowercase())
                    })
            }
        } else {
            // A customer matches on the "first last" full name or on any pet name; for example
            // "rex" keeps a customer whose pet is named "Rex" whatever the customer's name.
            _customersState.value.data?.let { customers ->
                _filteredCustomersState.value =
                    NetworkResponse.Success(customers.filter { customer ->
                        "${customer.firstName} ${customer.lastName}".lowercase()
                            .contains(searchTerm.lowercase())
                                || customer.pets.find {
                            it.name.lowercase().contains(searchTerm.lowercase())
                        } != null
                    }
                    )
            }
        }
    }

    /**
     * A new list is assigned rather than mutated in place, so the StateFlow sees a different value
     * and emits.
     */
    fun toggleDogSelection(dogId: String) {
        if (_selectedDogsState.value.contains(dogId)) {
            _selectedDogsState.value = _selectedDogsState.value.filter { it != dogId }
        } else {
            val list = _selectedDogsState.value.toMutableList()
            list.add(dogId)
            _selectedDogsState.value = list
        }
    }

    /**
     * If any of the customer's pet ids is unselected, all of them are added; otherwise all are
     * removed. For example, selected [a] and pets [a, b] gives [a, b], and calling again gives [].
     */
    fun selectAllRemoveAllForCustomer(customer: Customer) {
        _selectedDogsState.value.let { currentlySelected ->
            if (!currentlySelected.containsAll(customer.pets.map { it.id })) {
                val listToMutate = mutableListOf<String>().apply {
                    addAll(_selectedDogsState.value)
                    addAll(customer.pets.map { it.id })
                }.distinct()
                _selectedDogsState.value = listToMutate
            } else {
                val listToMutate = _selectedDogsState.value.toMutableList().apply {
                    removeAll(customer.pets.map { it.id })
                }
                _selectedDogsState.value = listToMutate
            }
        }
    }

    /**
     * The walk flow needs location permission; see getPermissions for the list to request.
     */
    @RequiresPermission(allOf = ["android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"])
    fun startWalkActivity(
        activityType: ActivityType,
        navController: NavController?,
        context: Context
    ) {
        // The previous walk is cleared at once, before the coroutine runs, even if the activity is
        // then never created.
        locationRepo.clearWalk()
        viewModelScope.launch {
            val teamMembers = getTeamMembers()
            // Nothing happens and there is no navigation if team members or the pet list are not
            // loaded. Selected pets count whether or not a search term hides them.
            teamMembers.data?.let { members ->
                _dogsState.value.data?.let { pets ->
                    val activity = activityUseCase
                        .createInitialWalkiesActivity(
                            type = activityType,
                            pets = pets.filter { _selectedDogsState.value.contains(it.id) },
                            teamMembers = members.filter {
                                // Only the signed-in user's own team member record is attached to
                                // the activity.
                                it.id == FirebaseAuth.getInstance().uid
                            }
                        )
                    // Tracking starts before navigation so the walk screen opens with the activity
                    // already being tracked.
                    activityUseCase.startTrackingWalk(context, activity)
                    navController?.navigate(
                        route = WalkiesNav.RouteCreator.walk(
                            activityId = activity.id,
                            activityType = activityType
                        )
                    )
                }
            }
        }
    }

    fun startSittingActivity(
        activityType: ActivityType,
        navController: NavController?,
        context: Context
    ) {
        // Unlike the walk flow, this does not touch the location repository.
        viewModelScope.launch {
            val teamMembers = getTeamMembers()
            // This uses the same loaded-data guards and the same pet selection as the walk flow.
            teamMembers.data?.let { members ->
                _dogsState.value.data?.let { pets ->
                    val activity = sittingUseCase
                        .createInitialPetsActivity(
                            type = activityType,
                            pets = pets.filter { _selectedDogsState.value.contains(it.id) },
                            teamMembers = members.filter {
                                it.id == FirebaseAuth.getInstance().uid
                            }
                        )
                    // The activity is saved with a single start update holding the localized
                    // started text and the current time, replacing any updates
                    // createInitialPetsActivity set.
                    sittingUseCase.updatePetsActivity(
                        activity.copy(
                            updates = listOf(
                                Update(
                                    notes = context.getString(
                                        activityType.startedText()
                                    ),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.start.stringValue
                                )
                            )
                        )
                    )
                    navController?.navigate(
                        route = WalkiesNav.RouteCreator.dropIn(
                            activityId = activity.id,
                            activityType = activityType
                        )
                    )
                }
            }
        }
    }

    fun updateSelectedTab(tab: Int) {
        _selectedTab.value = tab
    }

    /**
     * onComplete runs only when the repository calls back, not when the coroutine starts.
     */
    fun pickupPets(pets: List<Pet>, onComplete: () -> Unit) {
        viewModelScope.launch {
            firestoreRepo.pickUpPets(pets) { onComplete.invoke() }
        }
    }

    /**
     * Same pattern as pickupPets, passing the pets to the repository's drop-off call.
     */
    fun dropOffPets(pets: List<Pet>, onComplete: () -> Unit) {
        viewModelScope.launch {
            firestoreRepo.dropOffPets(pets) { onComplete.invoke() }
        }
    }

    private suspend fun getTeamMembers(): NetworkResponse<List<TeamMember>> =
        firestoreRepo.getTeamMembers()

    /**
     * POST_NOTIFICATIONS exists only from API 33 (TIRAMISU), so older devices are asked for the
     * two location permissions alone.
     */
    @SuppressLint("InlinedApi")
    fun getPermissions(): List<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
               listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,
            )
        } else {
               listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        }
}
