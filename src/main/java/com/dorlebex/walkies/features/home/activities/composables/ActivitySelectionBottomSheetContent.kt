/*
 * Shows a vertical menu of activity choices, each a full-width tappable row with an icon and a
 * label. Tapping a row builds a pet-selection route for that row's ActivityType through
 * WalkiesNav.RouteCreator.selectPets and passes the route string to the caller's navTo callback.
 * ActivitySelectionBottomSheetContent fixes the order and grouping of the entries, while
 * ActivitySelectionItem draws a single row and knows nothing about routes. Dividers split the
 * entries into groups: walk and drop in, then taxi, then daycare through overnight stay, then
 * training, then grooming, then meet & greet. Nothing is remembered between clicks, and each click
 * only forwards one route.
 */
package com.dorlebex.walkies.features.home.activities.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WavingHand
import androidx.compose.material.icons.outlined.ContentCut
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.KingBed
import androidx.compose.material.icons.rounded.LocalTaxi
import androidx.compose.material.icons.rounded.NightsStay
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.PinDrop
import androidx.compose.material.icons.rounded.School
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorlebex.model.ActivityType
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.nav.WalkiesNav

/**
 * navTo receives a finished route string, so this composable never navigates by itself and what
 * happens next is left to the caller. To add an activity, add a row here with its own ActivityType
 * and place it in a divider group.
 */
@Composable
fun ActivitySelectionBottomSheetContent(navTo: (String) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ActivitySelectionItem(Icons.Rounded.Pets, "Walk") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.walk))
        }
        ActivitySelectionItem(Icons.Rounded.PinDrop, "Drop In") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.dropIn))
        }
        // The divider's horizontal inset is dimens.large, the same as each row's padding. Its line
        // therefore starts level with the row icons instead of at the sheet edge.
        Divider(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large, vertical = WalkiesTheme.dimens.medium),
            color = WalkiesTheme.colors.dividerLight
        )
        ActivitySelectionItem(Icons.Rounded.LocalTaxi, "Taxi") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.taxi))
        }
        Divider(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large, vertical = WalkiesTheme.dimens.medium),
            color = WalkiesTheme.colors.dividerLight
        )
        ActivitySelectionItem(Icons.Rounded.WbSunny, "Daycare") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.daycare))
        }
        ActivitySelectionItem(Icons.Rounded.Home, "Boarding") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.boarding))
        }
        ActivitySelectionItem(Icons.Rounded.KingBed, "Home Sitting") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.homeSitting))
        }
        ActivitySelectionItem(Icons.Rounded.NightsStay, "Overnight Stay") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.overnight))
        }
        Divider(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large, vertical = WalkiesTheme.dimens.medium),
            color = WalkiesTheme.colors.dividerLight
        )
        ActivitySelectionItem(Icons.Rounded.School, "Training") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.training))
        }
        Divider(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large, vertical = WalkiesTheme.dimens.medium),
            color = WalkiesTheme.colors.dividerLight
        )
        ActivitySelectionItem(Icons.Outlined.ContentCut, "Grooming") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.grooming))
        }
        Divider(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large, vertical = WalkiesTheme.dimens.medium),
            color = WalkiesTheme.colors.dividerLight
        )
        // Meet & greet is the last entry, so no divider follows it.
        ActivitySelectionItem(Icons.Filled.WavingHand, "Meet & greet") {
            navTo(WalkiesNav.RouteCreator.selectPets(ActivityType.meetAndGreet))
        }
    }
}

/**
 * Draws one menu row and calls onClick on a tap. The caller supplies all behaviour through that
 * lambda.
 */
@Composable
fun ActivitySelectionItem(
    icon: ImageVector,
    title: String,
    onClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // clickable is applied before padding, so the tap area and its ripple cover the padded row
        // across its full width, not just the icon and text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(
                    horizontal = WalkiesTheme.dimens.large,
                    vertical = WalkiesTheme.dimens.medium
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = WalkiesTheme.colors.textSecondary
            )
            // A horizontal gap of dimens.large separates the icon from the title.
            SpaceW(WalkiesTheme.dimens.large)
            Text(
                text = title,
                style = WalkiesTheme.typography.buttonRegular.copy(color = WalkiesTheme.colors.textPrimary)
            )
        }
    }
}
