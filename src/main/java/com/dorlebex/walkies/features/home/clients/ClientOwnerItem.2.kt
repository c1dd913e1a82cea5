package com.dorlebex.walkies.features.home.clients

import android.content.Context

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AdUnits
import androidx.compose.material.icons.rounded.AlternateEmail
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.Sms
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.dorlebex.core.context.sendMail
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.formatted
import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders the owner section for one customer. Clicks either navigate through the repository's nav
 * controller or write a value into showBottomSheet, which the caller owns and watches to open its
 * sheet.
 */
class ClientOwnerItem(
    private val customer: Customer,
    private val repository: AppRepository,
    private val scope: CoroutineScope,
    private val context: Context,
    private val showBottomSheet: MutableState<String>
) {
    /**
     * An operator extension on LazyItemScope, so a LazyColumn item block can call it as this
     * item's content.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(Modifier.fillMaxWidth()) {
            SectionHeader(title = "Owner 1")
            // Row order here is the display order. Both navigating rows use a null-safe call, so a
            // click does nothing while navController is null. When communicationPreferences is
            // null, the three notification rows all read "Off" and the alerts row reads "No
            // activity alerts". A missing phone number shows "No phone number". The three
            // notification rows have no onClick and are shown in the secondary colour.
            ListCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                items = listOf(
                    ListCardItem(
                        imageVector = Icons.Rounded.Person,
                        title = "Name",
                        subtitle = "${customer.firstName} ${customer.lastName}",
                        onClick = {
                            repository.navController?.navigate(WalkiesNav.RouteCreator.updateClient(customer.id))
                        }
                    ),
                    ListCardItem(
                        imageVector = Icons.Rounded.Phone,
                        title = "Phone number",
                        subtitle = customer.phoneNumber ?: "No phone number",
                        onClick = { scope.launch { showBottomSheet.value = customer.secondaryPhoneNumber } }
                    ),
                    ListCardItem(
                        imageVector = Icons.Rounded.Email,
                        title = "Email",
                        subtitle = customer.emailAddress,
                        onClick = { context.sendMail(customer.emailAddress) }
                    ),
                    ListCardItem(
                        imageVector = Icons.Rounded.AlternateEmail,
                        title ="Email notifications",
                        subtitle = customer.communicationPreferences?.let { onOff(it.emails) } ?: "Off",
                        imageColor = WalkiesTheme.colors.secondary
                    ),
                    ListCardItem(
                        imageVector = Icons.Rounded.Sms,
                        title ="Text notifications",
                        subtitle = customer.communicationPreferences?.let { onOff(it.textMessages) } ?: "Off",
                        imageColor = WalkiesTheme.colors.secondary
                    ),
                    ListCardItem(
                        imageVector = Icons.Rounded.AdUnits,
                        title ="Push notifications",
                        subtitle = customer.communicationPreferences?.let { onOff(it.pushNotifications) } ?: "Off",
                        imageColor = WalkiesTheme.colors.secondary
                    ),
                    ListCardItem(
                        imageVector = Icons.Rounded.Notifications,
                        title ="Activity alerts",
                        subtitle = customer.communicationPreferences?.formatted() ?: "No activity alerts",
                        onClick = { repository.navController?.navigate(WalkiesNav.RouteCreator.alerts(customer.id)) }
                    ),
                )
            )
        }
    }

}
