/*
 * Holds one onboarding entry: three Int ids, a Compose Color and an animation kind.
 */
package com.dorlebex.model.ui

import androidx.compose.ui.graphics.Color

data class OnboardingItem(
    val titleRes: Int,
    val contentRes: Int,
    val backgroundColor: Color,
    val drawable: Int,
    val animatableViewType: AnimatableViewType
)
