/*
 * Draws a row of equal-width outlined text buttons that join into one pill-shaped segmented
 * control, filling the segment whose index equals initialSelection and reporting taps by index
 * through onChanged. The control keeps no selection state of its own, so the highlight moves only
 * when the caller passes a new initialSelection after onChanged fires. Labels are laid out with a
 * font scale of 1, so a larger system font size does not change them. The previews show two- and
 * three-segment versions under two themes.
 */
package com.dorlebex.ui.segmented

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun SegmentedControl(
    modifier: Modifier = Modifier
        .fillMaxWidth(),
    initialSelection: Int,
    horizontalPadding: Dp = 16.dp,
    onChanged: (Int) -> Unit,
    items: List<String>,
    borderColor: Color = WalkiesTheme.colors.dividerDark,
    selectedColor: Color = WalkiesTheme.colors.backgroundSelected,
    textColor: Color = WalkiesTheme.colors.textPrimary,
) {
    // keep the current density but ignore the user's font scale
    val softerDensity = Density(LocalDensity.current.density, 1f)
    // The density override covers only this block, so the fixed font scale reaches these buttons
    // and labels but not the caller's other content.
    CompositionLocalProvider(LocalDensity provides softerDensity) {

        // A spacing of -1.dp overlaps neighbouring buttons by exactly one border width, so their
        // 1.dp outlines draw as one shared line instead of a doubled 2.dp seam.
        Row(
            modifier = modifier.padding(horizontal = horizontalPadding),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(-1.dp),
        ) {
            // Each button gets weight 1f, so with three items each takes a third of the width left
            // after horizontal padding, and a tap sends the item's index, not its text.
            items.forEachIndexed { i, it ->
                TextButton(
                    onClick = { onChanged(i) },
                    modifier = Modifier.weight(1f),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 0.dp
                    ),
                    border = BorderStroke(
                        1.dp,
                        borderColor,
                    ),
                    shape = when (i) {
                        // Only the first segment rounds its left corners, and 100.dp is far taller
                        // than the button, so those corners form a full half-circle end.
                        0 -> RoundedCornerShape(
                            topStart = 100.dp,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 100.dp
                        )
                        // With a single item, index 0 matches the first branch before this one, so
                        // the lone button is rounded only on the left; with two items, index 1
                        // lands here.
                        items.size - 1 -> RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 100.dp,
                            bottomEnd = 100.dp,
                            bottomStart = 0.dp
                        )
                        else -> RoundedCornerShape(0.dp)
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (initialSelection == i) selectedColor else Color.Transparent, // when selected, background color is given
                        contentColor = textColor,
                    )) {
                    Text(
                        it,
                        style = WalkiesTheme.typography.segmentedControl
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewSegmentedTwo() {
    WalkiesTheme<WalkiesLightTheme> {
        SegmentedControl(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            initialSelection = 1,
            onChanged = {
            },
            items = listOf("Female", "Male"),
        )
    }
}

@Preview
@Composable
fun PreviewSegmentedTwoJournal() {
    // This is the same input as the first preview, but the default colors and text style are read
    // inside JournalLightTheme.
    WalkiesTheme<JournalLightTheme> {
        SegmentedControl(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            initialSelection = 1,
            onChanged = {
            },
            items = listOf("Female", "Male")
        )
    }
}

@Preview
@Composable
fun PreviewSegmentedTwoThemed() {
    // Long labels show how text fits in a half-width segment.
    WalkiesTheme<WalkiesLightTheme> {
        SegmentedControl(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            initialSelection = 1,
            onChanged = {
            },
            items = listOf("Green-Wedding", "Women-Second-Floor"),
            selectedColor = WalkiesTheme.colors.backgroundSelected,
        )
    }
}

@Preview
@Composable
fun PreviewSegmentedThree() {
    WalkiesTheme<WalkiesLightTheme> {
        // Three items reach the else branch, so the middle segment has square corners.
        SegmentedControl(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            initialSelection = 1,
            onChanged = {
            },
            items = listOf("18-24", "25-35", "36+"),
        )
    }
}
