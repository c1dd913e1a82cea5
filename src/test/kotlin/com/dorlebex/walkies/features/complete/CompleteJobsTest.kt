/*
 * Robolectric tests for completed walks and taxis. Setup signs a member into company c1 and stores
 * a finished walk and a finished taxi, both with id "w1", three coordinates, two images and a
 * note. The tests read them through `CompleteContentViewModel` and `WalkDetailsScreenViewModel`,
 * delete them, and send new photos through `MediaHandler`, the Room upload table and WorkManager
 * until they appear on the walk documents. The upload test registers the repositories, database
 * and use cases in Koin, and `stop()` stops Koin after every test so a later `startKoin` is not
 * rejected.
 */
package com.dorlebex.walkies.features.complete

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.Coordinate
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.User
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.repo.StorageRepo
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.features.complete.composables.details.vm.WalkDetailsScreenViewModel
import com.dorlebex.walkies.features.complete.vm.CompleteContentViewModel
import com.dorlebex.walkies.media.MediaHandler
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.room.Converters
import com.dorlebex.walkies.utils.AppRepository
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompleteJobsTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val store = FirebaseFirestore.getInstance()
    /**
     * Runs on the main looper, so its work completes only when `idle()` drains it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private lateinit var firestoreRepo: FirestoreRepo
    private lateinit var activityUseCase: ActivityUseCase
    private lateinit var appRepository: AppRepository

    @Before
    fun signInWithACompletedWalk() {
        store.clearPersistence()
        val uid = FirebaseAuth.getInstance()
            .createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "secret12").result.user!!.uid
        val local = LocalStorageRepo(app.getSharedPreferences("test", 0))
        local.storeUser(User(companyID = "c1"))
        store.document("users/$uid/information/basic").set(User(companyID = "c1"))
        store.document("companies/c1/team/$uid").set(TeamMember(id = uid, name = "Sam"))
        firestoreRepo = FirestoreRepo(local).apply { firebaseUserId = uid }
        activityUseCase = ActivityUseCase(firestoreRepo, LocationRepo(), scope)
        appRepository = AppRepository(scope, local)
        // The same id "w1" is written to both collections, so the activity type alone decides
        // which document `details` loads.
        listOf("walks" to ActivityType.walk, "taxis" to ActivityType.taxi).forEach { (collection, type) ->
            store.document("companies/c1/$collection/w1").set(
                WalkiesActivity(
                    id = "w1", type = type, active = false, teamMembers = listOf(TeamMember(id = uid)),
                    walkCoordinates = listOf(Coordinate(51.5, -0.12), Coordinate(51.5005, -0.12), Coordinate(51.5005, -0.121)),
                    walkImages = listOf("https://storage.example/p1.jpg", "https://storage.example/p2.jpg"),
                    notes = "Pulled on the lead",
                )
            )
        }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun completedWalkShowsInTheListAndInItsDetailsWithItsNote() {
        // The list and the details start loading together, and the single idle below lets both
        // finish.
        val list = CompleteContentViewModel(firestoreRepo).apply { getWalks() }
        val details = details(ActivityType.walk)
        idle()

        // The cast fails the test unless loading ended in success.
        assertEquals(listOf("w1"), (list.walks.value as NetworkResponse.Success).data!!.map { it.id })
        val walk = details.activityState.value!!
        assertEquals(3, walk.walkCoordinates.size)
        assertEquals(listOf("https://storage.example/p1.jpg", "https://storage.example/p2.jpg"), walk.walkImages)
        // The saved note is the one the details page offers for editing
        assertEquals("Pulled on the lead", details.updatedNote.value)
    }

    @Test
    fun photoAddedFromDetailsAndACameraPhotoDuringAWalkGoThroughTheQueueOntoTheirWalks() {
        // The worker's coroutines wait here until the test lets them run
        val held = LinkedBlockingQueue<Runnable>()
        // WorkManager can be initialized only once per process, hence the guard. Background tasks
        // run on their own single thread.
        if (!WorkManager.isInitialized()) WorkManager.initialize(
            app, Configuration.Builder().setDefaultProcessName(Application.getProcessName())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .setWorkerCoroutineContext(java.util.concurrent.Executor { held.add(it) }.asCoroutineDispatcher()).build()
        )
        // In-memory, so the upload rows vanish with the test. The converters are handed in as an
        // instance.
        val database = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).addTypeConverter(Converters()).build()
        startKoin {
            androidContext(app)
            modules(module {
                // Single instances for the repositories, the database and the use cases, so the
                // test and anything looking them up through Koin share the same objects.
                single { StorageRepo() }; single { firestoreRepo }; single { activityUseCase }
                single { database }; single { SittingUseCase(firestoreRepo) }; single { appRepository }
            })
        }
        val details = details(ActivityType.walk)
        idle()

        // As the details screen's photo option does through MainActivity, then the picker's result
        appRepository.mediaPickerLocation = MediaLocationInfo(MediaPickerLocation.WALK_COMPLETED, "w1")
        // Holds the bytes 1, 2, 3, which are compared with the uploaded file at the end.
        val photo = File.createTempFile("walk", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val handler = MediaHandler(appRepository, WorkManager.getInstance(app), database)
        handler.uploadMultiplePhotos(listOf(Uri.fromFile(photo)), MediaType.PHOTO, app, scope)
        // Waits up to five seconds for the upload row to appear, and `single()` requires exactly
        // one.
        val row = runBlocking { withTimeout(5000) { database.uploadDataDao().getAll().first { it.isNotEmpty() } } }.single()
        // The queue page finds the row's work by its workerId
        val workId = UUID.fromString(row.workerId)
        // Not finished yet, because its coroutine is still parked in `held`.
        assertFalse(WorkManager.getInstance(app).getWorkInfoById(workId).get()!!.state.isFinished)
        // A photo taken with the camera during walk w2, in the file that MainActivity shares with the camera
        val w2 = WalkiesActivity(id = "w2", type = ActivityType.walk, active = true).also { store.document("companies/c1/walks/w2").set(it) }
        // A separate activity stands in for the walk screen that tracking is started from.
        val walkScreen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activityUseCase.startTrackingWalk(walkScreen, w2)
        appRepository.mediaPickerLocation = MediaLocationInfo(MediaPickerLocation.WALK, "w2")
        val camera = File(app.cacheDir, "camera.jpg").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        // The authority must match a `FileProvider` declared for the package, or `getUriForFile`
        // throws.
        handler.uploadMedia(FileProvider.getUriForFile(app, "${app.packageName}.provider", camera), MediaType.PHOTO, app, scope)
        // Waits for the second row, then takes both rows' work ids.
        val workIds = runBlocking { withTimeout(5000) { database.uploadDataDao().getAll().first { it.size == 2 } } }.map { UUID.fromString(it.workerId) }

        fun state(id: UUID) = WorkManager.getInstance(app).getWorkInfoById(id).get()!!.state
        // Each pass drains the main looper and then runs at most one held worker task, waiting up
        // to 10 ms for one. The loop stops when both uploads finish or ten seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (!workIds.all { state(it).isFinished } && System.currentTimeMillis() < deadline) {
            idle()
            held.poll(10, TimeUnit.MILLISECONDS)?.run()
        }
        activityUseCase.stopTrackingWalk(walkScreen, "w2")
        // Reloads w1 so the photo added by the worker shows in the details state.
        details.fetchActivity()
        idle()

        assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), workIds.map { state(it) })
        // A successful upload removes its row from the queue.
        assertTrue(runBlocking { database.uploadDataDao().getAll().first() }.isEmpty())
        // Two seeded images plus the uploaded photo make three.
        assertEquals(3, details.activityState.value!!.walkImages.size)
        // Each stored photo reads back through its download URL
        fun bytes(url: String) = app.contentResolver.openInputStream(Uri.parse(url))!!.readBytes()
        // The new photo is last, and its bytes match the picked file.
        assertArrayEquals(byteArrayOf(1, 2, 3), bytes(details.activityState.value!!.walkImages.last()))
        val walk = store.document("companies/c1/walks/w2").get().result.toObject(WalkiesActivity::class.java)!!
        // The camera photo lands on w2, its only image.
        assertArrayEquals(byteArrayOf(4, 5, 6), bytes(walk.walkImages.single()))
    }

    @Test
    fun deletedWalkAndTaxiLeaveTheirLists() {
        val walk = details(ActivityType.walk)
        val taxi = details(ActivityType.taxi)
        idle()
        // Each view model deletes the document of its own type.
        walk.deleteActivity()
        taxi.deleteActivity()
        idle()
        // A fresh list is loaded after the deletions, so it reflects what is stored now.
        val list = CompleteContentViewModel(firestoreRepo).apply { getWalks(); getTaxis() }
        idle()

        assertEquals(emptyList<String>(), (list.walks.value as NetworkResponse.Success).data!!.map { it.id })
        assertEquals(emptyList<String>(), (list.taxis.value as NetworkResponse.Success).data!!.map { it.id })
    }

    /**
     * Always opens "w1"; the type selects the walks or the taxis document.
     */
    private fun details(type: ActivityType) = WalkDetailsScreenViewModel("w1", type, firestoreRepo, activityUseCase, appRepository)

    /**
     * Runs every task the main looper has queued for now, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
