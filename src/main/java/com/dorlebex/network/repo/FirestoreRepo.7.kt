package com.dorlebex.network.repo

import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.model.ui.InvoicesTab
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.joint.JointFirestoreHelper
import kotlinx.coroutines.tasks.await
import java.util.Locale
import java.util.TimeZone

class FirestoreRepo {

    //Auth
    var user: User? = null
        set(value) {
            field = value
        }

    /**
     * Returns without calling onComplete when there is no user or companyID.
     */
    fun getNewServiceId(onComplete: (String) -> Unit) {
        val user = user ?: return
        val companyID = user.companyID ?: return
        // document().id only generates an id locally; nothing is written.
        val id = FirebaseFirestore.getInstance().collection("companies/$companyID/services").document().id
        onComplete(id)
    }

    suspend fun getService(serviceId: String): Service? {
        val user = user ?: return null
        val companyID = user.companyID ?: return null
        val service = FirebaseFirestore.getInstance().document("companies/${companyID}/services/${serviceId}")
            .safeGetAwait()?.toObject(Service::class.java)
        return service
    }

    suspend fun updateAppointment(appointment: Appointment, onComplete: () -> Unit) {
        val user = user ?: return
        val companyID = user.companyID ?: return
        // An empty id marks a new appointment; a fresh document id is generated locally and used
        // as both id and eventID.
        val photoID = if (appointment.id.isEmpty()) {
            //brand new appointment
            val id = FirebaseFirestore.getInstance().collection("companies/$companyID/events").document().id
            id
        } else
            appointment.id
        // Status is forced to "confirmed" only for a new appointment; an existing one keeps its
        // status. The device's current time zone overwrites timezoneID on every save.
        val data =
            appointment.copy(id = photoID, eventID = photoID, status = if (appointment.id.isEmpty()) "confirmed" else appointment.status, timezoneID = TimeZone.getDefault().id)
        FirebaseFirestore.getInstance().document("companies/${companyID}/events/${photoID}")
            .set(
                data
            )
            .await()
        onComplete()
    }

    suspend fun getInvoice(invoiceId: String): NetworkResponse<Invoice> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        return JointFirestoreHelper.getInvoice(invoiceId, user.companyID)
    }

    suspend fun getInvoicesForTab(tab: InvoicesTab): NetworkResponse<List<Invoice>> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        // A null query result is passed on as Success(null), not as a Failure.
        val invoices = JointFirestoreHelper.getInvoicesForTab(tab, user.companyID, null)?.toObjects(Invoice::class.java)

        return NetworkResponse.Success(invoices)
    }

    /**
     * Fields for methods other than the chosen one are left untouched by update, so earlier
     * payment details remain stored. Cash and link write only preferredPaymentMethod.
     */
    suspend fun updateCompanyPaymentInfo(paymentMethod: PaymentMethod, info: String, info2: String? = null, onComplete: () -> Unit) {
        val dataMap = mutableMapOf<String, Any?>(
            "preferredPaymentMethod" to paymentMethod.stringValue()
        )

        when (paymentMethod) {
            PaymentMethod.cash -> {

            }
            PaymentMethod.transfer -> {
                dataMap["bankTransfer"] = mapOf(
                    "accountNumber" to info,
                    "routingNumber" to info2,
                )
            }
            PaymentMethod.cheque -> {
                dataMap["chequeTitle"] = info
            }
            PaymentMethod.cashApp -> {
                dataMap["cashAppURL"] = info
            }
            PaymentMethod.paypal -> {
                // "@" and spaces are stripped so a handle like "@my name" becomes "myname".
                dataMap["paypalURL"] = info.replace("@", "").replace(" ", "")
            }
            PaymentMethod.zelle -> {
                dataMap["zelleInformation"] = info
            }
            PaymentMethod.venmo -> {
                dataMap["venmoURL"] = info.replace("@", "").replace(" ", "")
            }
            PaymentMethod.link -> {

            }
            PaymentMethod.other -> {
                dataMap["otherService"] = info
            }
        }
        // The user is checked only after the map is built; with no user nothing is written and
        // onComplete is never called.
        val user = user ?: return
        val companyId = user.companyID
        // update fails if the document does not exist yet, unlike set.
        FirebaseFirestore.getInstance()
            .document("companies/${companyId}/information/basic")
            .update(
                dataMap
            ).await()
        onComplete()
    }

    suspend fun addInvoice(invoice: Invoice, onComplete: () -> Unit) {
        val user = user ?: return
        val companyID = user.companyID ?: return
        // The id is generated first so the stored invoice can carry its own document id.
        val docRef = FirebaseFirestore.getInstance().collection("companies/$companyID/invoices").document()
        val data =
            invoice.copy(
                id = docRef.id,
                companyID = companyID,
                invoiceNumber = referenceNumber(),
                country = Locale.getDefault().country,
            )
        FirebaseFirestore.getInstance().collection("companies/$companyID/invoices")
            .document(docRef.id)
            .set(
                data
            )
            .await()
        onComplete()
    }

    private fun referenceNumber(): String {
        val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // (0..9) yields ten elements, so the result is always ten characters drawn from 62 letters
        // and digits. Nothing checks it against existing invoice numbers, so a duplicate is
        // possible.
        return (0..9)
            .map { allowedChars.random() }
            .joinToString("")
    }

    suspend fun saveInvoice(invoice: Invoice) {
        val user = user ?: return
        val companyID = user.companyID
        FirebaseFirestore.getInstance()
            .document("companies/$companyID/invoices/${invoice.id}")
            .set(invoice)
            .await()
    }

    suspend fun addPayment(invoice: Invoice, payment: InvoicePayment, onComplete: () -> Unit) {
        val user = user ?: return
        val payments = invoice.payments.toMutableList()
        payments.add(payment)
        var newInvoice = invoice.copy(
            payments = payments,
        )
        // Paid is set only when the amount due is exactly zero. An overpayment that leaves a
        // non-zero amount due keeps paid unchanged, and a payment never clears an existing paid
        // flag.
        if (newInvoice.amountDue() == 0) {
            newInvoice = newInvoice.copy(
                paid = true,
            )
        }
        // set replaces the whole document with newInvoice, so fields missing from the passed
        // invoice are lost.
        FirebaseFirestore.getInstance()
            .document("companies/${user.companyID}/invoices/${invoice.id}")
            .set(
                newInvoice
            ).await()
        onComplete()
    }

}
