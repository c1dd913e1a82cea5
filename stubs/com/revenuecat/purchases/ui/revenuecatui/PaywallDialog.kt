// Stands in for RevenueCat's paywall (see ../../Purchases.kt for why): it offers nothing to buy,
// so the user stays unpaid, and closing it calls the dismiss request.
package com.revenuecat.purchases.ui.revenuecatui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

class PaywallDialogOptions private constructor(val dismissRequest: () -> Unit) {
    /**
     * Only the dismiss request can be set here; RevenueCat's builder also takes an offering, a
     * listener and more.
     */
    class Builder {
        private var dismissRequest: () -> Unit = {}
        fun setDismissRequest(dismissRequest: () -> Unit) = apply { this.dismissRequest = dismissRequest }
        fun build() = PaywallDialogOptions(dismissRequest)
    }
}

@Composable
fun PaywallDialog(paywallDialogOptions: PaywallDialogOptions) {
    Dialog(onDismissRequest = paywallDialogOptions.dismissRequest) {
        Surface {
            Column(Modifier.padding(24.dp)) {
                Text("No subscription can be bought here.")
                TextButton(onClick = paywallDialogOptions.dismissRequest) { Text("Close") }
            }
        }
    }
}
