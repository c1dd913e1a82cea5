/*
 * Drives the appointments screen. It keeps the selected date, its week, the chosen weekday and the
 * active page as state flows, and turns each change into a fetch of confirmed appointments that
 * the UI reads from appointmentsState. Changing the date rebuilds the week and the weekday index
 * before fetching. Starting an appointment creates either a tracked walk, once location permission
 * is granted, or a sitting activity with an opening update, then opens the matching modal.
 */
package com.dorlebex.walkies.features.home.appointments.vm

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.core.date.DateUtils
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.firestore.toActivityType
import com.dorlebex.model.firestore.toAppointmentType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.ui.extensions.startedText
import com.dorlebex.walkies.utils.nav.WalkiesNav
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppointmentsScreenViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val activityUseCase: ActivityUseCase,
    private val sittingUseCase: SittingUseCase,
) : ViewModel() {

    private val _selectedDate = MutableStateFlow(Date())
    val selectedDate: StateFlow<Date> = _selectedDate
    private val _daysOfTheWeek = MutableStateFlow(DateUtils.getDaysOfThisWeek(Date()))
    val daysOfTheWeek: StateFlow<List<Triple<String, Int, Date>>> = _daysOfTheWeek
    /**
     * This initializer calls getCurrentDay, which reads selectedDate, so it must stay below the
     * selectedDate declarations: Kotlin runs property initializers top to bottom.
     */
    private val _selectedDayIndex = MutableStateFlow(getCurrentDay())
    val selectedDayIndex: StateFlow<Int> = _selectedDayIndex
    private val _selectedPage = MutableStateFlow(0)
    val selectedPage: StateFlow<Int> = _selectedPage

    private val _appointmentsState = MutableStateFlow<NetworkResponse<List<Appointment>?>>(NetworkResponse.Loading())
    val appointmentsState: StateFlow<NetworkResponse<List<Appointment>?>> = _appointmentsState
    /**
     * Holds the fetch in flight so getAppointments can cancel it before starting another.
     */
    private var appointmentsJob: Job? = null

    /**
     * The index must be a valid position in daysOfTheWeek or the list lookup throws; the fetch
     * starts at midnight of that day with month set to false.
     */
    fun updateSelectedDay(index: Int) {
        _selectedDayIndex.value = index
        getAppointments(
            status = AppointmentStatus.confirmed,
            from = Timestamp(_daysOfTheWeek.value[index].third).startOfTheDay(),
            month = false
        )
    }

    fun updateSelectedPage(page: Int) {
        _selectedPage.value = page
        // Page 0 reloads the day picked in the week strip; every other page ignores that choice
        // and asks for a month starting at the start of today.
        if (page == 0) {
            getAppointments(
                status = AppointmentStatus.confirmed,
                from = Timestamp(_daysOfTheWeek.value[_selectedDayIndex.value].third).startOfTheDay(),
                month = false
            )
        } else {
            getAppointments(
                status = AppointmentStatus.confirmed,
                from = Timestamp.now().startOfTheDay(),
                month = true
            )
        }
    }

    fun updateSelectedDate(date: Date) {
        // The date is stored first because getCurrentDay reads it, and the week is rebuilt before
        // updateSelectedDay indexes into it; otherwise both would come from the previous date.
        _selectedDate.value = date
        _daysOfTheWeek.value = DateUtils.getDaysOfThisWeek(date)
        updateSelectedDay(getCurrentDay())
    }

    fun getAppointments(
        status: AppointmentStatus,
        from: Timestamp,
        month: Boolean,
    ) {
        // Loading is set before the launch, so the UI shows progress at once. A newer call
        // cancels the previous one, so only the latest request decides the state.
        appointmentsJob?.cancel()
        _appointmentsState.value = NetworkResponse.Loading()
        appointmentsJob = viewModelScope.launch {
            _appointmentsState.value = firestoreRepo.getAppointments(status, from, month)
        }
    }

    // Weekday index of the selected date, with Monday as 0 and Sunday as 6.
    private fun getCurrentDay(): Int {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate.value
        val dayOWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val index = dayOWeek - 2
        // For example, Sunday gives DAY_OF_WEEK 1, so the index is -1 and the result is 1 + 5 = 6;
        // Monday gives 2 - 2 = 0.
        return if (index < 0) dayOWeek + 5 else index
    }

    fun createWalk(
        context: Context,
        activityType: ActivityType,
        appointment: Appointment,
        navController: NavController?,
    ) {
        // Nothing is created until permission is granted; on denial the user only gets a dialog
        // that can open this app's system settings page.
        PermissionsUtils.requestLocationPermissions(
            context = context,
            onPermissionDenied = {
                AlertDialog.Builder(context)
                    .setTitle("Location Permission")
                    .setMessage("To access this feature we need access to you device location")
                    .setPositiveButton("Go to settings") { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.parse("package:${context.packageName}")
                        }
                        context.startActivity(intent)
                    }
                    .show()
            },
            onPermissionGranted = {
                viewModelScope.launch {
                    // If the team member fetch has no data, the coroutine ends here, so no walk is
                    // created even when the appointment lists its own team members.
                    val teamMembers = (firestoreRepo.getTeamMembers().data ?: return@launch)
                    val walkiesActivity = activityUseCase.createInitialWalkiesActivity(
                        type = activityType,
                        pets = appointment.pets,
                        teamMembers = appointment.teamMembers.ifEmpty {
                            // An appointment with no team members falls back to the signed-in
                            // user's entry, matched by Firebase uid; if none matches, the list is
                            // empty.
                            teamMembers.filter { teamMember ->
                                teamMember.id == FirebaseAuth.getInstance().uid
                            }
                        }
                    )
                    // Tracking and navigation run inside the completion callback, so they begin
                    // only when the repo invokes it; a null navController skips navigation, but
                    // tracking still starts.
                    firestoreRepo.markAppointmentStarted(appointment.id, walkiesActivity.id) {
                        activityUseCase.startTrackingWalk(context, walkiesActivity)
                        navController?.navigate(
                            WalkiesNav.RouteCreator.walkModal(walkiesActivity.id, activityType)
                        )
                    }
                }
            }
        )
    }

    fun createSittingActivity(
        context: Context,
        appointment: Appointment,
        navController: NavController?,
    ) {
        viewModelScope.launch {
            // The mapped activity type picks both the start text and the modal route below.
            val activityType = appointment.type.toAppointmentType().toActivityType()
            val sittingActivity = sittingUseCase.createInitialPetsActivity(
                type = activityType,
                pets = appointment.pets,
                teamMembers = appointment.teamMembers
            )

            // The callback is empty, so the steps below run as soon as this call returns rather
            // than waiting on it.
            firestoreRepo.markAppointmentStarted(appointment.id, sittingActivity.id) {
            }

            // The copy's updates list is replaced by a single start entry whose notes are the
            // localized started text for this activity type.
            sittingUseCase.updatePetsActivity(
                sittingActivity.copy(
                    updates = listOf(
                        Update(
                            notes = context.getString(activityType.startedText()),
                            time = Timestamp.now(),
                            type = PetSittingUpdateType.start.stringValue
                        )
                    )
                )
            )

            navController?.navigate(WalkiesNav.RouteCreator.dropInModal(activityId = sittingActivity.id, activityType = activityType))
        }
    }
}
