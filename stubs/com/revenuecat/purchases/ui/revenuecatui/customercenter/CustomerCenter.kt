// Stands in for RevenueCat's Customer Center (see ../../../Purchases.kt for why): a restore finds
// no purchase, since nothing is bought here, and closing it calls onDismiss.
package com.revenuecat.purchases.ui.revenuecatui.customercenter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.customercenter.CustomerCenterListener

class CustomerCenterOptions private constructor(val listener: CustomerCenterListener?) {
    class Builder {
        private var listener: CustomerCenterListener? = null
        fun setListener(listener: CustomerCenterListener) = apply { this.listener = listener }
        fun build() = CustomerCenterOptions(listener)
    }
}

@Composable
fun CustomerCenter(modifier: Modifier = Modifier, options: CustomerCenterOptions, onDismiss: () -> Unit) {
    Column(modifier.padding(24.dp)) {
        // The stub always shows this fixed text, whatever the customer holds, while RevenueCat's
        // Customer Center shows the customer's actual subscriptions.
        Text("No active subscription.")
        TextButton(onClick = {
            options.listener?.onRestoreStarted()
            options.listener?.onRestoreFailed(PurchasesError("There are no purchases to restore."))
        }) { Text("Restore purchases") }
        TextButton(onClick = onDismiss) { Text("Close") }
    }
}
