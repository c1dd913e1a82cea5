/*
 * Draws a rounded, elevated text button whose content is a centered column holding an optional
 * icon, a small gap and then the title. Its colors default to the theme's primary and
 * selected-background colors. The button can report its laid-out pixel size through a callback. A
 * helper converts pixel values like that size to Dp using the current density, and a preview
 * function shows the button in the light theme.
 */
package com.dorlebex.walkies.composables.buttons

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Directions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The default elevation is 2dp both at rest and when pressed, so pressing does not change the
 * shadow.
 */
@Composable
fun SecondaryButton(
    modifier: Modifier,
    title: String,
    onClick: () -> Unit,
    vector: ImageVector? = null,
    arrangement: ButtonArrangement = ButtonArrangement.HORIZONTAL,
    textColor: Color = WalkiesTheme.colors.primary,
    backgroundColor: Color = WalkiesTheme.colors.backgroundSelected,
    elevation: ButtonElevation? = ButtonDefaults.buttonElevation(
        defaultElevation = 2.dp,
        pressedElevation = 2.dp,
    ),
    onSizeChanged: ((IntSize) -> Unit)? = null,
) {

    TextButton(
        onClick = onClick,
        modifier = modifier.onGloballyPositioned { onSizeChanged?.invoke(it.size) },
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = textColor
        ),
        elevation = elevation,
        contentPadding = PaddingValues(
            horizontal = 8.dp,
            vertical = 16.dp
        ),
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon and the xSmall gap under it are shown together or not at all; without a
            // vector, the title stands alone.
            if (vector != null) {
                Icon(imageVector = vector, contentDescription = null)
            }
            if (vector != null) {
                SpaceH(WalkiesTheme.dimens.xSmall)
            }
            Text(text = title, style = WalkiesTheme.typography.buttonSmall)
        }
    }
}

@Composable
fun pxToDp(px: Int): Dp {
    val density = LocalDensity.current
    return with(density) { px.toDp() }
}


@Composable
fun PreviewSecondary() {
    WalkiesTheme<WalkiesLightTheme> {
        SecondaryButton(
            modifier = Modifier,
            title = "Center",
            onClick = { },
            vector = Icons.Rounded.Directions
        )
    }
}
