/*
 * Draws a journal walk card: a white, rounded box that can be tapped anywhere, holding a title, a
 * subtitle and an optional pair of buttons. When an image URL or custom content is given, the
 * inner column first reserves an empty 19:13 area at its top. A second box of the same shape is
 * then drawn later in the outer Box, so it sits over that reserved area. The image URL takes
 * priority over the content lambda. Two previews show the card with and without buttons.
 */
package com.dorlebex.ui.journal.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Card whose whole surface and its "View Activity" button both call viewActivityPressed;
 * viewAllPressed is only reachable through the "View All" button, so it has no effect when
 * showButtons is false.
 */
@Composable
fun JournalWalkCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    imageUrl: String?,
    showButtons: Boolean,
    viewAllPressed: () -> Unit,
    viewActivityPressed: () -> Unit,
    onImagePressed: (() -> Unit)? = null,
    content: @Composable (() -> Unit)?,
) {
    // Fixed white rather than a theme color, so the card stays white under both light and dark
    // themes.
    val canvasColor = Color.White
    Box(
        contentAlignment = Alignment.TopStart,
        modifier =
            modifier
                .clip(RoundedCornerShape(32.dp))
                .background(canvasColor)
                .clickable {
                    viewActivityPressed()
                },
    ) {
        // The translucent border sits on the inner column, and its 32dp corners match the outer
        // clip so the outline follows the card edge.
        Column(
            modifier =
                Modifier
                    .border(
                        width = 3.dp,
                        color = Color.Black.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(32.dp),
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Placeholder that reserves room for the image drawn on top of the card
            if (content != null || imageUrl != null) {
                // The condition here must match the overlay condition below, or the image would
                // cover the text or leave a gap. For example, at 380dp width the area is 380 × 13
                // / 19 = 260dp tall in both places.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(19 / 13f)
                            .clip(RoundedCornerShape(32.dp)),
                )
            }

            Column(
                modifier =
                    Modifier
                        .padding(
                            start = 24.dp,
                            end = 24.dp,
                            top = 24.dp,
                            bottom = 22.dp,
                        )
                        .fillMaxWidth(),

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    style =
                        WalkiesTheme.typography.titleRegular,
                )
                SpaceH(4.dp)
                Text(
                    text = subtitle,
                    style =
                        WalkiesTheme.typography.paragraphRegular.copy(color = WalkiesTheme.colors.textSecondary),
                )
                // The 24dp gap is added only together with the buttons, so a card without buttons
                // ends right after the subtitle padding.
                if (showButtons) {
                    SpaceH(24.dp)
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // With equal weights, the two buttons split the row width evenly after the
                        // 8dp gap.
                        WalkiesInlineButton(
                            modifier = Modifier.weight(1f),
                            title = "View All",
                            onClick = { viewAllPressed() },
                        )
                        WalkiesInlineButton(
                            modifier = Modifier.weight(1f),
                            title = "View Activity",
                            onClick = { viewActivityPressed() },
                            colors = ButtonDefaults.filledTonalButtonColors(WalkiesTheme.colors.primary, Color.White),
                        )
                    }
                }
            }
        }

        // It is drawn after the column, so it paints above it and fills the space reserved at the
        // top.
        if (content != null || imageUrl != null) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(19 / 13f)
                        .clip(RoundedCornerShape(32.dp)),
            ) {
                // The dark fill shows while the image loads and behind content that does not cover
                // the whole area.
                Box(modifier = Modifier.fillMaxSize().background(WalkiesTheme.colors.backgroundDark)) {
                    if (imageUrl != null) {
                        // The image has its own clickable, so a tap on it runs onImagePressed, if
                        // set, instead of the card's viewActivityPressed.
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier =
                                Modifier
                                    .clickable {
                                        onImagePressed?.invoke()
                                    },
                        )
                    } else {
                        // Custom content is shown only when imageUrl is null.
                        content?.invoke()
                    }
                }
            }
        }
    }
}

/**
 * Passes a null URL with empty content, so the preview shows the dark 19:13 area above the text
 * and both buttons.
 */
@PreviewLightDark
@Composable
private fun PrevewWalkCardWithButtons() {
    WalkiesTheme<JournalLightTheme> {
        JournalWalkCard(
            title = "Morning Walk",
            subtitle = "3.2 km in 45 min",
            imageUrl = null,
            showButtons = true,
            viewAllPressed = {},
            viewActivityPressed = {},
            content = {},
        )
    }
}

/**
 * Same inputs with showButtons off, so the preview ends at the subtitle.
 */
@PreviewLightDark
@Composable
private fun PrevewWalkCardNoButtons() {
    WalkiesTheme<JournalLightTheme> {
        JournalWalkCard(
            title = "Morning Walk",
            subtitle = "3.2 km in 45 min",
            imageUrl = null,
            showButtons = false,
            viewAllPressed = {},
            viewActivityPressed = {},
            content = {},
        )
    }
}
