/*
 * Runs the invoice create, remind and pay flows end to end under Robolectric, driving the real
 * view models against a Firestore store seeded in signIn. The create pages share the invoice that
 * app is editing: each page reads it, and updateEditingInvoice passes the customer, payment
 * method, services and due date on to the summary page that saves it. Loads and saves only finish
 * when idle() drains the main looper, so each one is followed by idle() before its state is read.
 * InvoicesScreenViewModel is reloaded after every write because the asserts read its unpaid and
 * paid lists.
 */
package com.dorlebex.walkies.features.home.invoices

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.FunctionsRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.repo.amountDue
import com.dorlebex.walkies.features.home.invoices.create.totalAmount
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceCreateSummaryViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectClientViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectDatePageViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectPaymentMethodViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectServicesPageViewModel
import com.dorlebex.walkies.features.home.invoices.details.vm.AddPaymentViewModel
import com.dorlebex.walkies.features.home.invoices.details.vm.InvoiceDetailsScreenViewModel
import com.dorlebex.walkies.features.home.invoices.details.vm.PaymentValid
import com.dorlebex.walkies.features.home.invoices.vm.InvoicesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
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
class InvoicesJobsTest {
    private val store = FirebaseFirestore.getInstance()
    private lateinit var repo: FirestoreRepo
    private lateinit var app: AppRepository

    /**
     * Runs every task queued on the main looper, including tasks queued while it runs, so a single
     * call finishes a load and the callbacks it posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signIn() {
        store.clearPersistence()
        // Seeds user u1 in company c1, a 14-day due date offset and two services. Feed has
        // position 1, so walk is expected ahead of it when the services are listed.
        store.document("users/u1/information/basic").set(User(companyID = "c1"))
        store.document("companies/c1/information/basic").set(CompanyInformation(dueDateOffset = 14))
        store.document("companies/c1/services/walk").set(Service(id = "walk", title = "Walk", amount = 1500))
        store.document("companies/c1/services/feed").set(Service(id = "feed", title = "Feed", amount = 1000, position = 1))
        val local = LocalStorageRepo(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        repo = FirestoreRepo(local).apply { firebaseUserId = "u1" }
        app = AppRepository(MainScope(), local)
        idle()
    }

    /**
     * Pays the invoice that app is editing, as the last test shows, through a fresh
     * AddPaymentViewModel. Null asks for a full payment; any other string is typed in as the
     * amount. The result!! needs validateAndSave to have called back by the end of idle().
     */
    private fun pay(amount: String?): PaymentValid {
        var result: PaymentValid? = null
        AddPaymentViewModel(repo, app).run {
            setup(fullPayment = amount == null)
            amount?.let { updatePaymentAmount(it) }
            validateAndSave { result = it }
        }
        idle()
        return result!!
    }

