/*
 * Adds a client and a pet through the app's real screens, starting signed in and driving it by
 * visible labels with tap and type. Empty names are submitted first to see the "Add names" alert.
 * The names are then filled in, the new client is opened and a dog named Rex is added. The test
 * checks the route shown and the customer stored under the signed-in user's company.
 */
package com.dorlebex.walkies.features.home.clients

import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.route
import com.dorlebex.walkies.startSignedIn
import com.dorlebex.walkies.tap
import com.dorlebex.walkies.texts
import com.dorlebex.walkies.type
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Adding a client and a pet as a user does it on the app's screens. */
@RunWith(RobolectricTestRunner::class)
class ClientsOnScreenTest {

    /**
     * Stops Koin after each test so the next start can register its modules again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aClientIsAddedAfterAnEmptyNameIsRefusedThenGetsADog() {
        val activity = startSignedIn().get()
        tap("Clients")
        tap("Add Client")
        tap("Manual Entry")
        tap("Done")
        assertEquals("update_client/{id}", route(activity))
        assertTrue(texts().contains("Add names"))
        tap("OK")
        type("First name", "Carl"); type("Last name", "Client")
        tap("Done")
        tap("Carl Client")
        tap("Add Pet")
        tap("Dog")
        type("Name", "Rex")
        tap("Done")

        assertEquals("client_details/{id}", route(activity))
        assertTrue(texts().contains("Rex"))
        // Reads the company id from the FirestoreRepo registered in Koin, the same one the screens
        // used.
        val companyID = GlobalContext.get().get<FirestoreRepo>().user!!.companyID
        val stored = FirebaseFirestore.getInstance().collection("companies/$companyID/customers").get().result.toObjects(Customer::class.java).single()
        assertEquals(listOf("Carl", "Client", "Rex", "dog"), listOf(stored.firstName, stored.lastName, stored.pets.single().name, stored.pets.single().type))
    }
}
