/*
 * Renders the second owner's details as a section header, one card of rows, and a trailing SpaceH,
 * stacked in a full-width column. Every row reads only the customer's secondary fields and
 * substitutes placeholder text when a value is null. The name and activity-alert rows navigate
 * through the repository's navController to the update-client and alerts routes, both keyed by
 * customer.id; if navController is null, the tap does nothing. The phone row writes into the
 * showBottomSheet state supplied by the caller. The email row hands the address to
 * context.sendMail.
 */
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
    showBottomSheet: MutableState<String?>
) = Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // The header label is fixed to "Owner 2" and matches the secondary fields shown below it. Any
    // first-owner details therefore have to be rendered somewhere else.
    SectionHeader(text = "Owner 2")
    // "No name" appears only when both name parts are null. If just one part is null, it becomes
    // an empty string. For example, first "Ann" and last null renders "Ann " with a trailing
    // space. A phone tap assigns secondaryPhoneNumber to showBottomSheet even when the number is
    // null, so the shared state is then set to null. An email tap does nothing when there is no
    // address. The three notification rows have no click handler and use the secondary tint. They
    // show "Off" when either the preferences object or the individual flag is null. The alerts row
    // falls back to "No activity alerts" only when the preferences object itself is null.
    ListCard(
        modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
        items = listOf(
            ListCardItem(
                vector = Icons.Rounded.Person,
                title = "Name",
                subText =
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
                vector = Icons.Rounded.Phone,
                title = "Phone number",
                subText =
                "${customer.secondaryPhoneNumber ?: "No phone number"}",
                onClick = {
                    scope.launch {
                        // The click handler is not a coroutine, so the shared sheet state is set
                        // in the supplied scope, with Owner 2's number.
                        showBottomSheet.value = customer.secondaryPhoneNumber
                    }
                }
            ),
            ListCardItem(
                vector = Icons.Rounded.Email,
                title = "Email",
                subText = "${customer.secondaryEmailAddress ?: "No email"}",
                onClick = { customer.secondaryEmailAddress?.let { context.sendMail(it) } }
            ),
            ListCardItem(
                vector = Icons.Rounded.AlternateEmail,
                title = "Email notifications",
                subText =
                "${
                    customer.secondaryCommunicationPreferences?.emails?.onOff()
                        ?: "Off"
                }",
                iconTint = WalkiesTheme.colors.secondary
            ),
            ListCardItem(
                vector = Icons.Rounded.Sms,
                title = "Text notifications",
                subText =
                "${
                    customer.secondaryCommunicationPreferences?.textMessages?.onOff()
                        ?: "Off"
                }",
                iconTint = WalkiesTheme.colors.secondary
            ),
            ListCardItem(
                vector = Icons.Rounded.AdUnits,
                title = "Push notifications",
                subText =
                "${
                    customer.secondaryCommunicationPreferences?.pushNotifications?.onOff()
                        ?: "Off"
                }",
                iconTint = WalkiesTheme.colors.secondary
            ),
            ListCardItem(
                vector = Icons.Rounded.Notifications,
                title = "Activity alerts",
                subText =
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
    // SpaceH is the column's last child, so any space it adds comes after the card. Moving it
    // inside the card list or above the card would change where that space appears.
    SpaceH()
}
