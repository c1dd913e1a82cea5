package com.dorlebex.ui.components.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Preview-only sample; every callback is an empty lambda, so taps on the card, client or start
 * button do nothing.
 */
@Preview
@Composable
fun AppointmentCardPreview() {
    val data = AppointmentCardData(
        headerIcon = Icons.Rounded.Pets,
        header = "30 Minute Walk",
        title = "Ronald",
        subtitle = "You, 1 pet",
        tint = WalkiesTheme.colors.secondary,
        primaryCtaText = "Hello"
    )
    AppointmentCard(
        data = data,
        cardClick = {},
        clientOnClick = {},
        startClicked = {}
    )
}
