/*
 * Renders a labelled integer stepper: StepperColumn puts a title above WalkiesStepper, which shows
 * the number between a minus and a plus button. The count is not stored here. Each tap only
 * reports the proposed value through onChanged, and the caller must pass it back as value before
 * the display changes. Minus stops at zero, while plus has no upper check.
 */
package com.dorlebex.ui.stepper

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The stepper always gets fill = true and full width, so the number stretches between the buttons
 * instead of using a fixed slot.
 */
@Composable
fun StepperColumn(
    modifier: Modifier = Modifier,
    title: String,
    value: Int = 0,
    onChanged: (Int) -> Unit,
) {
    Column(
        modifier = modifier
    ) {

        Text(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.medium),
            text = title,
            color = WalkiesTheme.colors.textSecondary,
            style = WalkiesTheme.typography.titleVerySmall
        )

        SpaceH(WalkiesTheme.dimens.xSmall)

        WalkiesStepper(
            modifier = Modifier.fillMaxWidth(),
            fill = true,
            value = value,
            onChanged = onChanged
        )
    }
}

/**
 * The shared row uses a 100 percent corner radius, so the background and both button boxes are
 * drawn as pills or circles.
 */
@Composable
internal fun WalkiesStepper(modifier: Modifier = Modifier, fill: Boolean, value: Int, onChanged: (Int)-> Unit) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(100))
            .background(WalkiesTheme.colors.backgroundLight),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(100))
                .background(WalkiesTheme.colors.backgroundDark, RoundedCornerShape(100))
                .clickable {
                    // A tap at 0 is ignored so the reported value never goes below zero; for
                    // example, 1 reports 0, and then later taps do nothing.
                    if (value != 0)
                        onChanged(value - 1)
                },
        ) {
            Icon(
                imageVector = Icons.Rounded.Remove,
                contentDescription = null,
                modifier = Modifier.padding(12.dp),
                tint = WalkiesTheme.colors.textSecondary
            )
        }

        Text(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.xxSmall)
                .then(if (fill) Modifier.weight(1f) else Modifier.width(24.dp)),
            text = value.toString(),
            color = WalkiesTheme.colors.textPrimary,
            style = WalkiesTheme.typography.titleRegular,
            textAlign = TextAlign.Center,
        )

        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(100))
                .background(WalkiesTheme.colors.backgroundDark, RoundedCornerShape(100))
                .clickable {
                    // No bound is checked, so 3 reports 4 and the value can keep rising.
                    onChanged(value + 1)
                },
        ) {
            Icon(
                imageVector = Icons.Rounded.Add,
                contentDescription = null,
                modifier = Modifier.padding(12.dp),
                tint = WalkiesTheme.colors.textSecondary
            )
        }
    }
}
