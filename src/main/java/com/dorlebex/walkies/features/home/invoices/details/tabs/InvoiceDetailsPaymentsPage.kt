package com.dorlebex.walkies.features.home.invoices.details.tabs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Empty-state card for an invoice with no payments, padded by a small vertical space on both
 * sides.
 */
private val lambda1: @Composable () -> Unit = {

    SpaceH(WalkiesTheme.dimens.small)
    IconCard(
        icon = Icons.Rounded.Info,
        iconColor = WalkiesTheme.colors.textSecondary,
        title = "No Payments",
        message = "Any payments for this invoice will appear here."
    )
    SpaceH(WalkiesTheme.dimens.small)

}
