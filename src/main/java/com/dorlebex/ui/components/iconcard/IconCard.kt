/*
 * Draws a single horizontal card row: an optional leading icon or slot, a column with an optional
 * title and subtitle, then an optional trailing slot, all styled from WalkiesTheme. IconCard first
 * builds one modifier chain (click handling, optional full width, theme padding) and then lays out
 * the row from left to right. The private previews wrap it in the light theme and cover the
 * different slot combinations.
 */
package com.dorlebex.ui.components.iconcard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * If both vector and leading are passed, only vector is drawn. The default colors read
 * WalkiesTheme, so callers that rely on them need a WalkiesTheme above them.
 */
@Composable
public fun IconCard(
    modifier: Modifier = Modifier,
    vector: ImageVector? = null,
    leading: @Composable (() -> Unit)? = null,
    iconColor: Color = WalkiesTheme.colors.primary,
    titleColor: Color = WalkiesTheme.colors.textPrimary,
    trailing: @Composable (() -> Unit)? = null,
    title: String? = null,
    small: Boolean = false,
    subtitle: String? = null,
    fillWidth: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // When onClick is null, no clickable modifier is added, so the row gets no click handling or
    // press indication.
    val clickableModifier = if (onClick != null) modifier.clickable(onClick = onClick) else modifier
    // small only changes the vertical padding. The horizontal padding stays at the large dimension
    // either way.
    val verticalPadding = if (small) WalkiesTheme.dimens.small else WalkiesTheme.dimens.large
    // Order matters: padding comes after clickable and fillMaxWidth, so the padded area counts as
    // part of the click target and the full width.
    val rowModifier =
        clickableModifier
            .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier)
            .padding(horizontal = WalkiesTheme.dimens.large, vertical = verticalPadding)

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spacer after the leading content is added only when an icon or a leading slot is
        // actually drawn. With neither, the text starts right at the padding.
        if (vector != null) {
            Icon(
                imageVector = vector,
                contentDescription = null,
                tint = iconColor,
            )
            SpaceW()
        } else if (leading != null) {
            leading()
            SpaceW()
        }
        // With fillWidth, weight(1f) lets the text column take all leftover width, which pushes
        // trailing to the far end. Without it, trailing sits just after the text.
        Column(
            modifier = if (fillWidth) Modifier.weight(1f) else Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (title != null) {
                Text(
                    text = title,
                    style = WalkiesTheme.typography.titleRegular.copy(color = titleColor),
                )
            }
            // The small gap above the subtitle is added whenever a subtitle exists, even if there
            // is no title.
            if (subtitle != null) {
                SpaceH(height = WalkiesTheme.dimens.xxSmall)
                Text(
                    text = subtitle,
                    style =
                        WalkiesTheme.typography.paragraphSmall.copy(
                            color = WalkiesTheme.colors.textSecondary,
                        ),
                )
            }
        }
        // This fixed 24dp gap is added even when trailing is null, so the row always ends with
        // that empty space after the text.
        SpaceW(width = 24.dp)
        trailing?.invoke()
    }
}

@Preview
@Composable
private fun SimpleIconCard() {
    // Every preview wraps the card in the light theme because IconCard reads its colors,
    // typography and dimensions from WalkiesTheme.
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(
            title = "Title",
        )
    }
}

@Preview
@Composable
private fun IconCardWithIcon() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(
            iconColor = WalkiesTheme.colors.secondary,
            vector = Icons.Default.Info,
            title = "Title",
            titleColor = WalkiesTheme.colors.secondary,
        )
    }
}

@Preview
@Composable
private fun IconCardWithIconTwoLine() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(
            iconColor = WalkiesTheme.colors.secondary,
            vector = Icons.Default.Info,
            title = "Title",
            titleColor = WalkiesTheme.colors.secondary,
            subtitle = "Subtitle",
        )
    }
}

@Preview
@Composable
private fun IconCardWithLeadingComposable() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(
            leading =
                {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                    )
                },
            title = "Title",
        )
    }
}

@Preview
@Composable
private fun IconCardWithCheckTwoLineAndTrailing() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(
            leading =
                {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                    )
                },
            title = "Title",
            subtitle = "Subtitle",
            trailing =
                {
                    Text(
                        text = "Trailing",
                        style = WalkiesTheme.typography.paragraphSmall,
                    )
                },
        )
    }
}

@Preview
@Composable
private fun IconCardWithChevronTwoLineAndTrailing() {
    WalkiesTheme<WalkiesLightTheme> {
        // Same layout as the previous preview, but with a ChevronLeft icon in the leading slot
        // instead of Check.
        IconCard(
            leading =
                {
                    Icon(
                        imageVector = Icons.Default.ChevronLeft,
                        contentDescription = null,
                    )
                },
            title = "Title",
            subtitle = "Subtitle",
            trailing =
                {
                    Text(
                        text = "Trailing",
                        style = WalkiesTheme.typography.paragraphSmall,
                    )
                },
        )
    }
}

@Preview
@Composable
private fun IconCardWithSubtitle() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(
            title = "Title",
            subtitle = "Subtitle",
        )
    }
}
