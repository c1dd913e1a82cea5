/*
 * Draws a rounded white card with an optional image above a title, a subtitle and an optional pair
 * of buttons. The image is laid out in two steps inside one Box aligned to the top start. The
 * Column first reserves an empty area of the image's size, and the image is then drawn as a later
 * child of the Box, so it sits over that reserved area. Taps go to the caller's lambdas, and the
 * card keeps no state of its own.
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * imageUrl decides whether an image area exists at all. When it is null, both the reserved space
 * and the image are skipped, so the text starts at the card's top edge. cardPressed defaults to
 * null.
 */
@Composable
fun JournalBoardingCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    imageUrl: String?,
    showButtons: Boolean,
    viewAllPressed: () -> Unit,
    viewActivityPressed: () -> Unit,
    cardPressed: (() -> Unit)? = null,
) {
    // Clip comes before background so the white fill follows the 32dp corners. One clickable
    // covers the whole card and calls viewActivityPressed. A second clickable is chained only when
    // cardPressed is given; otherwise the empty Modifier leaves the chain unchanged.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(Color.White)
        .clickable { viewActivityPressed() }
        .then(cardPressed?.let{Modifier.clickable { cardPressed() } } ?: Modifier),

        contentAlignment = Alignment.TopStart
    ) {
        // The 3dp border at 10% black uses the same 32dp shape as the outer clip, so the outline
        // follows the card's corners.
        Column(
            modifier = Modifier
                .border(width = 3.dp,
                    shape = RoundedCornerShape(32.dp),
                    color = Color.Black.copy(alpha = 0.1f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This empty Box and the image Box at the end must keep the same width fill, aspect
            // ratio and shape. If they differ, the image would overlap the title or leave a gap
            // above it.
            imageUrl?.let {
                // reserve space for the image
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.4615384f)
                    .clip(RoundedCornerShape(32.dp)))
            }
            Column(
                modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 22.dp, top = 24.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    style = WalkiesTheme.typography.titleRegular

                )
                SpaceH(4.dp)
                Text(
                    text = subtitle,
                    style = WalkiesTheme.typography.paragraphRegular.copy(color = WalkiesTheme.colors.textSecondary)
                )

                // When showButtons is false, the Row and its 24dp gap are left out, so the card
                // ends 22dp below the subtitle because of the bottom padding.
                if (showButtons) {
                    SpaceH(24.dp)
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both buttons have weight 1f, so they split the row's width equally after
                        // the 8dp spacing.
                        WalkiesInlineButton(
                            modifier = Modifier.weight(1f),
                            title = "View All",
                            onClick = viewAllPressed
                        )
                        // This button calls the same viewActivityPressed as a tap on the card
                        // body. It replaces the default colors with the theme's primary color and
                        // white text.
                        WalkiesInlineButton(
                            modifier = Modifier.weight(1f),
                            title = "View Activity",
                            onClick = viewActivityPressed,
                            colors = ButtonDefaults.filledTonalButtonColors(containerColor = WalkiesTheme.colors.primary, contentColor = Color.White)
                        )
                    }
                }
            }
        }

        // This Box is declared after the Column, so it is drawn on top of it, at the top start
        // corner where the spacer left room.
        imageUrl?.let {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.4615384f)
                    .clip(RoundedCornerShape(32.dp))
            ) {
                // The dark background fills the clipped area and shows wherever the image does not
                // cover it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(WalkiesTheme.colors.backgroundDark)
                ) {
                    // Crop scales the image to fill the whole area and cuts off whatever
                    // overflows. contentDescription is null, so accessibility services get no
                    // description of the image.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

/**
 * Preview with showButtons true. The button lambdas do nothing, and cardPressed keeps its null
 * default.
 */
@Preview
@Composable
private fun PreviewSittingCardWithButtons() {
    WalkiesTheme<JournalLightTheme> {
        JournalBoardingCard(
            modifier = Modifier.padding(24.dp),
            title = "Dog Parks Near You",
            subtitle = "Detailed information from the Dog Friendly App",
            imageUrl = "https://images.dogfriendly.com/uploads/locations/1718380388354-featured.png/fit-in/900x500",
            showButtons = true,
            viewAllPressed = {},
            viewActivityPressed = {},
        )
    }
}

/**
 * Same content as the preview above but with showButtons false, to show the card without the
 * button row.
 */
@Preview
@Composable
private fun PrevewSittingCardNoButtons() {
    WalkiesTheme<JournalLightTheme> {
        JournalBoardingCard(
            modifier = Modifier.padding(24.dp),
            title = "Dog Parks Near You",
            subtitle = "Detailed information from the Dog Friendly App",
            imageUrl = "https://images.dogfriendly.com/uploads/locations/1718380388354-featured.png/fit-in/900x500",
            showButtons = false,
            viewAllPressed = {},
            viewActivityPressed = {},
        )
    }
}
