/*
 * Picks a fixed label and a text and background colour pair for each WalkiesChipType, then draws
 * the label as a capsule-shaped Text.
 */
package com.dorlebex.ui.components.chips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A pill whose colours and label follow chipType; the first three are the invoice states.
 */
@Composable
fun WalkiesChip(
    modifier: Modifier = Modifier,
    chipType: WalkiesChipType,
) {
    val colors = WalkiesTheme.colors
    // Destructuring a Triple chooses all three values together; the when has no else, so a new
    // chip type must be given each of them here.
    val (label, color, background) = when (chipType) {
        WalkiesChipType.CALLOUT -> Triple("UNPAID", colors.callout, colors.backgroundCallout)
        WalkiesChipType.DANGER -> Triple("OVERDUE", colors.danger, colors.backgroundDanger)
        WalkiesChipType.SUCCESS -> Triple("PAID", colors.statusSuccess, colors.backgroundSuccess)
        // The appointment chips reuse the PAID and UNPAID colour pairs: booked takes success and
        // requested takes callout.
        WalkiesChipType.APPOINTMENT_BOOKED -> Triple("APPOINTMENT BOOKED", colors.statusSuccess, colors.backgroundSuccess)
        WalkiesChipType.APPOINTMENT_REQUESTED -> Triple("APPOINTMENT REQUESTED", colors.callout, colors.backgroundCallout)
    }
    // RoundedCornerShape(100) means 100 percent rounding, so the ends are fully round; background
    // comes before padding, so the colour fills the padded area.
    Text(
        text = label,
        modifier = modifier
            .background(background, RoundedCornerShape(100))
            .padding(horizontal = WalkiesTheme.dimens.medium, vertical = WalkiesTheme.dimens.xSmall),
        style = WalkiesTheme.typography.buttonVeryVerySmall.copy(color = color)
    )
}
