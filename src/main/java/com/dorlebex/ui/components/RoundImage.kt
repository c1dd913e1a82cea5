/*
 * Shows a remote image cropped to a circle, loaded asynchronously with Coil's
 * SubcomposeAsyncImage. While the request is loading, and again if it fails, the same fallback is
 * drawn: the optional initial centered on the theme's dark background, or a bundled placeholder
 * drawable when no initial is given.
 */
package com.dorlebex.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.dorlebex.ui.R
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Passing any modifier replaces the default 56 dp size entirely, so a caller's modifier must set
 * its own size.
 */
@Composable
fun RoundImage(
    modifier: Modifier = Modifier.size(56.dp),
    url: String,
    initial: String? = null
) {
    // The modifier clips to CircleShape, so the loaded image and the loading and error fallbacks
    // are all cut to the circle.
    Box(modifier = modifier
        .background(Color.Transparent, shape = CircleShape)
        .clip(CircleShape)
    ) {
        // A null contentDescription marks the image as decorative. ContentScale.Crop fills the
        // circle and trims the overflow instead of letterboxing.
        SubcomposeAsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            loading = {
                initial?.let {
                    // Any non-null initial, even a blank one, takes this branch instead of the
                    // placeholder drawable.
                    Box(modifier = Modifier
                        .background(WalkiesTheme.colors.backgroundDark)
                    ) {
                        Text(
                            text = it,
                            modifier = Modifier.align(Alignment.Center),
                            style = WalkiesTheme.typography.titleLarge.copy(
                                color = WalkiesTheme.colors.textSecondary
                            )
                        )
                    }
                } ?: run {
                    // Used only when initial is null.
                    Image(
                        painter = painterResource(R.drawable.dog_placeholder),
                        contentDescription = null
                    )
                }
            },
            error = {
                initial?.let {
                    // The error slot repeats the loading fallback, so a failed load looks the same
                    // as one still in progress.
                    Box(modifier = Modifier
                        .background(WalkiesTheme.colors.backgroundDark)
                    ) {
                        Text(
                            text = it,
                            modifier = Modifier.align(Alignment.Center),
                            style = WalkiesTheme.typography.titleLarge.copy(
                                color = WalkiesTheme.colors.textSecondary
                            )
                        )
                    }
                } ?: run {
                    Image(
                        painter = painterResource(R.drawable.dog_placeholder),
                        contentDescription = null
                    )
                }
            },
            contentScale = ContentScale.Crop
        )
    }
}
