/*
 * Renders an extended floating action button labelled Add that asks the view model to validate and
 * save a payment, then branches on the PaymentValid result it gets back. On OK it leaves the
 * screen through the repository's nav controller. On any other result it writes a title and
 * message pair into the shared dialog state.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.walkies.features.home.invoices.details.vm.AddPaymentViewModel
import com.dorlebex.walkies.features.home.invoices.details.vm.PaymentValid
import com.dorlebex.walkies.utils.AppRepository

class AddPaymentFab(
    private val viewModel: AddPaymentViewModel,
    private val appRepository: AppRepository,
    private val alertDialogDetails: MutableState<Pair<String, String>?>
) {
    @Composable
    operator fun invoke() {
        WalkiesExtendedFAB(
            modifier = Modifier,
            onClick = {
                viewModel.validateAndSave {
                    when (it) {
                        PaymentValid.OK -> {
                            // navController is nullable, so if it is unset the safe call skips
                            // navigation and the screen stays open.
                            appRepository.navController?.popBackStack()
                        }

                        PaymentValid.PAYMENT_METHOD -> {
                            // A non-null pair replaces any earlier one; whoever owns this state
                            // decides how it is shown.
                            alertDialogDetails.value = Pair("Payment Method", "Please select a payment method")
                        }

                        PaymentValid.AMOUNT -> {
                            alertDialogDetails.value = Pair("Amount Paid", "Please enter a valid amount")
                        }
                    }
                }
            },
            icon = Icons.Rounded.Check,
            title = "Add"
        )
    }
}
