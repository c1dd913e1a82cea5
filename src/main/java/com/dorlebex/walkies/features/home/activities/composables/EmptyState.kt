/*
 * Renders two empty-list placeholders, each a centered column with an animated illustration above
 * a short caption. Both share one layout and styling and differ only in animation type, content
 * lambda and caption string resource, so layout changes belong in both.
 */
package com.dorlebex.walkies.features.home.activities.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R

/**
 * Placeholder with the active-empty caption. It takes no parameters, so every caller gets the same
 * content.
 */
@Composable
fun EmptyActiveState() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fillMaxWidth(0.7f) sizes the illustration to 70% of the maximum width available, e.g.
        // 252dp of 360dp.
        AnimatableView(
            animatableViewType = AnimatableViewType.WAVE_UP_DOWN,
            modifier = Modifier.fillMaxWidth(0.7f),
            content = trackingLightLambda
        )
        // The 32dp horizontal padding plus TextAlign.Center keep wrapped caption lines centered
        // and inset.
        Text(
            text = stringResource(R.string.active_empty_text),
            modifier = Modifier.padding(horizontal = 32.dp),
            color = WalkiesTheme.colors.textSecondary,
            style = WalkiesTheme.typography.paragraphVerySmall,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Pickup counterpart, using FLOAT animation and the pickup caption.
 */
@Composable
fun EmptyPickupState() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatableView(
            animatableViewType = AnimatableViewType.FLOAT,
            modifier = Modifier.fillMaxWidth(0.7f),
            content = pickUpLambda
        )
        Text(
            text = stringResource(R.string.pickup_empty_text),
            modifier = Modifier.padding(horizontal = 32.dp),
            color = WalkiesTheme.colors.textSecondary,
            style = WalkiesTheme.typography.paragraphVerySmall,
            textAlign = TextAlign.Center
        )
    }
}
