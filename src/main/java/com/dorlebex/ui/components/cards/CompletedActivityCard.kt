/*
 * Draws a CompletedActivityCardData as a tinted icon and header over a title and a secondary
 * subtitle, inside a very rounded card that forwards taps to onClick.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * ActivityCard's layout for a finished activity: tinted header, title and subtitle, with no timer
 * and no button; the whole card is the click target.
 */
@Composable
fun CompletedActivityCard(
    modifier: Modifier = Modifier,
    data: CompletedActivityCardData,
    onClick: () -> Unit,
) {
    // clickable is chained after the caller's modifier, so any padding the caller sets stays
    // outside the tap area while the card itself is tappable.
    FlatVeryRoundedCard(modifier = modifier.clickable { onClick() }) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(WalkiesTheme.dimens.large)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription makes the icon decorative; the header Text beside it
                // carries the meaning for screen readers.
                Icon(
                    imageVector = data.headerIcon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = data.tint
                )
                SpaceW(width = WalkiesTheme.dimens.xSmall)
                // The header text takes the same data.tint as the icon, so the pair reads as one
                // label.
                Text(
                    text = data.header,
                    style = WalkiesTheme.typography.titleVerySmall.copy(color = data.tint)
                )
            }
            // The medium gap sets the header apart, while the title and subtitle sit only xSmall
            // apart as one block.
            SpaceH(height = WalkiesTheme.dimens.medium)
            Text(
                text = data.title,
                style = WalkiesTheme.typography.titleRegular
            )
            SpaceH(height = WalkiesTheme.dimens.xSmall)
            Text(
                text = data.subtitle,
                style = WalkiesTheme.typography.paragraphVerySmall.copy(color = WalkiesTheme.colors.textSecondary)
            )
        }
    }
}
