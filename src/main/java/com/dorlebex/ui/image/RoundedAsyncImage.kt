/*
 * Shows a remote image from a URL, cropped to fill a rounded rectangle that can be outlined and
 * made clickable. The caller's modifier gains click handling first, then the border and the clip
 * share one shape, and the image fills that box. The loading and error slots are empty, so nothing
 * shows before or instead of the image. onSuccess is passed through to the loader's success
 * callback.
 */
package com.dorlebex.ui.image

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun RoundedAsyncImage(
    modifier: Modifier = Modifier,
    url: String,
    showBorder: Boolean = false,
    radius: Dp = 10.dp,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null,
) {
    // Clicks are attached only when onClick is set, so a long-press handler on its own never
    // fires.
    val mModifier = if (onClick == null) modifier else {
        modifier.combinedClickable(
            onLongClick = { onLongClick?.invoke() },
            onClick = { onClick.invoke() }
        )
    }

    // The border is always applied; showBorder only picks its colour.
    val color = if (showBorder) WalkiesTheme.colors.primary else Color.Transparent
    val rec = RoundedCornerShape(radius)
    // The border and the clip use the same shape, so the outline follows the rounded corners of
    // the clipped image.
    Box(
        modifier = mModifier
            .border(width = 1.dp, color = color, shape = rec)
            .clip(rec),
        contentAlignment = Alignment.TopStart
    ) {
        SubcomposeAsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            loading = {

            },
            error = {

            },
            onSuccess = {
                onSuccess?.invoke()
            },
            contentScale = ContentScale.Crop
        )
    }
}
