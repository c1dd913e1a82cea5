/*
 * Holds an info card's content: photo URL, optional initial for an empty image, title,
 * blank-default subtitle and an optional trailing composable.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.runtime.Composable
import com.google.errorprone.annotations.Keep

@Keep
data class InfoCardData(
    val photoUrl: String,
    val initialForEmptyImageState: String? = null,
    val title: String,
    val subtitle: String = "",
    val trailing: @Composable (() -> Unit)? = null,
)
