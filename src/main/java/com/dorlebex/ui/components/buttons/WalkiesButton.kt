/*
 * Themed Material 3 buttons built on FilledTonalButton and ExtendedFloatingActionButton, each
 * taking its colors, padding and typography from WalkiesTheme at composition time. Most labels
 * pass their theme font size through nonScaledSp, so the text keeps the same size whatever font
 * scale the user sets. The stacked and inline buttons show loading by drawing a spinner over
 * content that is still laid out but made invisible. The @WalkiesPreview functions at the end
 * render each variant inside a WalkiesTheme so it can be viewed in the IDE.
 */
package com.dorlebex.ui.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorlebex.ui.R
import com.dorlebex.ui.preview.WalkiesPreview
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Main filled button. condensed switches two things together: vertical padding goes from large to
 * small, and the label style goes from buttonRegular to buttonSmall. Horizontal padding stays at
 * xLarge in both cases, and the content color defaults to white over the theme's primary color.
 */
@Composable
fun WalkiesPrimaryButton(
    modifier: Modifier = Modifier,
    condensed: Boolean = false,
    title: String,
    containerColor: Color = WalkiesTheme.colors.primary,
    contentColor: Color = Color.White,
    onClick: () -> Unit,
) {
    FilledTonalButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.filledTonalButtonColors(
            containerColor = containerColor,
            contentColor = contentColor,
        ),
        contentPadding = PaddingValues(
            horizontal = WalkiesTheme.dimens.xLarge,
            vertical = if (condensed) WalkiesTheme.dimens.small else WalkiesTheme.dimens.large,
        )
    ) {
        // Only the font size is replaced in the copied style, so weight, letter spacing and line
        // height still come from the theme and still follow the system font scale.
        Text(
            text = title,
            style = if (condensed) {
                WalkiesTheme.typography.buttonSmall.copy(
                    fontSize = WalkiesTheme.typography.buttonSmall.fontSize.nonScaledSp
                )
            } else {
                WalkiesTheme.typography.buttonRegular.copy(
                    fontSize = WalkiesTheme.typography.buttonRegular.fontSize.nonScaledSp
                )
            }
        )
    }
}

/**
 * Same frame, padding and loading behaviour as WalkiesInlineButton, but the optional icon sits
 * above the title in a centred column instead of beside it.
 */
@Composable
fun WalkiesStackedButton(
    modifier: Modifier = Modifier,
    title: String,
    icon: ImageVector? = null,
    loading: Boolean = false,
    colors: ButtonColors = ButtonDefaults.filledTonalButtonColors(
        containerColor = WalkiesTheme.colors.backgroundSelected,
        contentColor = WalkiesTheme.colors.primary,
    ),
    elevated: Boolean = false,
    onClick: () -> Unit,
) {
    val density = LocalDensity.current

    // The elevated-button elevation is used on a tonal button, so elevated only changes the
    // resting shadow: 2.dp when true and 0.dp when false.
    FilledTonalButton(
        onClick = onClick,
        modifier = modifier,
        colors = colors,
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = if (elevated) 2.dp else 0.dp
        ),
        contentPadding = PaddingValues(
            horizontal = WalkiesTheme.dimens.large,
            vertical = WalkiesTheme.dimens.medium,
        )
    ) {
        // The Box stacks the spinner and the label on top of each other and takes the size of the
        // larger child. With a 24.dp spinner, that is normally the label row.
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // The spinner is centred inside the Box, and its color is always the theme's primary
            // color, not the colors argument passed in.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center),
                    color = WalkiesTheme.colors.primary,
                    strokeWidth = 2.dp,
                )
            }
            // Setting alpha to 0 hides the row but it is still measured and placed. The button
            // therefore keeps the same width and height whether or not it is loading; only what is
            // drawn changes.
            Row(
                modifier = Modifier.alpha(if (loading) 0f else 1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // fillMaxWidth makes the column span all the width the button gives it, so
                // CenterHorizontally centres the icon and title across that width. spacedBy puts a
                // 2.dp gap between each child.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    if (icon != null) {
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                        )
                        SpaceW(WalkiesTheme.dimens.small)
                    }
                    Text(
                        text = title,
                        style = WalkiesTheme.typography.buttonSmall.copy(
                            fontSize = WalkiesTheme.typography.buttonSmall.fontSize.nonScaledSp
                        )
                    )
                }
            }
        }
    }
}

/**
 * Icon and title sit in a single row, both vertically centred. Without an icon, only the title is
 * shown, with no leading gap.
 */
@Composable
fun WalkiesInlineButton(
    modifier: Modifier = Modifier,
    title: String,
    icon: ImageVector? = null,
    loading: Boolean = false,
    colors: ButtonColors = ButtonDefaults.filledTonalButtonColors(
        containerColor = WalkiesTheme.colors.backgroundSelected,
        contentColor = WalkiesTheme.colors.primary,
    ),
    elevated: Boolean = false,
    onClick: () -> Unit,
) {
    val density = LocalDensity.current

    FilledTonalButton(
        onClick = onClick,
        modifier = modifier,
        colors = colors,
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = if (elevated) 2.dp else 0.dp
        ),
        contentPadding = PaddingValues(
            horizontal = WalkiesTheme.dimens.large,
            vertical = WalkiesTheme.dimens.medium,
        )
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center),
                    color = WalkiesTheme.colors.primary,
                    strokeWidth = 2.dp,
                )
            }
            Row(
                modifier = Modifier.alpha(if (loading) 0f else 1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                    )
                    SpaceW(WalkiesTheme.dimens.small)
                }
                Text(
                    text = title,
                    style = WalkiesTheme.typography.buttonSmall.copy(
                        fontSize = WalkiesTheme.typography.buttonSmall.fontSize.nonScaledSp
                    )
                )

            }
        }
    }
}

