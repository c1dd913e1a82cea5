/*
 * Walks through a walk on the real app screens. The test starts signed in at Home, seeds one dog,
 * and grants location. It first tries to start a walk with no pet selected and expects a refusal.
 * It then picks the dog, starts and ends the walk, and opens the walk from the Completed list.
 * Each step is a tap on visible text from the shared helpers, and routes and Firestore documents
 * are checked along the way.
 */
package com.dorlebex.walkies.features.activities

import android.Manifest
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.frames
import com.dorlebex.walkies.route
import com.dorlebex.walkies.startSignedIn
import com.dorlebex.walkies.tap
import com.dorlebex.walkies.texts
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A walk as a user starts and ends it on the app's screens, from Home, then finds it under Completed. */
@RunWith(RobolectricTestRunner::class)
class WalkOnScreenTest {

    /**
     * Stops the Koin context MainActivity's application started, so the next test can start its
     * own.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aWalkWithNoPetIsRefusedThenOneForRexIsStartedEndedAndShownUnderCompleted() {
        val activity = startSignedIn().get()
        // The walks collection sits under the signed-in user's company, read from the app's own
        // FirestoreRepo.
        val walks = FirebaseFirestore.getInstance().collection("companies/${GlobalContext.get().get<FirestoreRepo>().user!!.companyID}/walks")
        // Replacing "/walks" turns companies/<id>/walks into companies/<id>/dogs/rex, so the dog
        // lives in the same company.
        FirebaseFirestore.getInstance().document(walks.path.replace("/walks", "/dogs/rex")).set(Pet(id = "rex", name = "Rex"))
        // Fine and coarse location are granted before the first tap, so the start flow finds them
        // already allowed.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        tap("Start Activity")
        tap("Walk")
        tap("Start")
        // The refusal is shown as a message on screen, and no walk document is written.
        assertTrue(texts().contains("You must select at least one pet to continue."))
        assertTrue(walks.get().result.isEmpty())
        // Dismissing the message returns to the pet picker, where the dog can be chosen.
        tap("OK")
        tap("Rex")
        tap("Start")
        // route() yields the destination's pattern with its placeholders, not the filled-in ids.
        assertEquals("walk/{activityId}/{activityType}", route(activity))
        tap("End")
        assertEquals("walk_end/{activityId}", route(activity))
        tap("Done")
        // Extra frames let the end screen's save reach Firestore before it is read.
        frames(60)

        // single() fails unless exactly one walk was saved, so the refused attempt left nothing
        // behind.
        val walk = walks.get().result.toObjects(WalkiesActivity::class.java).single()
        assertFalse(walk.active)
        assertEquals(listOf("Rex"), walk.dogs.map { it.name })

        // The ended walk is listed under Completed and opens its details.
        activity.appRepository.navController!!.navigate("complete")
        frames(60)
        // The dog's name shown on the list entry is what opens the walk.
        tap("Rex")
        assertEquals("walk_details/{activityType}/{id}", route(activity))
        tap("Pets")
        assertTrue(texts().containsAll(listOf("Rex", "Pees", "Poops")))
    }
}
