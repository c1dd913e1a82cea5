package com.dorlebex.ui.components.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Preview-only sample; every callback is an empty lambda, so taps on the card, profile or
 * start-time area do nothing.
 */
@Preview
@Composable
fun AppointmentCardPreview() {
    val data = AppointmentCardData(
        iconImageVector = Icons.Rounded.Pets,
        title = "30 Minute Walk",
        content = "Ronald",
        subContent = "You, 1 pet",
        accentColor = WalkiesTheme.colors.secondary,
        startTimeBottomContent = "Hello"
    )
    AppointmentCard(
        data = data,
        onClick = {},
        onProfileClick = {},
        onStartTimeBottomClick = {}
    )
}
