/*
 * Builds Firestore reads for one company's invoices: a list query for a single invoices tab and a
 * lookup of one invoice by id. Both go through safeGetAwait, so a failed read comes back as null
 * rather than an exception, and getInvoice turns that null into a Failure.
 */
package com.dorlebex.network.repo.joint

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.ui.InvoicesTab
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.safeGetAwait
import com.dorlebex.network.repo.startOfTheDay

object JointFirestoreHelper {

    suspend fun getInvoicesForTab(
        tab: InvoicesTab,
        companyId: String?,
        filterByCustomerId: String?,
    ): QuerySnapshot? {

        val dbRef = FirebaseFirestore.getInstance().collection("companies/${companyId}/invoices")
        // Paid is true only for the PAID tab, so OVERDUE and UNPAID both read unpaid invoices.
        // OVERDUE further keeps only those due before the start of today, so an invoice due today
        // is not yet overdue.
        var queryableDbRef: Query = dbRef.whereEqualTo("paid", tab == InvoicesTab.PAID)

        filterByCustomerId?.let {
            queryableDbRef = queryableDbRef.whereEqualTo("customerID", it)
        }

        if (tab == InvoicesTab.OVERDUE) {
            queryableDbRef = queryableDbRef.whereLessThan("dueDate", Timestamp.now().startOfTheDay())
        }

        // Caps the rows at 500 for the two unpaid tabs and 200 for paid.
        val max = when (tab) {
            InvoicesTab.OVERDUE -> 500L
            InvoicesTab.UNPAID -> 500L
            InvoicesTab.PAID -> 200L
        }

        queryableDbRef = queryableDbRef.limit(max)

        // Paid invoices come newest payment first, and the others by due date, earliest first.
        queryableDbRef = if (tab == InvoicesTab.PAID) {
            queryableDbRef.orderBy("datePaid", Query.Direction.DESCENDING)
        } else {
            queryableDbRef.orderBy("dueDate")
        }

        return queryableDbRef.safeGetAwait()
    }

    suspend fun getInvoice(invoiceId: String, companyId: String?): NetworkResponse<Invoice> {

        val docRef =
            FirebaseFirestore.getInstance().document("companies/${companyId}/invoices/${invoiceId}")
        val documentSnapshot = docRef.safeGetAwait()
        val invoice = documentSnapshot?.toObject(Invoice::class.java)

        // Failure covers a failed read, a missing document and a snapshot that does not map to
        // Invoice.
        invoice?.let {

            return NetworkResponse.Success(invoice)
        } ?: return NetworkResponse.Failure("Invoice is null")
    }


}
