/*
 * Lays out the company settings screen as one full-size column. It holds an unheaded subscription
 * card, then a "Settings" header and a "Profile" header, each followed by its own card list. Every
 * card item pairs an icon and a title with a click handler that asks the repository's
 * navController to navigate to a fixed route string. The screen keeps no state of its own. The
 * only shared object is the repository, and its navController is read when an item is tapped, not
 * when the screen is composed.
 */
package com.dorlebex.walkies.features.settings.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.Brightness7
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.NotificationsNone
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository

import org.koin.compose.koinInject

/**
 * The repository parameter defaults to an instance resolved from Koin at composition, so callers
 * normally pass nothing, while previews or tests can pass their own.
 */
@Composable
fun CompanyContent(repository: AppRepository = koinInject()) {
    // The column sets vertical padding only. Horizontal inset comes from each card's own padding,
    // so the section headers get no horizontal padding from this column.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(WalkiesTheme.colors.backgroundLight)
                .padding(
                    vertical = 16.dp,
                    horizontal = 0.dp,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The subscription card sits above both headers. Like every click on this screen, its
        // navigate call goes through a safe call, so a tap does nothing while navController is
        // null.
        ListCard(
            items =
                listOf(
                    ListCardItem(
                        vector = Icons.Rounded.Brightness7,
                        title = "Subscription",
                        onClick = {
                            repository.navController?.navigate("subscriptionManagement")
                        },
                    ),
                ),
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
        )
        // Headers and cards render top to bottom in the order they are declared, because the
        // column uses Arrangement.Top.
        SectionHeader(text = "Settings")
        // Four items share one card. Each route is passed to navigate as the literal string shown,
        // so a renamed destination means editing the matching string here.
        ListCard(
            items =
                listOf(
                    ListCardItem(
                        vector = Icons.Rounded.Groups,
                        title = "Team",
                        onClick = {
                            repository.navController?.navigate("teamMembers")
                        },
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.ContentPaste,
                        title = "Services",
                        onClick = {
                            repository.navController?.navigate("services")
                        },
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.AttachMoney,
                        title = "Invoices",
                        onClick = {
                            repository.navController?.navigate("invoice_settings")
                        },
                    ),
                    ListCardItem(
                        vector = Icons.Rounded.NotificationsNone,
                        title = "Client Alerts",
                        onClick = {
                            repository.navController?.navigate("client_alerts")
                        },
                    ),
                ),
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
        )
        SectionHeader(text = "Profile")
        // The profile card holds a single item that navigates to the company_details route.
        ListCard(
            items =
                listOf(
                    ListCardItem(
                        vector = Icons.Outlined.Info,
                        title = "Details",
                        onClick = {
                            repository.navController?.navigate("company_details")
                        },
                    ),
                ),
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
        )
    }
}
