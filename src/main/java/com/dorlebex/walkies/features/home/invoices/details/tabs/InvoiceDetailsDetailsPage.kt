package com.dorlebex.walkies.features.home.invoices.details.tabs

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R

/**
 * Built once at file level, so the same lambda instance is reused and no new one is created on
 * every recomposition. The null contentDescription makes accessibility services skip this logo.
 */
private val lambda1: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.paylink
        ),
        contentDescription = null
    )
}

/**
 * Same pattern as above, showing the paypal drawable with no accessibility label.
 */
private val lambda2: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.paypal
        ),
        contentDescription = null
    )
}

private val lambda3: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.venmo
        ),
        contentDescription = null
    )
}

private val lambda4: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.cheque
        ),
        contentDescription = null
    )
}

private val lambda5: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.zelle
        ),
        contentDescription = null
    )
}

/**
 * Last of the six payment logos; each draws its drawable at the image's own intrinsic size.
 */
private val lambda6: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.cash_app
        ),
        contentDescription = null
    )
}
