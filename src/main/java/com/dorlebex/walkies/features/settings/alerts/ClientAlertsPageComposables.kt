/*
 * Supplies the client alerts page's explanatory paragraph, padded and styled from the app theme.
 */
package com.dorlebex.walkies.features.settings.alerts

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Kept as a composable lambda value rather than a function so it can be handed to other
 * composables and called there.
 */
internal val clientAlertsDescription = @Composable {
    Text(
        "Select which automatic alerts your clients receive. " +
            "You can also set this per client by going to their details. If you turn off an alert " +
            "here then it will be turned off for all clients.",
        modifier = Modifier
            .padding(
                all = WalkiesTheme.dimens.large
            ),
        style = WalkiesTheme.typography.paragraphRegular
    )
}
