/*
 * Holds five fixed composable lambdas, each drawing one piece of subscription page content: an
 * illustration, white close and refresh icons, and a white sun-icon card announcing a 14 days free
 * trial. As vals on an object, each lambda is built once and every read returns that same
 * instance. None takes parameters, so their output never depends on caller state.
 */
package com.dorlebex.walkies.features.subscription

import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Brightness7
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R
import com.dorlebex.ui.components.iconcard.IconCard

object ComposableSingletonsSubscriptonPageKt {
    internal val lambda1: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.illo_team),
            contentDescription = "pets",
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services do not
     * announce it.
     */
    internal val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = null,
            tint = Color.White,
        )
    }

    internal val lambda3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = null,
            tint = Color.White,
        )
    }

    internal val lambda4: @Composable () -> Unit = {
        IconCard(
            vector = Icons.Rounded.Brightness7,
            title = "14 days free trial",
            iconColor = Color.White,
            titleColor = Color.White,
        )
    }

    /**
     * Draws the same card as lambda4, with the same vector, title and colors.
     */
    internal val lambda5: @Composable () -> Unit = {
        IconCard(
            vector = Icons.Rounded.Brightness7,
            title = "14 days free trial",
            iconColor = Color.White,
            titleColor = Color.White,
        )
    }
}
