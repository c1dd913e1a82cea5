package com.dorlebex.walkies.features.home.invoices.create.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch

class InvoiceSelectDatePageViewModel(
    private val appRepository: AppRepository,
    private val firestoreRepo: FirestoreRepo,
): ViewModel() {
    val invoiceState = appRepository.editingInvoiceState

    /**
     * Fills missing fields before storing: due date becomes the one calculateDueDate shows, and
     * covered dates become a two-entry range starting and ending now.
     */
    fun updateInvoice(invoice: Invoice){
        appRepository.updateEditingInvoice(invoice.copy(dueDate = calculateDueDate(invoice), coveredDates = invoice.coveredDates ?: listOf(Timestamp.now(), Timestamp.now())))
    }

    /**
     * Keeps an existing due date; otherwise returns today plus appRepository.dueDateOffset days,
     * e.g. an offset of 14 gives two weeks from now. Nothing is stored.
     */
    fun calculateDueDate(invoice: Invoice): Timestamp {
        return invoice.dueDate ?: run {
            // @ Set up the due date using the offset specified by the user
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, appRepository.dueDateOffset)
            val date: Date = calendar.time
            Timestamp(date)
        }
    }

    fun saveInvoiceToFirestore(){
        viewModelScope.launch {
            // Saves whatever the shared editing invoice holds at launch time.
            firestoreRepo.saveInvoice(invoiceState.value)
        }
    }
}
