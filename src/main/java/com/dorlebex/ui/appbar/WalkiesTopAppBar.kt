/*
 * Draws the app's small and large top app bars, whose background turns to a theme color once
 * scrolled content slides under them, plus a search field to use as a bar title. Each bar reads
 * the overlap fraction from the given scroll behavior, picks a target color, animates toward it
 * and paints it on a Column. That Column wraps a Material bar with transparent containers and any
 * optional content placed below the bar. Navigation and action buttons are all drawn through the
 * iconButton extension.
 */
package com.dorlebex.ui.appbar

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import com.dorlebex.ui.textfield.InvisibleTextField
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Search input for top app bars, built on [InvisibleTextField].
 */
@Composable
fun SearchBarTextField(
    value: String,
    onValueChanged: (String) -> Unit,
    focusRequester: FocusRequester,
    placeholder: String,
) = InvisibleTextField(
    value = value,
    onValueChanged = onValueChanged,
    focusRequester = focusRequester,
    placeholderText = placeholder
)

/**
 * Common small top app bar implementation.
 */
@Composable
fun WalkiesSmallAppBar(
    title: String,
    titleComposable: (@Composable () -> Unit)? = null,
    containerColor: Color = Color.Unspecified,
    navAction: WalkiesAppBarAction,
    actions: List<WalkiesAppBarAction>,
    scrollBehavior: TopAppBarScrollBehavior,
    content: (@Composable () -> Unit)? = null
) {

    // Reading overlappedFraction from the scroll state here makes the bar recompose as the list
    // scrolls under it.
    val overlapFraction = scrollBehavior.state.overlappedFraction
    // Past 20% overlap the bar takes backgroundMedium; at or below it, the caller's color. For
    // example, 0.25 gives backgroundMedium and 0.2 gives containerColor.
    val contColor =
        if (overlapFraction > 0.2f) WalkiesTheme.colors.backgroundMedium
        else containerColor
    
    // The color changes over 500 ms at a constant rate, so crossing the threshold fades rather
    // than jumps.
    val topBarBackgroundColor by animateColorAsState(
        targetValue = contColor,
        animationSpec = tween(durationMillis = 500, easing = LinearEasing),
        label = "topBarColorAnim"
    )

    // The animated color is painted here rather than on the TopAppBar, so the bar and the content
    // below it share one background.
    Column(
        modifier = Modifier.background(topBarBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Both container colors are transparent so the Material bar doesn't cover the Column's
        // animated background.
        TopAppBar(
            title = {
                if (titleComposable != null) titleComposable.invoke()
                else Text(text = title)
            },
            navigationIcon = { navAction.iconButton() },
            actions = { actions.map { action -> action.iconButton() } },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                scrolledContainerColor = Color.Transparent,
                navigationIconContentColor = WalkiesTheme.colors.textSecondary,
                actionIconContentColor = WalkiesTheme.colors.textSecondary
            ),
            scrollBehavior = scrollBehavior
        )

        // Optional content sits directly under the bar, inside the same colored Column.
        content?.invoke()
    }
}

/**
 * Common large top app bar implementation.
 */
@Composable
fun WalkiesLargeAppBar(
    title: String,
    containerColor: Color = Color.Unspecified,
    navAction: WalkiesAppBarAction,
    actions: List<WalkiesAppBarAction>,
    scrollBehavior: TopAppBarScrollBehavior,
    content: (@Composable () -> Unit)? = null
) {

    val overlapFraction = scrollBehavior.state.overlappedFraction
    // The large bar switches earlier than the small one, at more than 10% overlap.
    val contColor =
        if (overlapFraction > 0.1f) WalkiesTheme.colors.backgroundMedium
        else containerColor
    
    val topBarBackgroundColor by animateColorAsState(
        targetValue = contColor,
        animationSpec = tween(durationMillis = 500, easing = LinearEasing),
        label = "topBarColorAnim"
    )


    // The same Column layout as the small bar, so the large title and any content share the
    // animated background.
    Column(
        modifier = Modifier.background(topBarBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        LargeTopAppBar(
            title = { Text(text = title) },
            navigationIcon = { navAction.iconButton() },
            actions = { actions.map { action -> action.iconButton() } },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                scrolledContainerColor = Color.Transparent,
                actionIconContentColor = WalkiesTheme.colors.textSecondary,
                navigationIconContentColor = WalkiesTheme.colors.textSecondary
            ),
            scrollBehavior = scrollBehavior
        )

        // The large bar also takes optional content, placed directly under it in the same colored
        // Column.
        content?.invoke()
    }
}

/**
 * Renders one action as an icon button that calls the action's onClick when tapped.
 */
@Composable
fun WalkiesAppBarAction.iconButton() {
    IconButton(
        onClick = { onClick() }
    ) {
        // When the action has no tint, its icon falls back to textSecondary.
        if (icon != null) Icon(
            imageVector = icon,
            contentDescription = null,
            tint = tint ?: WalkiesTheme.colors.textSecondary
        )
        // A custom composable is drawn as well as the icon when both are set, so one button can
        // show both.
        if (composable != null) composable.invoke()
    }
}
