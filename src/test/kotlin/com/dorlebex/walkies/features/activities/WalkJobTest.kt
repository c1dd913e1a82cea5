package com.dorlebex.walkies.features.activities

import android.app.Application
import android.location.Location
import android.os.Looper
import androidx.activity.ComponentActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.User
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.walkies.features.activities.walk.vm.WalkEndViewModel
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalkJobTest {

    private val store = FirebaseFirestore.getInstance()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val scope = CoroutineScope(Dispatchers.Main)
    private val locationRepo = LocationRepo()
    private lateinit var firestoreRepo: FirestoreRepo
    private lateinit var activityUseCase: ActivityUseCase

    @Before
    fun signInWithTwoDogs() {
        store.clearPersistence()
        val uid = FirebaseAuth.getInstance()
            .createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "secret12").result.user!!.uid
        val local = LocalStorageRepo(activity.getSharedPreferences("test", 0))
        local.storeUser(User(companyID = "c1"))
        store.document("companies/c1/team/$uid").set(TeamMember(id = uid, name = "Sam"))
        store.document("companies/c1/dogs/d1").set(Pet(id = "d1", name = "Rex"))
        store.document("companies/c1/dogs/d2").set(Pet(id = "d2", name = "Bo"))
        firestoreRepo = FirestoreRepo(local).apply { firebaseUserId = uid }
        activityUseCase = ActivityUseCase(firestoreRepo, locationRepo, scope)
    }

    @Test
    fun walkForTwoDogsIsSavedWithRouteCountsNoteAndPhoto() {
        // Started as select pets does, through the use case; the wee goes to the tracker as the walk screen sends it
        val dogs = listOf(Pet(id = "d1", name = "Rex"), Pet(id = "d2", name = "Bo"))
        runBlocking { activityUseCase.startTrackingWalk(activity, activityUseCase.createInitialWalkiesActivity(ActivityType.walk, dogs, emptyList())) }
        idle()
        val id = store.collection("companies/c1/walks").get().result.documents.single().id
        // A device fix a few metres apart each time, as LocationService hands them on
        listOf(51.5000 to -0.1200, 51.5005 to -0.1200, 51.5005 to -0.1210).forEach { (lat, lng) ->
            runBlocking {
                locationRepo.updateLocation(Location("fused").apply {
                    latitude = lat; longitude = lng; time = System.currentTimeMillis()
                })
            }
            idle()
        }
        val tracker = activityUseCase.getTrackerForId(id)
        runBlocking { tracker.updateActivity(tracker.activityStateFlow.value.let { a -> a.copy(dogs = a.dogs.map { if (it.id == "d1") it.copy(wees = 1) else it }) }) }
        NotesViewModel(id, activityUseCase).updateValues("d1", "Pulled on the lead", tracker.activityStateFlow.value.dogs[0]) {}
        idle()
        runBlocking { tracker.addPhoto("https://storage.example/walks/p1.jpg") }
        var ended = false
        WalkEndViewModel(id, firestoreRepo, activityUseCase).completeActivity(activity) { ended = true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val saved = store.document("companies/c1/walks/$id").get().result.toObject(WalkiesActivity::class.java)!!
        assertTrue(ended)
        assertFalse(saved.active)
        assertEquals(3, saved.walkCoordinates.size)
        // 55.6 m north then 69.3 m west
        assertEquals(125.0, saved.distance, 2.0)
        assertEquals(listOf(1, 0), saved.dogs.map { it.wees })
        assertEquals("Pulled on the lead", saved.dogs[0].activityNotes)
        assertEquals(listOf("https://storage.example/walks/p1.jpg"), saved.walkImages)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
