/*
 * Lists eight animation kinds that OnboardingItem stores in its animatableViewType field.
 */
package com.dorlebex.model.ui

enum class AnimatableViewType {
    FLOAT, ROTATE, FLOAT_AND_ROTATE, WAVE_UP_DOWN, WAVE_LEFT_RIGHT, BOUNCE, PULSE, NONE
}
