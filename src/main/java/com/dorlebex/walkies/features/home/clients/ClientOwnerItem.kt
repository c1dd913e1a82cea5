/*
 * Renders client detail sections as lazy-list items backed by `ListCard` rows. The top-level
 * `LazyItemScope` extension shows a "General Information" card with notes, address and access
 * info, and each row opens the update-client route. The `ClientOwnerItem` class holds the
 * customer, repository, coroutine scope, context and a bottom-sheet state, and its `invoke`
 * operator renders the "Owner 1" card. The phone row launches `ClientOwnerPhoneAction` on that
 * scope, which writes the phone number into `showBottomSheet`. The caller reads that state to
 * decide what sheet to show. Navigation runs through `navController` and is skipped while it is
 * null.
 */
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
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.PinDrop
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
 * All three rows lead to the same update-client screen for `customer.id`, so each field is edited
 * there rather than in place.
 */
@Composable
internal fun LazyItemScope.ClientOwnerItem(customer: Customer, appRepository: AppRepository) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SectionHeader(text = "General Information")

        // The list is rebuilt on every recomposition. Notes fall back only when null, so an empty
        // notes string shows blank. Access info falls back to "No access info" both when it is
        // null and when it is empty.
        val listItems = listOf(
            ListCardItem(
                vector = Icons.Rounded.Notes,
                title = "Notes",
                subText = customer.notes ?: "No notes",
                onClick = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
            ListCardItem(
                vector = Icons.Rounded.PinDrop,
                title = "Address",
                subText = customer.address.run {
                    // The address counts as missing only when first line, city and postcode are
                    // all empty. For example, a city of "Leeds" with an empty first line and
                    // postcode still goes through `formatted()`. Other address fields are not
                    // checked here.
                    if (firstLine.isEmpty() && city.isEmpty() && postcode.isEmpty()) "No address"
                    else customer.address.formatted()
                },
                onClick = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
            ListCardItem(
                vector = Icons.Rounded.Lock,
                title = "Access info",
                subText = customer.accessInformation?.ifEmpty { "No access info" } ?: "No access info",
                onClick = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
        )

        // The card is inset horizontally by the theme's large dimension.
        ListCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            items = listItems
        )
    }
}

/**
 * Because `invoke` is a member extension on `LazyItemScope`, calling it needs both an instance of
 * this class and a `LazyItemScope` receiver in scope. The `context` is used only by the email row,
 * and `scope` only by the phone row.
 */
class ClientOwnerItem(
    private val customer: Customer,
    private val repository: AppRepository,
    private val scope: CoroutineScope,
    private val context: Context,
    private val showBottomSheet: MutableState<String?>
) {
    /**
     * The three notification rows have no click handler and use the secondary tint. When
     * `communicationPreferences` is null, each of those rows shows "Off" and the activity-alerts
     * row shows "No activity alerts".
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(Modifier.fillMaxWidth()) {
            SectionHeader(text = "Owner 1")
            // The name row joins first and last name with a single space. Tapping the phone row
            // sets `showBottomSheet` to `customer.phoneNumber`, so a customer with no number
            // writes null into that state. The email row hands the address to `context.sendMail`.
            // The activity-alerts row navigates to the alerts route for this customer.
            ListCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                items = listOf(
                    ListCardItem(
                        vector = Icons.Rounded.Person,
                        title = "Name",
                        subText = "${customer.firstName} ${customer.lastName}",
                        onClick = {
                            repository.navController?.navigate(WalkiesNav.RouteCreator.updateClient(customer.id))
                        }
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.Phone,
                        title = "Phone number",
                        subText = customer.phoneNumber ?: "No phone number",
                        onClick = { scope.launch(block = ClientOwnerPhoneAction(customer, showBottomSheet)) }
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.Email,
                        title = "Email",
                        subText = customer.emailAddress,
                        onClick = { context.sendMail(customer.emailAddress) }
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.AlternateEmail,
                        title ="Email notifications",
                        subText = customer.communicationPreferences?.let { it.emails.onOff() } ?: "Off",
                        iconTint = WalkiesTheme.colors.secondary
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.Sms,
                        title ="Text notifications",
                        subText = customer.communicationPreferences?.let { it.textMessages.onOff() } ?: "Off",
                        iconTint = WalkiesTheme.colors.secondary
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.AdUnits,
                        title ="Push notifications",
                        subText = customer.communicationPreferences?.let { it.pushNotifications.onOff() } ?: "Off",
                        iconTint = WalkiesTheme.colors.secondary
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.Notifications,
                        title ="Activity alerts",
                        subText = customer.communicationPreferences?.formatted() ?: "No activity alerts",
                        onClick = { repository.navController?.navigate(WalkiesNav.RouteCreator.alerts(customer.id)) }
                    ),
                )
            )
        }
    }

}
