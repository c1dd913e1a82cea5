package com.dorlebex.ui.animation

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.model.ui.AnimatableViewType.BOUNCE
import com.dorlebex.model.ui.AnimatableViewType.FLOAT
import com.dorlebex.model.ui.AnimatableViewType.FLOAT_AND_ROTATE
import com.dorlebex.model.ui.AnimatableViewType.PULSE
import com.dorlebex.model.ui.AnimatableViewType.ROTATE
import com.dorlebex.model.ui.AnimatableViewType.WAVE_LEFT_RIGHT
import com.dorlebex.model.ui.AnimatableViewType.WAVE_UP_DOWN

/**
 * AnimatableView composable
 * Responsible for apply below configured animation.
 * @param animatableViewType Enum class representation of animation.
 * @param modifier Modifier the animation is applied to.
 * @param content Content drawn inside the animated box.
 */
@Composable
fun AnimatableView(
    animatableViewType: AnimatableViewType,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // All four animations are always created, whatever the type, so every type makes the same
    // composable calls in the same order. Values a type does not use animate from 0 to 0 over 100
    // ms.
    val infiniteTransition = rememberInfiniteTransition()

    // Y Translate state for transform on Y axis
    val yTranslateState = infiniteTransition.animateFloat(
        initialValue = getYTranslateValues(animatableViewType).first,
        targetValue = getYTranslateValues(animatableViewType).second,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = getYTranslateValues(animatableViewType).third,
                easing = EaseInOut
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    // X Translate state for transform on X axis
    val xTranslateState = infiniteTransition.animateFloat(
        initialValue = getXTranslateValues(animatableViewType).first,
        targetValue = getXTranslateValues(animatableViewType).second,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = getXTranslateValues(animatableViewType).third,
                easing = EaseInOut
            ),
            repeatMode = RepeatMode.Reverse
        )
    )


    // Rotate State for apply rotation animation
    val rotateState = infiniteTransition.animateFloat(
        initialValue = getRotateValues(animatableViewType).first,
        targetValue = getRotateValues(animatableViewType).second,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = getRotateValues(animatableViewType).third,
                easing = EaseInOut
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    // Scale State for apply pulse animation
    val scaleState = infiniteTransition.animateFloat(
        initialValue = 1.0f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500,
                easing = EaseInOut
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    // Reading each state's value here means the box recomposes on every animation frame with the
    // current offset, angle and scale.
    val computedModifier = computeModifier(
        animatableViewType = animatableViewType,
        modifier = modifier,
        yTranslate = yTranslateState.value,
        xTranslate = xTranslateState.value,
        rotate = rotateState.value,
        scale = scaleState.value
    )

    // The content sits inside a Box so that the computed transforms apply to all of it as one
    // unit.
    Box(
        modifier = computedModifier,
        content = { content() }
    )
}

/**
 * computeModifier private method
 * This method responsible for decide how to modify modifier
 * depending on each animation case.
 */
private fun computeModifier(
    animatableViewType: AnimatableViewType,
    modifier: Modifier,
    yTranslate: Float,
    xTranslate: Float,
    rotate: Float,
    scale: Float
): Modifier {
    // The chain starts from the caller's modifier, so the caller's modifiers come before the
    // animation ones.
    var computedModifier = modifier
    // Types with no branch here return the caller's modifier unchanged.
    when (animatableViewType) {
        // The Y value is negated here. The 0 to -40 range from getYTranslateValues becomes an
        // offset of 0 to +40 dp.
        FLOAT -> {
            // Handle Y-Translate condition
            computedModifier = computedModifier.offset(
                x = 0f.dp,
                y = -yTranslate.dp
            )
        }
        ROTATE -> {
            // Handle Rotate condition
            computedModifier = computedModifier.rotate(rotate)
        }
        FLOAT_AND_ROTATE -> {
            // Handle Y-Translate & Rotate simultaneous condition
            computedModifier = computedModifier
                .offset(
                    x = 0f.dp,
                    y = -yTranslate.dp
                )
                .rotate(rotate)
        }
        // This applies the same modifiers as FLOAT_AND_ROTATE. Only the ranges differ: 30 dp
        // instead of 40, over 1500 ms instead of 2000.
        WAVE_UP_DOWN -> {
            // Handle Y-Translate & Rotate simultaneous condition
            computedModifier = computedModifier
                .offset(
                    x = 0f.dp,
                    y = -yTranslate.dp
                )
                .rotate(rotate)
        }
        WAVE_LEFT_RIGHT -> {
            // Handle X-Translate & Rotate simultaneous condition
            computedModifier = computedModifier
                .offset(
                    x = xTranslate.dp,
                    y = 0f.dp
                )
                .rotate(rotate)
        }
        // Unlike FLOAT, the Y value is not negated here, so the 0 to -40 range becomes an offset
        // of 0 to -40 dp.
        BOUNCE -> {
            // Handle Y-Translate condition
            computedModifier = computedModifier.offset(
                x = 0f.dp,
                y = yTranslate.dp
            )
        }
        PULSE -> {
            // Handle Scale condition
            computedModifier = computedModifier.scale(scale)
        }
        else -> {
            // NOP condition
        }
    }
    return computedModifier
}

/**
 * getYTranslateValues pure method
 * Determine Y start, end and duration for animation spec.
 */
private fun getYTranslateValues(
    animatableViewType: AnimatableViewType
) = when (animatableViewType) {
    FLOAT -> Triple(0f, -40f, 2000)
    FLOAT_AND_ROTATE -> Triple(0f, -40f, 2000)
    WAVE_UP_DOWN -> Triple(0f, -30f, 1500)
    // At 600 ms per half-cycle this is the fastest motion. With RepeatMode.Reverse, one full
    // up-and-back cycle takes 1200 ms.
    BOUNCE -> Triple(0f, -40f, 600)
    else -> Triple(0f, 0f, 100)
}

/**
 * getXTranslateValues pure method
 * Determine X start, end and duration for animation spec.
 */
private fun getXTranslateValues(
    animatableViewType: AnimatableViewType
) = when (animatableViewType) {
    // The range is symmetric around 0, so the box sweeps 60 dp from side to side every 1500 ms.
    WAVE_LEFT_RIGHT -> Triple(-30f, 30f, 1500)
    else -> Triple(0f, 0f, 100)
}

/**
 * getRotateValues pure method
 * Determine Rotation start, end and duration for animation spec.
 */
private fun getRotateValues(
    animatableViewType: AnimatableViewType
) = when (animatableViewType) {
    // This swings ±6 degrees, a 12-degree sweep per 1500 ms half-cycle, or 3000 ms for a full
    // back-and-forth.
    ROTATE -> Triple(-6f, 6f, 1500)
    FLOAT_AND_ROTATE -> Triple(-6f, 6f, 1500)
    WAVE_UP_DOWN -> Triple(-6f, 6f, 1500)
    // The wider ±11-degree swing is used only by WAVE_LEFT_RIGHT.
    WAVE_LEFT_RIGHT -> Triple(-11f, 11f, 1500)
    else -> Triple(0f, 0f, 100)
}
