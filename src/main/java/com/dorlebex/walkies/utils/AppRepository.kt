/*
 * Holds app-wide state that screens share. Most of it sits in a private MutableStateFlow, exposed
 * as a read-only StateFlow and changed through a matching update method. One-shot notifications,
 * such as a picked photo, a chosen video or a finished upload, go through single-event
 * SharedFlows, so only the collectors present at that moment get them. Only the team member role
 * and the company's subscription level are also written to local storage. Everything else lasts
 * only as long as this object. Snackbars are shown by launching into the injected scope.
 */
package com.dorlebex.walkies.utils

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavController
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.features.loader.Registration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class AppRepository(
    private val scope: CoroutineScope,
    private val localStorageRepo: LocalStorageRepo
) {

    var activeRegistration: Registration? = null
    var navController: NavController? = null

    /**
     * Seeded from local storage when the object is built, so the last stored role is visible
     * before any update. updateTeamMemberRole keeps the flow and the storage in step.
     */
    private val _teamMemberRole = MutableStateFlow(localStorageRepo.getRole())
    val teamMemberRole: StateFlow<TeamMemberRole?> = _teamMemberRole

    /**
     * Starts as a default Company rather than null, even though the public type allows null.
     * updateCompany never sets it to null.
     */
    private val _company = MutableStateFlow(Company())
    val company : StateFlow<Company?> = _company

    /**
     * singleEvent ignores its receiver and builds a fresh flow with no replay and a one-slot
     * buffer that drops the oldest value. Emitting therefore never suspends, and an event nobody
     * has taken yet is replaced by a newer one. When no collector is subscribed, an emitted value
     * is lost.
     */
    private val _photoPickerEvent = MutableSharedFlow<MediaLocationInfo>().singleEvent()
    val photoPickerEvent = _photoPickerEvent.asSharedFlow()

    private val _videoPickerEvent = MutableSharedFlow<MediaLocationInfo>().singleEvent()
    val videoPickerEvent = _videoPickerEvent.asSharedFlow()

    /**
     * The host is held in a StateFlow so the UI can read the same instance that showSnackbar and
     * hideSnackbar drive. It is never replaced here.
     */
    private val _snackbarHostState = MutableStateFlow(SnackbarHostState())
    val snackbarHostState: StateFlow<SnackbarHostState> = _snackbarHostState

    private val _photoUriSelectedEvent =  MutableSharedFlow<Pair<MediaPickerLocation, String>>().singleEvent()
    val photoUriSelectedEvent = _photoUriSelectedEvent.asSharedFlow()

    private val _mediaUploadedEvent =  MutableSharedFlow<MediaPickerLocation>().singleEvent()
    val mediaUploadedEvent = _mediaUploadedEvent.asSharedFlow()

    /**
     * The inner pair carries the two URL strings exactly as passed to videoSelected.
     */
    private val _videoSelectedEvent =  MutableSharedFlow<Pair<MediaPickerLocation, Pair<String,String>>>().singleEvent()
    val videoSelectedEvent = _videoSelectedEvent.asSharedFlow()

    private val _joinTeamState = MutableStateFlow<String?>(null)
    val joinTeamState: StateFlow<String?> = _joinTeamState

    private val _selectPetsSearchState = MutableStateFlow<String>("")
    val selectPetsSearchState: StateFlow<String> = _selectPetsSearchState

    /**
     * Unlike most state here, this flow is public and mutable, so any holder can write it directly
     * without an update method.
     */
    var inFlightAppointmentCreation = MutableStateFlow<Appointment?>(null)

    /**
     * Starts as Loading. updateEditingAppointment wraps any value in Success, null included.
     */
    private val _editingAppointmentState = MutableStateFlow<NetworkResponse<Appointment>>(NetworkResponse.Loading())
    val editingAppointmentState: StateFlow<NetworkResponse<Appointment>> = _editingAppointmentState
    /**
     * Public and mutable like inFlightAppointmentCreation, with no update method of its own.
     */
    val originalAppointmentState = MutableStateFlow<Appointment?>(null)

    private val _editingServiceState = MutableStateFlow(Service())
    val editingServiceState: StateFlow<Service> = _editingServiceState

    private val _editingInvoiceState = MutableStateFlow(Invoice())
    val editingInvoiceState: StateFlow<Invoice> = _editingInvoiceState

    /**
     * These are plain fields, not flows, so collectors are not told when they change. Read them at
     * the point of use.
     */
    var twoBankFields = false
    var dueDateOffset = 0
    var petsThatCanBeDroppedOff: List<String> = listOf()

    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(
        NetworkResponse.Loading()
    )
    val customersState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    private val _inboxUnreadCount = MutableStateFlow(0)
    val inboxUnreadCount: StateFlow<Int> = _inboxUnreadCount

    private val _activeActivitiesCount = MutableStateFlow(0)
    val activeActivitiesCount: StateFlow<Int> = _activeActivitiesCount

    fun updateCustomersState(state: NetworkResponse<List<Customer>>) {
        _customersState.value = state
    }

    fun updateEditingInvoice(invoice: Invoice) {
        _editingInvoiceState.value = invoice
    }

    /**
     * tryEmit is used because this method does not suspend. With the drop-oldest buffer it never
     * fails, so its Boolean result is ignored.
     */
    fun photoSelected(mediaPickerLocation: MediaPickerLocation, fileUri: String) {
        _photoUriSelectedEvent.tryEmit(Pair(mediaPickerLocation, fileUri))
    }

    fun mediaUploaded(mediaPickerLocation: MediaPickerLocation) {
        _mediaUploadedEvent.tryEmit(mediaPickerLocation)
    }

    /**
     * SnackbarHostState.showSnackbar suspends until the snackbar is dismissed or times out. It
     * therefore runs in a launched coroutine and this call returns at once, and a call made while
     * one is showing waits its turn. The marker string goes into the action label argument.
     * progress wins over confirmationIcon: both true gives PROGRESS, and neither gives no label.
     */
    fun showSnackbar(
        message: String,
        duration: SnackbarDuration = SnackbarDuration.Short,
        progress: Boolean = false,
        confirmationIcon: Boolean = false
    ) {
        scope.launch {
            _snackbarHostState.value.showSnackbar(
                message,
                when {
                    progress -> SNACKBAR_PROGRESS
                    confirmationIcon -> CONFIRMATION
                    else -> null
                },
                duration = duration
            )
        }
    }

    /**
     * Dismisses only the snackbar currently on screen and does nothing when none is shown. Any
     * waiting snackbar then appears in turn.
     */
    fun hideSnackbar() {
        _snackbarHostState.value.currentSnackbarData?.dismiss()
    }

    /**
     * Marker strings that showSnackbar passes as the snackbar action label.
     */
    companion object {
        const val SNACKBAR_PROGRESS = "PROGRESS"
        const val CONFIRMATION = "CONFIRMATION"
    }

    /**
     * Defaults to the customer profile location with a null second value until a caller sets it.
     */
    var mediaPickerLocation: MediaLocationInfo = MediaLocationInfo(MediaPickerLocation.CUSTOMER_PROFILE, null)

    fun videoSelected(location: MediaPickerLocation, downloadUrls: Pair<String, String>) {
        _videoSelectedEvent.tryEmit(Pair(location, downloadUrls))
    }

    /**
     * The flow is updated before the role is written to local storage.
     */
    fun updateTeamMemberRole(teamMemberRole: TeamMemberRole) {
        _teamMemberRole.value = teamMemberRole
        localStorageRepo.storeTeamMemberRole(teamMemberRole)
    }

    /**
     * A null company is ignored, leaving both the flow and the stored subscription level
     * unchanged. Otherwise the level is stored first and then the flow changes.
     */
    fun updateCompany(company: Company?) {
        if (company != null) {
            localStorageRepo.storeSubLevel(company.subscriptionStatus.toSubscriptionStatusEnum())
            _company.value = company
        }
    }

    fun updateJoinTeam(companyId: String?) {
        _joinTeamState.value = companyId
    }

    /**
     * A null appointment still becomes Success(null), so collectors cannot tell it apart from
     * Loading by null checks alone.
     */
    fun updateEditingAppointment(appointment: Appointment?) {
        _editingAppointmentState.value = NetworkResponse.Success(appointment)
    }

    fun updateEditingService(service: Service) {
        _editingServiceState.value = service
    }

    fun updateInboxUnreadCount(count: Int) {
        _inboxUnreadCount.value = count
    }

    fun updateActiveActivitesCount(count: Int) {
        _activeActivitiesCount.value = count
    }
}
