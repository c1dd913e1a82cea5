/*
 * Bundles a service card's title, optional subtitle, icon or leading composable, nullable amount,
 * currency and tint.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorlebex.ui.theme.colors.NewWalkiesColors

/**
 * Omitting tint constructs a new NewWalkiesColors for each instance and takes its primary colour.
 */
data class ServiceCardData(
    val title: String,
    val subtitle: String? = null,
    val icon: ImageVector? = null,
    val leadingComposable: @Composable (() -> Unit)? = null,
    val amount: Int?,
    val amountSubTitle: String? = null,
    val currency: String,
    val tint: Color = NewWalkiesColors().primary,
)
