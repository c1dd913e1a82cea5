/*
 * Carries what one sheet option row needs: icon, title, subtitle, disclosure flag, tints, an
 * optional leading composable and a click handler.
 */
package com.dorlebex.ui.components.sheet

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.google.errorprone.annotations.Keep
import com.dorlebex.ui.theme.colors.NewWalkiesColors

/**
 * Only title and onClick are required; omitted tints come from a new NewWalkiesColors instance.
 */
@Keep
data class SheetOptionData(
    val icon: ImageVector? = null,
    val title: String,
    val subtitle: String? = null,
    val disclosureIcon: Boolean = false,
    val textTint: Color = NewWalkiesColors().textPrimary,
    val iconTint: Color = NewWalkiesColors().textSecondary,
    val leading: (@Composable () -> Unit)? = null,
    val onClick: () -> Unit
)
