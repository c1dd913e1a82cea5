/*
 * Handles the Next button on the payment-method step of invoice creation. The composable remembers
 * a click handler that reads the selection and company information when clicked, not when
 * remembered. With nothing selected it only raises the alert flag. Otherwise it either goes to the
 * payment info page and records twoBankFields, or goes to service selection after copying the
 * company's details for the chosen method onto the editing invoice in AppRepository.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.walkies.utils.AppRepository

// Moves on to the payment info page or the service selection, storing the chosen method on the invoice.
private fun onNextClicked(
    selectPaymentMethod: State<PaymentMethod?>,
    repository: AppRepository,
    companyInfo: State<NetworkResponse<CompanyInformation>>,
    showAlert: MutableState<Boolean>
) {
    // A null selection stops here: showAlert is set, and there is no navigation or invoice update.
    val selectedMethod = selectPaymentMethod.value
    if (selectedMethod == null) {
        showAlert.value = true
        return
    }

    // The branch depends on shouldShowPaymentInfo, given the method and the company data, which is
    // nullable while the response carries none.
    if (shouldShowPaymentInfo(selectedMethod, companyInfo.value.data)) {
        repository.twoBankFields = hasTwoBankFields(companyInfo.value.data!!)
        repository.navController?.navigate("invoice_payment_info")
        // The invoice is read after navigate, so the update works on whatever editingInvoiceState
        // holds at that moment.
        repository.updateEditingInvoice(
            repository.editingInvoiceState.value.copy(
                paymentMethod = selectedMethod.stringValue()
            )
        )
        return
    }

    repository.navController?.navigate("invoice_select_services")
    // Each payment field is filled only for its own method and nulled otherwise, so stale details
    // from an earlier choice are cleared; choosing venmo, for example, builds venmoURL from the
    // company handle and sets the other five fields to null.
    repository.updateEditingInvoice(
        repository.editingInvoiceState.value.copy(
            paymentMethod = selectedMethod.stringValue(),
            paypalURL = if (selectedMethod == PaymentMethod.paypal)
                "https://paypal.me/" + companyInfo.value.data?.paypalURL
            else
                null,
            venmoURL = if (selectedMethod == PaymentMethod.venmo)
                "https://venmo.com/" + companyInfo.value.data?.venmoURL
            else
                null,
            cashAppURL = if (selectedMethod == PaymentMethod.cashApp)
                "https://cash.app/" + companyInfo.value.data?.cashAppURL
            else
                null,
            otherService = if (selectedMethod == PaymentMethod.other)
                companyInfo.value.data?.otherService
            else
                null,
            zelleInformation = if (selectedMethod == PaymentMethod.zelle)
                companyInfo.value.data?.zelleInformation
            else
                null,
            chequeTitle = if (selectedMethod == PaymentMethod.cheque)
                companyInfo.value.data?.chequeTitle
            else
                null
        )
    )
}

@Composable
fun InvoiceSelectPaymentMethodNextFab(
    selectPaymentMethod: State<PaymentMethod?>,
    companyInfo: State<NetworkResponse<CompanyInformation>>,
    appRepository: AppRepository,
    showAlert: MutableState<Boolean>
) {
    // The lambda reads the State objects only when invoked, so keying it on those objects keeps it
    // current without rebuilding it on every value change.
    val onClicked = remember(selectPaymentMethod, companyInfo, appRepository) {
        {
            onNextClicked(
                selectPaymentMethod,
                appRepository,
                companyInfo,
                showAlert
            )
        }
    }
    WalkiesExtendedFAB(
        modifier = Modifier,
        onClick = onClicked,
        icon = Icons.Rounded.ArrowForward,
        title = "Next"
    )
}