/**
 * Icon-only button. Content padding is zero, so the icon sits directly inside the button's own
 * minimum size. It uses buttonColors rather than filledTonalButtonColors, with the same
 * selected-background and primary colors as the other buttons.
 */
@Composable
fun WalkiesIconButton(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    FilledTonalButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = WalkiesTheme.colors.backgroundSelected,
            contentColor = WalkiesTheme.colors.primary,
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
        )
    }
}

/**
 * Extended FAB with a fixed 2.dp resting elevation and the selected-background container color.
 * Unlike most of the other buttons here, modifier and icon have no default values. The title uses
 * the default Text style, not nonScaledSp.
 */
@Composable
fun WalkiesExtendedFAB(
    modifier: Modifier,
    onClick: () -> Unit,
    icon: ImageVector?,
    trailing: @Composable (() -> Unit)? = null,
    title: String,
    loading: Boolean = false,
) {
    val elevation = FloatingActionButtonDefaults.elevation(
        defaultElevation = 2.dp,
    )

    ExtendedFloatingActionButton(
        onClick = { onClick() },
        modifier = modifier,
        containerColor = WalkiesTheme.colors.backgroundSelected,
        elevation = elevation,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The trailing slot is drawn only inside this branch. When icon is null, trailing is
            // skipped and the title starts at the leading edge. For example, with an icon and a
            // trailing slot the row reads: icon, xxSmall gap, trailing, medium gap, title.
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                )
                if (trailing != null) {
                    SpaceW(WalkiesTheme.dimens.xxSmall)
                    trailing()
                }
                SpaceW(WalkiesTheme.dimens.medium)
            }
            Text(text = title)
            // Here loading adds a 16.dp spinner after the title, and the title stays visible. The
            // stacked and inline buttons instead hide their label behind the spinner.
            if (loading) {
                SpaceW(WalkiesTheme.dimens.medium)
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = WalkiesTheme.colors.primary,
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}

/**
 * Sign-in button on a white container with a fixed English label; the text color comes from the
 * theme's googleButtonTextColor.
 */
@Composable
fun WalkiesGoogleButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    FilledTonalButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.filledTonalButtonColors(
            containerColor = Color.White,
            contentColor = WalkiesTheme.colors.googleButtonTextColor,
        ),
        contentPadding = PaddingValues(
            horizontal = WalkiesTheme.dimens.large,
            vertical = WalkiesTheme.dimens.large,
        ),
    ) {
        // Color.Unspecified turns off tinting, so the logo is drawn in its own colors instead of
        // the content color.
        Icon(
            modifier = Modifier.size(20.dp),
            painter = painterResource(id = R.drawable.google_logo),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        SpaceW()
        Text(
            text = "Sign in with Google",
            style = WalkiesTheme.typography.buttonSmall.copy(
                fontSize = WalkiesTheme.typography.buttonSmall.fontSize.nonScaledSp
            )
        )
    }
}

// Font size that ignores the user's font scale setting.
val TextUnit.nonScaledSp
    /**
     * Divides the value by the current fontScale so that the system's sp scaling cancels out. For
     * example, 16.sp at fontScale 1.5 becomes about 10.67.sp, which renders at the same pixel size
     * as 16.sp at scale 1.0. Only the numeric value is read and the result is always sp. Because
     * the getter reads LocalDensity, it can only be called during composition.
     */
    @Composable get() = (this.value / LocalDensity.current.fontScale).sp

/**
 * Each preview wraps its button in a WalkiesTheme with a light theme type, because the buttons
 * read WalkiesTheme colors, dimens and typography.
 */
@WalkiesPreview
@Composable
private fun PreviewPrimaryButton() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesPrimaryButton(
            title = "OK",
            onClick = {},
        )
    }
}

@WalkiesPreview
@Composable
private fun PreviewPrimaryButtonCondense() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesPrimaryButton(
            condensed = true,
            title = "OK",
            onClick = {},
        )
    }
}

@WalkiesPreview
@Composable
private fun PreviewInlineButton() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesInlineButton(
            title = "Upload",
            onClick = {},
        )
    }
}

@WalkiesPreview
@Composable
private fun PreviewInlineButtonWithIcon() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesInlineButton(
            title = "Upload",
            icon = Icons.Default.Edit,
            onClick = {},
        )
    }
}

/**
 * Shows the loading state: the spinner is drawn over an invisible label, so the button looks the
 * same size as in the preview without loading.
 */
@WalkiesPreview
@Composable
private fun PreviewInlineButtonWithIconLoading() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesInlineButton(
            title = "Upload",
            icon = Icons.Default.Edit,
            loading = true,
            onClick = {},
        )
    }
}

@WalkiesPreview
@Composable
private fun PreviewIconButton() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesIconButton(
            icon = Icons.Default.Edit,
            onClick = {},
        )
    }
}

/**
 * Unlike the previews above, this one and the two after it are public rather than private.
 */
@WalkiesPreview
@Composable
fun PreviewExtendedFAB() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesExtendedFAB(
            modifier = Modifier,
            onClick = {},
            icon = Icons.Default.Add,
            title = "Column",
        )
    }
}

@WalkiesPreview
@Composable
fun PreviewExtendedFABLoading() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesExtendedFAB(
            modifier = Modifier,
            onClick = {},
            icon = Icons.Default.Edit,
            title = "Column",
            loading = true,
        )
    }
}

@WalkiesPreview
@Composable
fun PreviewGoogleButton() {
    // This is the only preview that uses JournalLightTheme instead of WalkiesLightTheme.
    WalkiesTheme<JournalLightTheme> {
        // The trailing lambda is passed as onClick, which here does nothing.
        WalkiesGoogleButton {

        }
    }
}
