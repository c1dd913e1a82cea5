package com.dorlebex.walkies.features.home.clients

import androidx.compose.runtime.MutableState
import com.dorlebex.model.firestore.Customer
import kotlinx.coroutines.CoroutineScope

// Opens the bottom sheet for the owner's phone number.
internal fun ClientOwnerPhoneAction(
    customer: Customer,
    showBottomSheet: MutableState<String?>
): suspend CoroutineScope.() -> Unit = {
    showBottomSheet.value = customer.phoneNumber
}
