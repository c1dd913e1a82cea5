package com.dorlebex.ui.components.cards

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A card that is flat and rounded.
 * @param modifier The modifier to apply to this layout node.
 * @param color The color of the card.
 * @param content The content of the card.
 */
@Composable
fun FlatRoundedCard(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    content: @Composable () -> Unit,
) {
    // Clipping the modifier and passing the same shape to the card both use the theme's corner
    // radius, so content drawn inside cannot spill past the rounded corners. Keep the two radii
    // equal, or edges show.
    Card(
        modifier = modifier
            .clip(RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)),
        shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = color,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
        content = { content() }
    )
}

/**
 * A card that is flat and very rounded.
 * @param modifier The modifier to apply to this layout node.
 * @param color The color of the card.
 * @param content The content of the card.
 */
@Composable
fun FlatVeryRoundedCard(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    content: @Composable () -> Unit
) {
    // Same as the flat card but with the large corner radius. Zero default elevation keeps it flat
    // with no shadow, and the container colour falls back to white when none is given.
    Card(
        modifier = modifier
            .clip(RoundedCornerShape(WalkiesTheme.dimens.cornerRadiusLarge)),
        shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadiusLarge),
        colors = CardDefaults.cardColors(
            containerColor = color,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
        content = { content() }
    )
}
