/*
 * Holds editable text for an appointment's discount, travel and tip amounts, seeded from the
 * appointment being edited in the shared repository, and writes them back. The update methods only
 * store raw text. validateInputs then reformats each field, reduces it to whole pence and copies
 * all three into the repository's editing appointment, so it must run before the edits count.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages.vm

import androidx.lifecycle.ViewModel

import com.dorlebex.core.SafeCurrency
import com.dorlebex.core.number.formatPence
import com.dorlebex.core.number.parseAmount
import com.dorlebex.core.number.penceCurrencyFormat
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.walkies.utils.AppRepository

import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DiscountTravelTipViewModel(
    private val appRepository: AppRepository
) : ViewModel() {

    /**
     * Read once at construction: the stored amount, in pence, is truncated to an Int and shown
     * without a currency symbol, and a null amount starts the field empty. Later repository
     * changes do not reach this flow.
     */
    private val _discountPrice =
        MutableStateFlow<String?>(
            value = appRepository.editingAppointmentState.value.data?.discountAmount?.toInt()?.formatPence(
                currencyCode = SafeCurrency.getInstance(Locale.getDefault()).currencyCode,
                withSymbol = false
            )
        )
    val discountPrice: StateFlow<String?> = _discountPrice

    private val _travelPrice =
        MutableStateFlow<String?>(
            value = appRepository.editingAppointmentState.value.data?.travelAmount?.toInt()?.formatPence(
                currencyCode = SafeCurrency.getInstance(Locale.getDefault()).currencyCode,
                withSymbol = false
            )
        )
    val travelPrice: StateFlow<String?> = _travelPrice

    private val _tipPrice =
        MutableStateFlow<String?>(
            value = appRepository.editingAppointmentState.value.data?.tipAmount?.toInt()?.formatPence(
                currencyCode = SafeCurrency.getInstance(Locale.getDefault()).currencyCode,
                withSymbol = false
            )
        )
    val tipPrice: StateFlow<String?> = _tipPrice

    fun updateEditingAppointment(appointment: Appointment) {
        appRepository.updateEditingAppointment(appointment = appointment)
    }

    /**
     * Stores the text unchecked; nothing reaches the repository until validateInputs runs.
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

    /**
     * Returns false at the first field whose formatting or Int conversion throws. Later fields are
     * then left untouched and the repository is not updated, though flows of earlier fields
     * already hold their reformatted text. A field whose text is null is skipped, so its amount is
     * written back as null.
     */
    fun validateInputs(): Boolean {
        var discountPriceAsInt: Int? = null
        var travelPriceAsInt: Int? = null
        var tipPriceAsInt: Int? = null

        // Each price, as typed or as formatted here before, is formatted as currency, then its
        // digits are kept as the amount in pence.
        try {
            discountPrice.value?.let {
                val format = penceCurrencyFormat()
                // The field is overwritten with the formatted text, so after a successful call the
                // flow shows the normalised amount rather than what was typed.
                _discountPrice.value = format.format(_discountPrice.value?.parseAmount())
                // Keeping '-' lets a negative amount come through as a negative pence value.
                _discountPrice.value?.filter { it.isDigit() || it == '-' }?.let { price ->
                    // With "2.5" and a pound currency, formatting gives "£2.50", keeping the
                    // digits gives "250"; "1,200" gives "£1,200.00" and then 120000.
                    discountPriceAsInt = price.toInt()
                }
            }
        } catch (e: Exception) {
            return false
        }

        try {
            travelPrice.value?.let {
                val format = penceCurrencyFormat()
                _travelPrice.value = format.format(_travelPrice.value?.parseAmount())
                _travelPrice.value?.filter { it.isDigit() || it == '-' }?.let { price ->
                    travelPriceAsInt = price.toInt()
                }
            }
        } catch (e: Exception) {
            return false
        }

        try {
            tipPrice.value?.let {
                val format = penceCurrencyFormat()
                _tipPrice.value = format.format(_tipPrice.value?.parseAmount())
                _tipPrice.value?.filter { it.isDigit() || it == '-' }?.let { price ->
                    tipPriceAsInt = price.toInt()
                }
            }
        } catch (e: Exception) {
            return false
        }

        // Amounts go back as Doubles holding pence. If no appointment is being edited, nothing is
        // saved and true is still returned.
        appRepository.editingAppointmentState.value.data?.let {
            updateEditingAppointment(
                it.copy(
                    discountAmount = discountPriceAsInt?.toDouble(),
                    travelAmount = travelPriceAsInt?.toDouble(),
                    tipAmount = tipPriceAsInt?.toDouble()
                )
            )
        }

        return true
    }
}
