/*
 * Wraps composable content in an elevated, rounded, full-width card that is white unless a
 * container color is given.
 */
package com.dorlebex.ui.card

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun WalkiesCard(
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    containerColor: Color = Color.White,
    content: @Composable () -> Unit) {
    // One 16 dp value sets both the corner radius and the side inset.
    val border = 16.dp
    val shape = RoundedCornerShape(border)
    // Width is filled first, then 16 dp is cut from each side.
    ElevatedCard(
        shape = shape,
        colors = CardDefaults.elevatedCardColors(containerColor = containerColor),
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = border)) {
        content()
    }
}
