package com.dorlebex.walkies.features.home.appointments

import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.R
import com.dorlebex.ui.space.SpaceH

/**
 * Appointments illustration image.
 */
internal val appointmentsIllustration: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.illo_appointments_light),
        contentDescription = "pets"
    )
}

/**
 * Lazy list item with a default-height vertical space.
 */
internal val appointmentsListSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH()
}

/**
 * Lazy list item with a 160dp vertical space.
 */
internal val appointmentsListBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH(160.dp)
}
