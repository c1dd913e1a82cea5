/*
 * Draws a full-width bottom-sheet column with a large title, one tappable row per
 * SimpleSelectionItem, dividers between rows and 16dp of space at the bottom. Each row calls its
 * own item's onClick. The composable keeps no state, and nothing in it closes the sheet.
 */
package com.dorlebex.ui.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.divider.WalkiesDivider
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun SimpleSelectionBottomSheet(
    title: String,
    items: List<SimpleSelectionItem>,
) {
    Column(
        modifier = Modifier
            .background(WalkiesTheme.colors.backgroundMedium)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(16.dp),
            style = WalkiesTheme.typography.titleVeryLarge
        )

        // Each row is clickable before padding is applied, so taps anywhere in the padded area,
        // not just on the text, trigger the item's onClick.
        items.forEachIndexed { index, item ->
            Row(
                modifier = Modifier
                    .clickable(onClick = { item.onClick() })
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = item.title,
                    style = WalkiesTheme.typography.buttonRegular.copy(color = WalkiesTheme.colors.textPrimary)
                )
                // The weighted spacer takes up the leftover row width and pushes any trailing icon
                // to the end edge.
                Spacer(modifier = Modifier.weight(1f))
                // Items without a trailing icon render no Icon, and a null contentDescription
                // marks the icon as decorative.
                item.trailingIcon?.let {
                    Icon(
                        imageVector = it,
                        contentDescription = null,
                    )
                }
            }
            // Dividers go only between rows. With three items, dividers follow indices 0 and 1 but
            // not the last index, 2.
            if (index != items.lastIndex) WalkiesDivider()
        }

        // With an empty items list, only the title and this bottom space render.
        SpaceH(height = 16.dp)
    }
}
