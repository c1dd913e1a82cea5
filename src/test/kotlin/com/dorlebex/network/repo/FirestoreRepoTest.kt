package com.dorlebex.network.repo

import android.app.Application
import android.os.Looper
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.ui.InvoicesTab
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirestoreRepoTest {

    private val db = FirebaseFirestore.getInstance()

    @Before
    fun clear() {
        db.clearPersistence()
    }

    private fun signIn(repo: FirestoreRepo, uid: String) {
        repo.firebaseUserId = uid
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newCompanysWalksClientsAndInvoicesAreStoredAndReadBackUnderTheModelNames() = runBlocking {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", 0)
        val repo = FirestoreRepo(LocalStorageRepo(prefs))
        signIn(repo, "sam")
        repo.initialAccountSetup(null, "Sam", "sam@mail.test", "pic.jpg", onSuccess = {}, onFailure = { throw AssertionError(it) })
        signIn(repo, "sam")

        val companyId = repo.getUser().data?.companyID!!
        assertEquals("pic.jpg", db.document("users/sam/information/basic").get().await().get("picture"))
        assertEquals(true, db.document("companies/$companyId/team/sam").get().await().get("active"))

        val team = repo.getTeamMembers().data!!
        val walk = repo.createWalkiesActivity(ActivityType.walk, listOf(Pet(name = "Rex")), team)
        repo.saveActivity(walk)
        assertEquals(companyId, db.document("companies/$companyId/walks/${walk.id}").get().await().get("companyID"))
        assertEquals(listOf(walk.id), repo.getWalks().data?.map { it.id })

        repo.createCustomer(Customer(firstName = "Ann"))
        val customer = repo.getCustomers().data!!.single()
        repo.createPet(customer.id, Pet(name = "Rex"))
        assertEquals(listOf("Rex"), repo.getCustomer(customer.id)?.pets?.map { it.name })

        repo.addInvoice(Invoice(customerID = customer.id, amount = 1500.0)) {}
        val invoice = repo.getInvoicesForTab(InvoicesTab.UNPAID).data!!.single()
        assertTrue(db.document("companies/$companyId/invoices/${invoice.id}").get().await().get("reference") is String)
        repo.addPayment(invoice, InvoicePayment(id = "p1", amount = 1500.0)) {}
        assertEquals(listOf(invoice.id), repo.getInvoicesForTab(InvoicesTab.PAID).data?.map { it.id })
        assertEquals(0, repo.getInvoice(invoice.id).data?.amountDue())
    }
}
