/*
 * Drives the appointment view models against a Firestore instance that each setup seeds with a
 * user in company c1, one team member and two priced services. Each test builds view models over
 * the shared FirestoreRepo and AppRepository and calls their actions. It then runs idle() so
 * queued main-looper work and callbacks finish before any state is read. Results are checked
 * through dayList, which loads one day's appointments through the screen view model, or by reading
 * stored documents directly.
 */
package com.dorlebex.walkies.features.home.appointments

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.SERVICE_CADENCE_PER_DAY
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.numberOfRepeatDays
import com.dorlebex.model.firestore.perRepeatTotal
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.DiscountTravelTipViewModel
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectAdditionalServicesPageViewModel
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectPrimaryServicePageViewModel
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentValid
import com.dorlebex.walkies.features.home.appointments.vm.AppointmentsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppointmentsJobsTest {
    /**
     * Setup calls clearPersistence on this shared instance before seeding the documents every test
     * reads.
     */
    private val store = FirebaseFirestore.getInstance()
    private lateinit var repo: FirestoreRepo
    private lateinit var app: AppRepository
    /**
     * June 3, 2030 falls on a Monday, so plusDays(2) is the Wednesday of the same week and
     * plusDays(1) is a Tuesday.
     */
    private val monday = DateTime(2030, 6, 3, 9, 0)

    /**
     * Runs every task queued on the Robolectric main looper. Actions are followed by this so
     * posted work finishes before assertions read state.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Converts a Joda time to a Firebase Timestamp through java.util.Date.
     */
    private fun at(time: DateTime) = Timestamp(time.toDate())

    /**
     * Seeds u1's user document pointing at c1, its team member, and the services walk (1500,
     * position 0) and brush (500, position 1), then builds both repos over one LocalStorageRepo.
     * The first test picks index 0 as primary and index 1 as the extra and expects these to be the
     * walk and the brush.
     */
    @Before
    fun signIn() {
        store.clearPersistence()
        store.document("users/u1/information/basic").set(User(companyID = "c1"))
        store.document("companies/c1/team/u1").set(TeamMember(id = "u1", name = "Sam", role = "Admin"))
        store.document("companies/c1/services/walk").set(Service(id = "walk", type = "walk", title = "Walk", amount = 1500, position = 0))
        store.document("companies/c1/services/brush").set(Service(id = "brush", type = "grooming", title = "Brush", amount = 500, position = 1))
        val local = LocalStorageRepo(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        repo = FirestoreRepo(local)
        repo.firebaseUserId = "u1"
        app = AppRepository(MainScope(), local)
        // Lets the seeded writes and any work started by the constructors finish before a test
        // runs.
        idle()
    }

    /**
     * Builds a fresh screen view model and loads one day (month = false) with the given status,
     * starting from that day's start, then returns the list. The !! fails the test if the load
     * left no data.
     */
    private fun dayList(day: DateTime, status: AppointmentStatus = AppointmentStatus.confirmed) =
        AppointmentsScreenViewModel(repo, ActivityUseCase(repo, LocationRepo(), MainScope()), SittingUseCase(repo)).run {
            getAppointments(status, at(day).startOfTheDay(), month = false)
            idle()
            appointmentsState.value.data!!
        }

    /**
     * Worked totals: walk 1500 plus one brush 500 gives 2000 per repeat, and two repeat days give
     * 4000. After the edit, one repeat costs 1500 + 2×500 + 120000 − 250 = 122250, with the fee
     * and discount counted in pence, so the series costs 244500.
     */
    @Test
    fun appointmentIsCreatedWithServicesOnTwoRepeatDaysShownWithItsTotalAndEdited() {
        // The pages' picks, through their view models: the walk as primary, one brush on top.
        val primary = SelectPrimaryServicePageViewModel(repo).apply { getServices(null); idle(); updateCheckedIndex(0) }
        // Takes the checked service from the loaded list and pins its quantity to 1.
        val service = primary.services.value.data!![primary.checkedIndex.value!!].copy(quantity = 1)
        // updateNumberSelected(1, 1) records one of the service at index 1. The map below turns
        // each (index, count) pair into a service copy carrying that count as its quantity.
        val additional = SelectAdditionalServicesPageViewModel(repo, app).apply { getServices(); idle(); updateNumberSelected(1, 1) }
        val extras = additional.numberSelected.value.map { (i, n) -> additional.services.value.data!![i].copy(quantity = n) }
        // Mondays and Wednesdays, 9 to 10, until the first Wednesday.
        app.inFlightAppointmentCreation.value = Appointment(
            companyID = "c1", startDate = at(monday), endDate = at(monday.plusHours(1)),
            service = service, type = service.type, additionalServices = extras,
            repeats = listOf(1, 3), repeatEndDate = at(monday.plusDays(2).withTime(23, 59, 0, 0))
        )

        val details = AppointmentDetailsViewModel(repo, app)
        details.updateAppointment(app.inFlightAppointmentCreation.value!!)
        // The appointment has no pets yet, so validation reports NO_PETS.
        assertEquals(AppointmentValid.NO_PETS, details.validateAppointment())
        // Starts from the state the view model published after updateAppointment and adds one pet
        // so the later checks can be reached.
        val draft = app.editingAppointmentState.value.data!!.copy(pets = listOf(Pet(id = "rex", name = "Rex", customerID = "k1")))
        // An end one hour before the 9:00 start must be refused.
        details.updateAppointment(draft.copy(endDate = at(monday.minusHours(1))))
        assertEquals(AppointmentValid.END_BEFORE_START, details.validateAppointment())
        // Restoring the draft with its one-hour slot passes.
        details.updateAppointment(draft)
        assertEquals(AppointmentValid.OK, details.validateAppointment())
        details.saveAppointmentToFirestore {}
        idle()

        // single() also checks that only one appointment exists on Monday.
        val saved = dayList(monday).single()
        assertEquals(listOf("Walk", "Brush", "walk", "confirmed"), listOf(saved.service!!.title, saved.additionalServices!!.single().title, saved.type, saved.status))
        assertEquals(2, saved.numberOfRepeatDays())
        assertEquals(2000 * 2, saved.perRepeatTotal() * saved.numberOfRepeatDays())
        // Tuesday is not a repeat day, so its list is empty.
        assertEquals(listOf<Appointment>(), dayList(monday.plusDays(1)))
        // The server makes the series' Wednesday
        assertEquals(listOf(saved.id), dayList(monday.plusDays(2)).map { it.groupID })

        // Edit: a note, two brushes instead of one, a £2.50 discount and a £1,200 travel fee per repeat.
        app.updateEditingAppointment(null)
        // The editing state is cleared first, so these details come from the stored appointment
        // loaded by id rather than from the earlier draft.
        details.getAppointment(saved.id)
        idle()
        details.updateAppointment(app.editingAppointmentState.value.data!!.copy(notes = "Side gate"))
        // A new page view model built over the same AppRepository reads the reopened appointment,
        // so the saved single brush shows as index 1 with count 1.
        val reopened = SelectAdditionalServicesPageViewModel(repo, app).apply { getServices(); idle() }
        assertEquals(mapOf(1 to 1), reopened.numberSelected.value)
        reopened.updateNumberSelected(1, 2)
        // The two brushes are also written into the editing appointment as a copy of the index-1
        // service with quantity 2.
        details.updateAppointment(app.editingAppointmentState.value.data!!.copy(
            additionalServices = listOf(reopened.services.value.data!![1].copy(quantity = 2))))
        // Checking writes the amounts back formatted; checking again reads them as written.
        DiscountTravelTipViewModel(app).run { updateDiscountPrice("2.50"); updateTravelPrice("1200"); repeat(2) { assertEquals(true, validateInputs()) } }
        details.saveAppointmentToFirestore {}
        idle()

        // The edit keeps the saved id, so Monday still holds exactly one appointment.
        val edited = dayList(monday).single()
        assertEquals(listOf(saved.id, "Side gate"), listOf(edited.id, edited.notes))
        assertEquals((1500 + 2 * 500 + 120000 - 250) * 2, edited.perRepeatTotal() * edited.numberOfRepeatDays())
    }

    /**
     * Stores two requested events, r1 and r2. One details view model accepts r1 and declines r2 by
     * switching the editing appointment between the calls.
     */
    @Test
    fun requestsAreAcceptedOrDeclined() = runBlocking {
        listOf("r1", "r2").forEach {
            store.document("companies/c1/events/$it").set(Appointment(id = it, companyID = "c1", status = "requested",
                startDate = at(monday), endDate = at(monday.plusHours(1)), pets = listOf(Pet(id = "rex", name = "Rex"))))
        }
        // Takes the first emission of the requests stream and sorts it by id, so first is r1 and
        // second is r2 whatever order they arrive in.
        val (first, second) = repo.listenToRequests().first().sortedBy { it.id }
        val details = AppointmentDetailsViewModel(repo, app)
        app.updateEditingAppointment(first)
        details.acceptAppointment()
        app.updateEditingAppointment(second)
        details.declineAppointment()
        // One idle after both actions lets both writes settle before the checks.
        idle()

        // r1 now lists as confirmed on Monday, no requested appointments remain that day, and r2's
        // document reads declined.
        assertEquals(listOf("r1"), dayList(monday).map { it.id })
        assertEquals(listOf<Appointment>(), dayList(monday, AppointmentStatus.requested))
        assertEquals("declined", store.document("companies/c1/events/r2").get().result.get("status"))
    }

    /**
     * Starts a stored drop-in through the screen view model. The event must end up marked started,
     * with one activity id naming a boarding document typed dropIn.
     */
    @Test
    fun aDropInAppointmentIsStartedAsASitting() {
        store.document("companies/c1/events/d1").set(Appointment(id = "d1", type = "dropin", status = "confirmed"))
        // The appointment passed in carries only the id and type that match the stored event.
        AppointmentsScreenViewModel(repo, ActivityUseCase(repo, LocationRepo(), MainScope()), SittingUseCase(repo))
            .createSittingActivity(RuntimeEnvironment.getApplication(), Appointment(id = "d1", type = "dropin"), null)
        idle()

        val event = store.document("companies/c1/events/d1").get().result.toObject(Appointment::class.java)!!
        // The boarding document is looked up under the single id recorded in the event's
        // activityIDs.
        val sitting = store.document("companies/c1/boarding/${event.activityIDs!!.single()}").get().result
        assertEquals(listOf(true, "dropIn"), listOf(event.started, sitting.get("type")))
    }
}
