/*
 * Shows a DropOffCardData as one row: a 48 dp rounded image from photoUrl, then the title over a
 * secondary-coloured subtitle.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.image.RoundedAsyncImage
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A photo beside a title and subtitle on a flat rounded card.
 */
@Composable
fun DropOffCard(
    modifier: Modifier = Modifier,
    dropOffCardData: DropOffCardData,
) {
    FlatRoundedCard(modifier = modifier) {
        // Padding sits on the Row rather than on the card, so the content is inset by the large
        // dimension inside the card's shape.
        Row(
            modifier = Modifier.padding(WalkiesTheme.dimens.large),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed size keeps the row height and the text position the same whatever image the
            // url loads.
            RoundedAsyncImage(modifier = Modifier.size(48.dp), url = dropOffCardData.photoUrl)
            SpaceW(width = WalkiesTheme.dimens.medium)
            Column {
                Text(text = dropOffCardData.title, style = WalkiesTheme.typography.titleRegular)
                Text(
                    text = dropOffCardData.subtitle,
                    style = WalkiesTheme.typography.paragraphSmall.copy(color = WalkiesTheme.colors.textSecondary)
                )
            }
        }
    }
}
