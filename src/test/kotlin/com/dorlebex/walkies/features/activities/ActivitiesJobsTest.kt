/*
 * Robolectric tests that drive the activity view models end to end against Firebase Auth and
 * Firestore. Before each test, a newly created member of company c1 with two dogs is set up.
 * Walks, taxis, a drop-in and the tracking map are then run, and the stored documents are read
 * back and checked. Location fixes go through `feed` into the one shared `LocationRepo`, where the
 * `ActivityUseCase` trackers and `TrackingMap` read them. Work posted to `scope` only runs when
 * `idle()` or `idleFor` drains the main looper, so each step that writes or loads is followed by
 * one of them before anything is read.
 */
package com.dorlebex.walkies.features.activities

import android.app.Application
import android.location.Location
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.activity.compose.setContent
import com.dorlebex.maps.composables.TrackingMap
import com.dorlebex.maps.composables.vm.TrackingMapViewModel
import com.google.firebase.Timestamp
import com.mapbox.geojson.LineString
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.User
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel
import com.dorlebex.walkies.features.activities.walk.vm.WalkEndViewModel
import com.dorlebex.walkies.features.activities.walk.vm.WalkScreenViewModel
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.findView
import java.time.Duration
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Uses a plain `Application` in place of the app's own, so only what these tests build is set up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivitiesJobsTest {

    /**
     * The shared Firestore instance. Its persistence is cleared before each test so that the
     * collection queries below can expect exactly one document.
     */
    private val store = FirebaseFirestore.getInstance()
    /**
     * Built and taken through setup once per test instance. It supplies the `SharedPreferences`
     * and hosts the started activities and the composed map.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Shared by the use cases and `AppRepository`. Its coroutines run on the main looper, so
     * nothing launched here finishes until the looper is idled.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * One instance is handed to `ActivityUseCase`, `SelectPetsViewModel` and `TrackingMap`, so
     * each fix fed here reaches all of them.
     */
    private val locationRepo = LocationRepo()
    private lateinit var firestoreRepo: FirestoreRepo
    private lateinit var activityUseCase: ActivityUseCase
    private lateinit var sittingUseCase: SittingUseCase
    private lateinit var appRepository: AppRepository
    private lateinit var selectPets: SelectPetsViewModel

    @Before
    fun signInWithTwoDogs() {
        store.clearPersistence()
        // Uses a random address so each test signs up a fresh account. It reads the task's result
        // at once, so it needs the task to have completed already.
        val uid = FirebaseAuth.getInstance()
            .createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "secret12").result.user!!.uid
        val local = LocalStorageRepo(activity.getSharedPreferences("test", 0))
        // Local storage and the user's profile document both carry company c1, whose team and dogs
        // paths are written next.
        local.storeUser(User(companyID = "c1"))
        store.document("users/$uid/information/basic").set(User(companyID = "c1"))
        store.document("companies/c1/team/$uid").set(TeamMember(id = uid, name = "Sam"))
        // The ids d1 and d2 are the ones the tests toggle and later find in the saved documents.
        store.document("companies/c1/dogs/d1").set(Pet(id = "d1", name = "Rex"))
        store.document("companies/c1/dogs/d2").set(Pet(id = "d2", name = "Bo"))
        // The user id is set before the use cases are built from this repo.
        firestoreRepo = FirestoreRepo(local).apply { firebaseUserId = uid }
        activityUseCase = ActivityUseCase(firestoreRepo, locationRepo, scope)
        sittingUseCase = SittingUseCase(firestoreRepo)
        appRepository = AppRepository(scope, local)
        selectPets = SelectPetsViewModel(appRepository, firestoreRepo, sittingUseCase, activityUseCase, locationRepo)
        // Loads the company's dogs. The idle that follows lets the load finish, so
        // `toggleDogSelection` finds both dogs.
        selectPets.getPets(null)
        idle()
    }

    @Test
    fun walkForTwoDogsIsSavedWithRouteCountsNoteAndPhotoThenATaxiStartsFromItsOwnFixes() {
        selectPets.toggleDogSelection("d1")
        selectPets.toggleDogSelection("d2")
        // A search that hides Bo after she was picked keeps her on the walk.
        selectPets.updateSearchTerm("Rex", 0)
        // Starts with both dogs selected and creates the walk document that `single()` then
        // expects to be the only one.
        selectPets.startWalkActivity(ActivityType.walk, null, activity)
        idle()
        val id = store.collection("companies/c1/walks").get().result.documents.single().id
        // A device fix a few metres apart each time, as LocationService hands them on
        feed(51.5000 to -0.1200, 51.5005 to -0.1200, 51.5005 to -0.1210)
        val walk = WalkScreenViewModel(id, activityUseCase, SubscriptionUtils(activity, scope, firestoreRepo, appRepository), appRepository)
        walk.init(activity, ActivityType.walk)
        // Only d1 gets a wee, so the saved counts read [1, 0] in dog order.
        walk.updateDogs(walk.activityState.value.dogs.map { if (it.id == "d1") it.copy(wees = 1) else it })
        idle()
        // Passes `dogs[0]` as d1's state, which relies on the dogs keeping the order d1, d2.
        NotesViewModel(id, activityUseCase).updateValues("d1", "Pulled on the lead", walk.activityState.value.dogs[0]) {}
        walk.addPhoto("https://storage.example/walks/p1.jpg")
        idle()
        var ended = false
        WalkEndViewModel(id, firestoreRepo, activityUseCase).completeActivity(activity) { ended = true }
        // Moves the main looper's clock on one second, so delayed work posted while completing
        // also runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val saved = store.document("companies/c1/walks/$id").get().result.toObject(WalkiesActivity::class.java)!!
        assertTrue(ended)
        assertFalse(saved.active)
        // Each of the three fed fixes becomes one saved coordinate.
        assertEquals(3, saved.walkCoordinates.size)
        // 55.6 m north then 69.3 m west
        assertEquals(125.0, saved.distance, 2.0)
        assertEquals(listOf(1, 0), saved.dogs.map { it.wees })
        assertEquals("Pulled on the lead", saved.dogs[0].activityNotes)
        assertEquals(listOf("https://storage.example/walks/p1.jpg"), saved.walkImages)

        // A taxi started next, 5 km away, keeps only its own two fixes, 111 m apart.
        selectPets.startWalkActivity(ActivityType.taxi, null, activity)
        idle()
        // The taxi is stored in its own collection, so `single()` sees only this taxi and not the
        // earlier walk.
        val taxiId = store.collection("companies/c1/taxis").get().result.documents.single().id
        feed(51.5450 to -0.1200, 51.5460 to -0.1200)
        // As the tracker's ten-second save does
        runBlocking { activityUseCase.getTrackerForId(taxiId).run { updateActivity(activityStateFlow.value) } }
        WalkEndViewModel(taxiId, firestoreRepo, activityUseCase).completeActivity(activity) {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val taxi = store.document("companies/c1/taxis/$taxiId").get().result.toObject(WalkiesActivity::class.java)!!
        // Two coordinates, not five, shows that the taxi's tracker did not inherit the walk's
        // three fixes.
        assertEquals(2, taxi.walkCoordinates.size)
        assertEquals(111.0, taxi.distance, 2.0)

        // A walk that is no longer stored leaves its screen waiting instead of crashing.
        var crash: Throwable? = null
        // Main-looper tasks run on this thread under Robolectric, so an exception thrown while
        // loading a missing walk would land here and be recorded.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        val gone = WalkScreenViewModel("gone", activityUseCase, SubscriptionUtils(activity, scope, firestoreRepo, appRepository), appRepository)
        gone.init(activity, ActivityType.walk)
        idle()
        // The handler is removed again so that it does not outlive this check.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertNull(crash)
        // `ready` stays false because no stored walk with id "gone" is ever found.
        assertFalse(gone.ready.value)
    }

    /**
     * Fixes are taken as (latitude, longitude) pairs and stamped with the current time. Each is
     * followed by an idle, so consumers handle them one at a time and in order.
     */
    private fun feed(vararg fixes: Pair<Double, Double>) = fixes.forEach { (lat, lng) ->
        runBlocking { locationRepo.updateLocation(Location("fused").apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }) }
        idle()
    }

    @Test
    fun trackingMapDrawsTheRouteFedToLocationRepo() {
        // Composes the map into the test activity with a fresh view model that reads the shared
        // `LocationRepo`.
        activity.setContent { TrackingMap(onUpdate = {}, locationRepo = locationRepo, trackingMapViewModel = TrackingMapViewModel()) }
        idle()
        feed(51.5000 to -0.1200, 51.5005 to -0.1210)
        // The map redraws the route once a second, from a timer thread through the activity's UI thread.
        Thread.sleep(1500)
        idle()
        // Finds the `MapView` anywhere in the activity's view tree.
        val map = activity.window.decorView.findView(MapView::class.java)!!
        // Reads the route from the style's GeoJSON source with id "s" as a line.
        val line = map.mapboxMap.getStyle()!!.getSourceAs<GeoJsonSource>("s")!!.geometry as LineString
        // GeoJSON points are longitude first, so each fed pair appears here reversed.
        assertEquals(listOf(-0.1200 to 51.5000, -0.1210 to 51.5005), line.coordinates().map { it.longitude() to it.latitude() })
    }

    @Test
    fun dropInKeepsItsUpdatesDeletesTheChosenOneAndEnds() {
        selectPets.toggleDogSelection("d1")
        // With only d1 selected, this creates the drop-in document in `companies/c1/boarding`.
        selectPets.startSittingActivity(ActivityType.dropIn, null, activity)
        idle()
        val dropIn = DropInViewModel(sittingUseCase, activityUseCase, SubscriptionUtils(activity, scope, firestoreRepo, appRepository), appRepository)
        val now = Date().time
        // The treat is stamped a second after breakfast, which makes it the newest update and so
        // the one at index 0.
        dropIn.addUpdate(Update(notes = "Treat", time = Timestamp(Date(now + 2000)), type = PetSittingUpdateType.treat.stringValue))
        dropIn.addUpdate(Update(notes = "Ate all her breakfast", time = Timestamp(Date(now + 1000)), type = PetSittingUpdateType.breakfast.stringValue))
        // Attaches a check-in photo, which is later saved as the update of type "picture".
        dropIn.updatePhotoUrl(MediaPickerLocation.CHECK_IN to "https://storage.example/boarding/p1.jpg")
        idle()
        // Newest first, as the updates page lists them: the treat is at index 0
        dropIn.deleteUpdate(0)
        idle()
        // Ended from the END sheet's path, then the end time is moved on the details page
        runBlocking { sittingUseCase.finishActivity(sittingUseCase.petsActivityStateFlow.value.data!!, activity) {} }
        val changedEnd = Timestamp(Date(now + 3_600_000))
        // Changing the end time after finishing must still reach the stored document.
        dropIn.updateEndDate(changedEnd)
        idle()

        val id = store.collection("companies/c1/boarding").get().result.documents.single().id
        val saved = store.document("companies/c1/boarding/$id").get().result.toObject(PetsActivity::class.java)!!
        assertFalse(saved.active)
        assertEquals(changedEnd, saved.endTime)
        assertEquals(listOf("d1"), saved.pets.map { it.id })
        // The deleted treat is gone. Start and end are added by starting and finishing, around
        // breakfast and the picture.
        assertEquals(listOf("start", "breakfast", "picture", "end"), saved.updates.map { it.type })
        assertEquals("Ate all her breakfast", saved.updates[1].notes)
        assertEquals("https://storage.example/boarding/p1.jpg", saved.updates[2].picture)
    }

    /**
     * Runs every task the main looper has queued for now, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
