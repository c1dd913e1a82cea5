/*
 * Drives the activities home screen. It exposes a flow of active activities and a flow of pets
 * whose inPack flag is set, and keeps the active-activity count in AppRepository current for as
 * long as the view model lives. Card taps go to a walk modal or a drop-in modal depending on the
 * activity type. Walk and taxi cards need a tracker: if fetching one fails, the code asks for
 * location permission, then loads the activity, starts tracking and navigates. Dropping off pets
 * is handed to the Firestore repository inside the view model's scope.
 */
package com.dorlebex.walkies.features.home.vm

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.usecase.ActiveActivitiesUseCase
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ActivitiesScreenViewModel(
    activeActivitiesUseCase: ActiveActivitiesUseCase,
    val activityUseCase: ActivityUseCase,
    private val firestoreRepo: FirestoreRepo,
    val appRepository: AppRepository
) : ViewModel() {
    /**
     * A flow of active activities for the UI. The init block gets its own flow from a separate
     * call to the same method rather than collecting this one.
     */
    var activeWalks = activeActivitiesUseCase.watchAllActivities()
    /**
     * Keeps only pets with inPack true: if the source emits three pets and one is in the pack,
     * this emits a list of one.
     */
    var activePickUps = activeActivitiesUseCase.petsFlow.map { list ->
        list.filter { it.inPack }
    }

    init {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope, so every emission rewrites the count. An
            // emission of two activities sets it to 2.
            activeActivitiesUseCase.watchAllActivities().collect {
                appRepository.updateActiveActivitesCount(it.size)
            }
        }
    }

    fun checkSubscriptionStatus() {
        viewModelScope.launch {

        }

    }

    fun handleActivityCardClick(
        activityId: String,
        activityType: ActivityType,
        context: Context,
        navController: NavController?
    ) {
        when (activityType) {
            ActivityType.walk,
            ActivityType.taxi,
            -> {
                // Any exception from getTrackerForId or the first navigate sends control to the
                // catch, which runs the permission path instead of navigating directly.
                try{
                    activityUseCase.getTrackerForId(activityId)
                    navController?.navigate(WalkiesNav.RouteCreator.walkModal(activityId, activityType))
                }catch (e: Exception){
                    // The helper takes a lambda that shows a settings dialog and a trailing lambda
                    // that loads the activity, starts tracking and then navigates.
                    PermissionsUtils.requestLocationPermissions(context, {
                        AlertDialog.Builder(context)
                            .setTitle("Location Permission")
                            .setMessage("To access this feature we need access to you device location")
                            .setPositiveButton("Go to settings") { dialog, _ ->
                                dialog.dismiss()
                                // Opens this app's details page in system settings through a
                                // package: URI, so the user can grant location access there.
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data = Uri.parse("package:${context.packageName}")
                                    context.startActivity(this)
                                }
                            }
                            .show()
                    }) {
                        viewModelScope.launch {
                            val activity = activityUseCase.getActivity(activityId, activityType)
                            // A null activity means tracking never starts and no navigation
                            // happens.
                            activity?.let {
                                activityUseCase.startTrackingWalk(context, it)
                                navController?.navigate(WalkiesNav.RouteCreator.walkModal(activityId, activityType))
                            }
                        }
                    }
                }
            }

            // These types open the drop-in modal straight away, with no tracker lookup or
            // permission check. Any type not listed falls to the empty else and does nothing.
            ActivityType.dropIn,
            ActivityType.training,
            ActivityType.daycare,
            ActivityType.overnight,
            ActivityType.homeSitting,
            ActivityType.boarding,
            ActivityType.grooming,
            ActivityType.meetAndGreet,
            -> {
                navController?.navigate(
                    WalkiesNav.RouteCreator.dropInModal(
                        activityId,
                        activityType
                    )
                )
            }

            else -> {}
        }

    }

    fun dropOffPets(
        pets: List<Pet>,
        onComplete: () -> Unit) {
        // Runs in viewModelScope, so the work is cancelled if the view model is cleared.
        // onComplete goes to the repository, which decides when to call it.
        viewModelScope.launch {
            firestoreRepo.dropOffPets(pets, onComplete)
        }
    }

}
