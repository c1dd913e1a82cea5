package com.dorlebex.walkies.features.home.clients

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.core.context.sendMail
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.formatted
import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Section with the second owner's details, shown as a lazy list item
 *
 * - [customer] Customer details and information
 * - [repository] app repository providing navigation
 * - [scope] Coroutine scope for calling suspended methods
 * - [context] Android context
 * - [showBottomSheet] bottom sheet state
 *
 */
@Composable
internal fun OwnerSectionItem(
    customer: Customer,
    repository: AppRepository,
    scope: CoroutineScope,
    context: Context,
    showBottomSheet: MutableState<String>
) = Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // Every row below reads only the secondary owner fields of the customer, so a customer with no
    // second owner shows the "No …" and "Off" fallbacks.
    SectionHeader(title = "Owner 2")
    // "No name" appears only when both name parts are null; if just one is null it becomes an
    // empty string, leaving a stray space (first "Sam", last null gives "Sam "). The navigating
    // rows do nothing while navController is null, and the email row does nothing without an
    // address. The three notification rows have no click action and show "Off" whenever the
    // expression before the fallback yields null, including when the preferences object is
    // missing.
    ListCard(
        modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
        items = listOf(
            ListCardItem(
                leadingIcon = Icons.Rounded.Person,
                title = "Name",
                subtitle =
                "${if (customer.secondaryFirstName == null && customer.secondaryLastName == null) {
                    "No name"
                } else {
                    "${customer.secondaryFirstName ?: ""} ${customer.secondaryLastName ?: ""}"
                }}",
                onClick = {
                    repository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
            ListCardItem(
                leadingIcon = Icons.Rounded.Phone,
                title = "Phone number",
                subtitle =
                "${customer.secondaryPhoneNumber ?: "No phone number"}",
                onClick = {
                    scope.launch {
                        // The click handler is not a coroutine, so the call is launched in the
                        // supplied scope; the shared showBottomSheet state is handed over rather
                        // than a plain value so the sheet can be driven from here.
                        showPhoneSheet(customer = customer, show = showBottomSheet)
                    }
                }
            ),
            ListCardItem(
                leadingIcon = Icons.Rounded.Email,
                title = "Email",
                subtitle = "${customer.secondaryEmailAddress ?: "No email"}",
                onClick = { customer.secondaryEmailAddress?.let { context.sendMail(it) } }
            ),
            ListCardItem(
                leadingIcon = Icons.Rounded.AlternateEmail,
                title = "Email notifications",
                subtitle =
                "${
                    customer.secondaryCommunicationPreferences?.emails.onOff()
                        ?: "Off"
                }",
                titleColor = WalkiesTheme.colors.secondary
            ),
            ListCardItem(
                leadingIcon = Icons.Rounded.Sms,
                title = "Text notifications",
                subtitle =
                "${
                    customer.secondaryCommunicationPreferences?.textMessages.onOff()
                        ?: "Off"
                }",
                titleColor = WalkiesTheme.colors.secondary
            ),
            ListCardItem(
                leadingIcon = Icons.Rounded.AdUnits,
                title = "Push notifications",
                subtitle =
                "${
                    customer.secondaryCommunicationPreferences?.pushNotifications.onOff()
                        ?: "Off"
                }",
                titleColor = WalkiesTheme.colors.secondary
            ),
            ListCardItem(
                leadingIcon = Icons.Rounded.Notifications,
                title = "Activity alerts",
                subtitle =
                "${
                    customer.secondaryCommunicationPreferences?.formatted()
                        ?: "No activity alerts"
                }",
                onClick = {
                    repository.navController?.navigate(
                        WalkiesNav.RouteCreator.alerts(customer.id)
                    )
                }
            )
        )
    )
    // Adds spacing below the card so the next list item does not sit against it.
    SpaceH()
}
