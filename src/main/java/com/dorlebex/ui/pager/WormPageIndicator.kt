/*
 * Draws one rounded dot per page in a row. The current page's dot is stretched into a wider,
 * opaque pill, and the other dots are drawn at half alpha. Each dot animates its own width when
 * currentPage changes, while the row keeps a fixed width so the gaps absorb the motion.
 */
package com.dorlebex.ui.pager

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun WormPageIndicator(
    pageCount: Int,
    currentPage: Int,
    modifier: Modifier = Modifier,
    dotSize: Dp = 6.dp,
    color: Color = Color.White,
    spacing: Dp = dotSize,
    activeDotScale: Int = 3
) {
    // Number of gaps, which is also the number of dots that are not current.
    val total = pageCount - 1
    // Sums the inactive dots, one stretched dot and the gaps: pageCount 4 with the defaults gives
    // 6*(3+3) + 6*3 = 54dp.
    val width = (dotSize * (total + activeDotScale)) + (spacing * total)

    Row(
        modifier.requiredWidth(width),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        repeat(pageCount) { i ->
            val currentWidth by animateDpAsState(targetValue = if (i == currentPage) dotSize * activeDotScale else dotSize)
            Canvas(
                Modifier.size(width = currentWidth, height = dotSize)
            ) {
                // A corner radius of half the height makes the ends fully round.
                drawRoundRect(
                    color = color.copy(alpha = if (i == currentPage) 1f else .5f),
                    size = Size(currentWidth.toPx(), dotSize.toPx()),
                    cornerRadius = CornerRadius(dotSize.toPx() / 2)
                )
            }
        }
    }
}
