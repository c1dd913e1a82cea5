/*
 * Renders ListCardItem values as IconCard rows in one FlatRoundedCard, copying each item's icon,
 * tint, texts and click handler across.
 */
package com.dorlebex.ui.card

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.divider.WalkiesDivider
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * One rounded card holding the items as rows, with a divider between rows.
 */
@Composable
fun ListCard(
    modifier: Modifier = Modifier,
    items: List<ListCardItem>,
) {
    FlatRoundedCard(modifier = modifier) {
        Column {
            items.forEachIndexed { index, item ->
                IconCard(
                    vector = item.vector,
                    iconColor = item.iconTint,
                    title = item.title,
                    subtitle = item.subText,
                    trailing = item.endText?.let {
                        {
                            // Built only when endText is non-null; otherwise let yields null and
                            // IconCard gets no trailing slot at all.
                            Text(
                                text = it,
                                style = WalkiesTheme.typography.paragraphSmall.copy(color = WalkiesTheme.colors.textSecondary)
                            )
                        }
                    },
                    onClick = item.onClick,
                )
                // Comparing with lastIndex skips the divider after the final row; an empty list
                // leaves an empty card and a one-item list has no divider.
                if (index != items.lastIndex) WalkiesDivider()
            }
        }
    }
}