    @Test
    fun invoiceOverTwoServicesWithATravelFeeIsCreatedDueAfterTheOffsetRemindedPaidInPartsThenInFullAndMovesToPaidUntilAPaymentIsDeleted() {
        app.updateEditingInvoice(app.editingInvoiceState.value.copy(currency = "USD"))
        // createCustomer is a suspend function, so it runs to completion here. single() fails
        // unless exactly that one customer is listed.
        kotlinx.coroutines.runBlocking { repo.createCustomer(Customer(firstName = "Ann", lastName = "Lee", emailAddress = "ann@mail.test")) }
        val ann = InvoiceSelectClientViewModel(repo).run { getClients(); idle(); customersState.value.data!!.single() }
        app.updateEditingInvoice(app.editingInvoiceState.value.copy(customerID = ann.id, customerFirstName = ann.firstName, customerLastName = ann.lastName, customerEmail = ann.emailAddress))
        InvoiceSelectPaymentMethodViewModel(repo, app).getCompanyInfo()
        idle()
        app.updateEditingInvoice(app.editingInvoiceState.value.copy(paymentMethod = PaymentMethod.cash.stringValue()))

        InvoiceSelectServicesPageViewModel(app, repo).run {
            getServices()
            idle()
            // Destructuring takes the first two listed services, so walk must come before feed.
            val (walk, feed) = servicesState.value.data!!
            // Next before any service is chosen writes the travel fee back formatted; the next Next reads it.
            updateTravelPrice("1200")
            assertTrue(validateAndAddAmounts())
            // Two walks and one feed come to 2 × 1500 + 1000 = 4000 before the travel fee.
            updateInvoice(localInvoiceState.value.copy(services = listOf(walk.copy(quantity = 2), feed.copy(quantity = 1))))
            assertTrue(validateAndAddAmounts())
            // Copies the page's own invoice into app so the date and summary pages see the
            // services and the fee.
            app.updateEditingInvoice(localInvoiceState.value)
        }
        // No due date picked: the one the page shows, the company's 14 days from today
        InvoiceSelectDatePageViewModel(app, repo).run { updateInvoice(invoiceState.value) }
        InvoiceCreateSummaryViewModel(app, repo).run {
            val invoice = invoiceState.value
            // Saves the total the create flow computes with nothing paid yet. The callback is
            // ignored, and the idle() below finishes the write.
            saveInvoice(invoice.copy(amount = invoice.totalAmount().toDouble(), amountPaid = 0.0)) {}
        }
        idle()

        val tabs = InvoicesScreenViewModel(repo).apply { getInvoices() }
        idle()
        val created = tabs.invoicesStateUnpaid.value.data!!.single()
        // The 4000 for services plus the typed travel fee of 1200, stored as 120000, gives 124000
        // due.
        assertEquals(2 * 1500 + 1000 + 120000, created.amountDue())
        assertEquals(120000.0, created.travelAmount!!, 0.0)
        // The due date was set moments ago, so the gap is a few milliseconds under 14 days. The
        // added minute stops toDays from truncating it to 13.
        assertEquals(14, TimeUnit.MILLISECONDS.toDays(created.dueDate!!.toDate().time - System.currentTimeMillis() + 60_000))
        assertEquals(listOf("Ann", ann.id), listOf(created.customerFirstName, created.customerID))

        // getInvoice must finish loading before sendReminder or deletePayment act on the invoice.
        val details = InvoiceDetailsScreenViewModel(repo, FunctionsRepo(), app).apply { getInvoice(created.id) }
        idle()
        var reminded = false
        details.sendReminder(onFailure = {}, onSuccess = { reminded = true })
        idle()
        assertTrue(reminded)
        assertEquals(1, store.collection("companies/c1/invoices/${created.id}/reminders").get().result.documents.size)

        assertEquals(PaymentValid.AMOUNT, pay(""))
        // Each part payment lowers the amount due by a hundred times the typed figure: 124000 −
        // 2000 = 122000, then 122000 − 1000 = 121000.
        listOf("20" to 122000, "10" to 121000).forEach { (part, due) ->
            assertEquals(PaymentValid.OK, pay(part))
            tabs.getInvoices()
            idle()
            assertEquals(due, tabs.invoicesStateUnpaid.value.data!!.single().amountDue())
        }

        // The full payment settles the remaining 121000 as a third payment, which moves the
        // invoice to the paid list.
        assertEquals(PaymentValid.OK, pay(null))
        tabs.getInvoices()
        idle()
        assertEquals(emptyList<Any>(), tabs.invoicesStateUnpaid.value.data)
        val paid = tabs.invoicesStatePaid.value.data!!.single()
        assertEquals(listOf(0, 3), listOf(paid.amountDue(), paid.payments.size))

        details.getInvoice(paid.id)
        idle()
        // payments[1] is the typed 10, that is 1000. Deleting it leaves exactly 1000 due and
        // returns the invoice to the unpaid list.
        details.deletePayment(paid.payments[1].id)
        idle()
        tabs.getInvoices()
        idle()
        assertEquals(1000, tabs.invoicesStateUnpaid.value.data!!.single().amountDue())
    }

    @Test
    fun aFullPaymentOfAThousandOrMoreIsTakenWhole() {
        // The invoice is built directly, not through the create pages. pay(null) must record all
        // of 123456.0 with no digits lost.
        app.updateEditingInvoice(Invoice(id = "big", amount = 123456.0, currency = "USD"))
        assertEquals(PaymentValid.OK, pay(null))
        assertEquals(123456.0, app.editingInvoiceState.value.amountPaid!!, 0.0)
    }
}
