/*
 * Renders a white journal card with rounded corners that shows a bulletin and, when a photo URL is
 * present, a cropped photo across its top. JournalDropOffCard stacks two layers in one Box. The
 * bordered text column comes first. The photo is drawn after it, on top. The column reserves an
 * empty area of the same size as the photo so the text begins below the picture. BulletinContent
 * lays out the date, title and shortened body text.
 */
package com.dorlebex.ui.journal.components.cards

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatDateAndTime
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Preview of the card with a remote photo above the bulletin.
 */
@Preview
@Composable
private fun PreviewJournalDropOffCard() {
    WalkiesTheme<JournalLightTheme> {
        JournalDropOffCard(
            data = DropOffCardData(
                photoUrl = "https://cdn.pixabay.com/photo/2025/06/01/15/05/dog-9637345_1280.jpg",
                content = DropOffCardContent.Bulletin(
                    date = Timestamp.now(),
                    title = "TRAVELING SOON?",
                    content = "We're going on our much-needed summer vacay and need coverage. If anyone can help us out, please let me know!\n\nSee you in paradise.\n- robin from Pebble"
                ),
            )
        )

    }
}

/**
 * Preview without photoUrl, so neither the spacer nor the photo layer is composed and the text
 * starts at the top.
 */
@Preview
@Composable
private fun PreviewJournalDropOffCardNoImage() {
    WalkiesTheme<JournalLightTheme> {
        JournalDropOffCard(
            data = DropOffCardData(
                content = DropOffCardContent.Bulletin(
                    date = Timestamp.now(),
                    title = "TRAVELING SOON?",
                    content = "We're going on our much-needed summer vacay and need coverage. If anyone can help us out, please let me know!\n\nSee you in paradise.\n- robin from Pebble"
                ),
            )
        )

    }
}

/**
 * Tapping the card calls onClick. The clickable modifier is applied even when onClick is null, in
 * which case a tap does nothing. Clickable comes after clip, so the touch area follows the 32 dp
 * rounded shape.
 */
@Composable
fun JournalDropOffCard(
    modifier: Modifier = Modifier,
    data: DropOffCardData,
    onClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    Box(
        modifier = modifier
            .background(Color.White)
            .clip(RoundedCornerShape(32.dp))
            .clickable { onClick?.invoke() } ,
    ) {
        // The border wraps the whole column, including the reserved photo area. The photo layer
        // covers the top of that border.
        Column(
            modifier = Modifier
                .border(
                    width = 3.dp,
                    color = Color.Black.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(32.dp)
                ) ,
        ) {
            // Uses the same width and aspect ratio as the photo box below, so both have the same
            // height. Without this spacer, the photo would cover the start of the text.
            if(data.photoUrl != null) {
                // Reserves the space of the photo that is drawn on top of the column
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.4615384615384615f)
                        .clip(RoundedCornerShape(32.dp))
                )
            }
            // Picks the body layout from the content type. Bulletin content goes to
            // BulletinContent.
            when(data.content) {
                is DropOffCardContent.Bulletin -> BulletinContent(data.content)
            }
        }
        // Declared after the column so Box draws it on top, anchored at the top start like the
        // spacer.
        if(data.photoUrl != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.4615384615384615f)
                    .clip(RoundedCornerShape(32.dp))
            ) {
                // Fills the photo area with the theme's dark background. This color shows until
                // the image has loaded, or wherever the image does not cover the area.
                Box(
                   modifier = Modifier
                       .fillMaxSize()
                       .background(WalkiesTheme.colors.backgroundDark)
                ) {
                    // Crop scales the image to cover its box and cuts off the overflow. A null
                    // contentDescription marks the image as decorative for accessibility.
                    AsyncImage(
                        model = data.photoUrl,
                        contentDescription = null,
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

@Composable
private fun BulletinContent(
    bulletin: DropOffCardContent.Bulletin
) {
    // The context is needed to format the timestamp.
    val context = LocalContext.current
    Column(modifier = Modifier
        .padding(24.dp)
        .fillMaxWidth()
    ) {
        Text(
            text = bulletin.date.formatDateAndTime(context),
            style = WalkiesTheme.typography.paragraphRegular.copy(
                color = WalkiesTheme.colors.textSecondary
            ),
        )
        SpaceH(4.dp)
        Text(
            text = bulletin.title,
            style = WalkiesTheme.typography.titleRegular,
        )
        SpaceH()
        // The body is cut to three lines with an ellipsis, which keeps the card's height bounded
        // for long bulletins.
        Text(
            text = bulletin.content,
            style = WalkiesTheme.typography.paragraphRegular,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }
}
