/*
 * Keeps the editable state of an invoice during the select-services step: a one-time copy of the
 * repository's editing invoice, plus discount, travel and tip held as separate text fields.
 * populateServices fills both the invoice and those fields from the customer's completed services
 * in a date range. validateAndAddAmounts turns the text back into pence and copies it onto the
 * invoice. saveInvoiceToFirestore sends the invoice as it stands, so the amounts reach Firestore
 * only if validation ran first.
 */
package com.dorlebex.walkies.features.home.invoices.create.vm

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.dorlebex.core.SafeCurrency
import com.dorlebex.core.number.formatPence
import com.dorlebex.core.number.parseAmount
import com.dorlebex.core.number.penceCurrencyFormat
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.Service
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Represents model class for invoice editing view model
 * */
class InvoiceSelectServicesPageViewModel(
    private val appRepository: AppRepository, private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    /**
     * Stays Loading until getServices stores whatever the repository returns; a later call shows
     * the old value until the new result arrives.
     */
    private val _servicesState = MutableStateFlow<NetworkResponse<List<Service>>>(
        NetworkResponse.Loading()
    )
    val servicesState: StateFlow<NetworkResponse<List<Service>>> = _servicesState

    /**
     * Snapshot taken once at construction; later changes to the repository's flow are not
     * followed, and nothing here writes back to it.
     */
    private val _localInvoiceState = MutableStateFlow(appRepository.editingInvoiceState.value)
    val localInvoiceState: StateFlow<Invoice> = _localInvoiceState

    /**
     * Starts from the invoice's stored pence, cut to Int and formatted for the default locale's
     * currency; a null discount leaves the field null, so it starts empty.
     */
    private val _discountPrice =
        MutableStateFlow(
            _localInvoiceState.value.discountAmount?.toInt()
                ?.formatPence(SafeCurrency.getInstance(Locale.getDefault()).currencyCode, false)
        )
    val discountPrice: StateFlow<String?> = _discountPrice

    private val _travelPrice =
        MutableStateFlow(
            _localInvoiceState.value.travelAmount?.toInt()
                ?.formatPence(SafeCurrency.getInstance(Locale.getDefault()).currencyCode, false)
        )
    val travelPrice: StateFlow<String?> = _travelPrice

    private val _tipPrice =
        MutableStateFlow(
            _localInvoiceState.value?.tipAmount?.toInt()
                ?.formatPence(SafeCurrency.getInstance(Locale.getDefault()).currencyCode, false)
        )
    val tipPrice: StateFlow<String?> = _tipPrice

    private val _loading = MutableStateFlow(false)
    /**
     * Set true and false by populateServices around its fetch.
     */
    var loading: StateFlow<Boolean> = _loading

    /**
     * The three setters store raw typed text; nothing is parsed or checked until
     * validateAndAddAmounts.
     */
    fun updateDiscountPrice(price: String) {
        _discountPrice.value = price
    }

    fun updateTravelPrice(price: String) {
        _travelPrice.value = price
    }

    fun updateTipPrice(price: String) {
        _tipPrice.value = price
    }

    fun getServices() {
        viewModelScope.launch {
            _servicesState.value = firestoreRepo.getServices()
        }
    }

    fun updateInvoice(invoice: Invoice) {
        _localInvoiceState.value = invoice
    }

    fun updateLoading(isLoading: Boolean) {
        _loading.value = isLoading
    }

    /**
     * Each amount, as typed or as formatted here before, is reformatted through the default-locale
     * currency format, then its digits are kept as whole pence, e.g. "12.5" becomes "£12.50" and
     * then 1250. Any parse failure returns false before the invoice is touched, so a partly
     * valid set of amounts is never written.
     */
    fun validateAndAddAmounts(): Boolean {
        // The reformatted text is written back to the field before the digit filter, so the UI
        // shows the normalised form even if a later amount then fails. Grouping separators are
        // dropped along with the symbol, e.g. "£1,234.50" becomes 123450, and '-' is kept so
        // negative amounts survive.
        val discountPrice = try {
            if (discountPrice.value != null) {
                val nf = penceCurrencyFormat()
                _discountPrice.value = nf.format(_discountPrice.value?.parseAmount() ?: 0.0)
                _discountPrice.value?.filter { it.isDigit() || it == '-' }?.toInt()
            } else {
                null
            }
        } catch (e: Exception) {
            return false
        }

        val travelPrice = try {
            if (travelPrice.value != null) {
                val nf = penceCurrencyFormat()
                _travelPrice.value = nf.format(_travelPrice.value?.parseAmount() ?: 0.0)
                _travelPrice.value?.filter { it.isDigit() || it == '-' }?.toInt()
            } else {
                null
            }
        } catch (e: Exception) {
            return false
        }

        val tipPrice = try {
            if (tipPrice.value != null) {
                val nf = penceCurrencyFormat()
                _tipPrice.value = nf.format(_tipPrice.value?.parseAmount() ?: 0.0)
                _tipPrice.value?.filter { it.isDigit() || it == '-' }?.toInt()
            } else {
                null
            }
        } catch (e: Exception) {
            return false
        }


        // A null field sets the matching invoice amount to null rather than keeping the old value;
        // whole pence are stored as Double.
        _localInvoiceState.value = _localInvoiceState.value.copy(
            discountAmount = discountPrice?.toDouble(),
            travelAmount = travelPrice?.toDouble(),
            tipAmount = tipPrice?.toDouble()
        )

        return true
    }

    /**
     * Saves localInvoiceState as it is when the coroutine runs, so typed amounts not yet passed
     * through validateAndAddAmounts are left out.
     */
    fun saveInvoiceToFirestore() {
        viewModelScope.launch {
            firestoreRepo.saveInvoice(localInvoiceState.value)
        }
    }

    /**
     * When the repository returns null, the invoice and the amount fields stay as they were.
     */
    fun populateServices(customerID: String, startDate: Timestamp, endDate: Timestamp) {
        viewModelScope.launch {
            updateLoading(true)
            val services = firestoreRepo.getCompletedServices(
                customerID, startDate, endDate
            )

            // A zero amount clears the field instead of showing zero. Otherwise the pence value is
            // divided by 100 and formatted with the default currency, then its symbol is removed,
            // e.g. 1250.0 in a pound locale gives "£12.50" and then "12.50".
            services?.let { cs ->
                if (cs.discountAmount == 0.0) _discountPrice.value =
                    null else updateDiscountPrice(
                    NumberFormat.getCurrencyInstance().format(cs.discountAmount / 100).replace(
                        NumberFormat.getCurrencyInstance().currency.symbol, ""
                    )
                )
                if (cs.travelAmount == 0.0) _travelPrice.value =
                    null else updateTravelPrice(
                    NumberFormat.getCurrencyInstance().format(cs.travelAmount / 100).replace(
                        NumberFormat.getCurrencyInstance().currency.symbol, ""
                    )
                )
                if (cs.tipAmount == 0.0) _tipPrice.value = null else updateTipPrice(
                    NumberFormat.getCurrencyInstance().format(cs.tipAmount / 100).replace(
                        NumberFormat.getCurrencyInstance().currency.symbol, ""
                    )
                )

                // Replaces the invoice's services and covered dates, and keeps its other fields.
                updateInvoice(
                    localInvoiceState.value.copy(
                        services = cs.services.groupBy { it.id }
                            .also {
                                Log.d("GROUP", it.toString())
                            }
                            .map {
                                // groupBy yields only non-empty lists, so reduce always has an
                                // element. Two entries with the same id and quantities 2 and 3
                                // become one entry with quantity 5; its other fields come from the
                                // first.
                                val totalQuantity = it.value.map { it.quantity }.reduce { acc, i ->
                                    acc + i
                                }

                                it.value.first().copy(quantity = totalQuantity)
                            },
                        coveredDates = cs.dates.map {
                            // Each covered date is converted with toDate and wrapped in a new
                            // Firebase Timestamp.
                            Timestamp(it.toDate())
                        }
                    )
                )
            }
            // Cleared with or without a result, so a null lookup shows the empty page.
            updateLoading(false)
        }
    }
}
