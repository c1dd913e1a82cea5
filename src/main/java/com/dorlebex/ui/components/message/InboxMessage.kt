/*
 * Draws one chat message as a rounded bubble, placed at the end edge for the user's own messages
 * and at the start edge for others, with an optional status line beneath. InboxMessage picks
 * alignment, side inset, bubble colour and text colour from the single isFromSelf flag. The two
 * nullable flags then decide whether the status line appears and what it says. The preview
 * functions render this composable inside the light theme for each of these states.
 */
package com.dorlebex.ui.components.message

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The caller's modifier goes on the full-width row Box, not on the outer Column.
 */
@Composable
fun InboxMessage(
    modifier: Modifier = Modifier,
    isFromSelf: Boolean,
    message: String,
    backgroundColor: Color = Color.White,
    isDelivered: Boolean? = null,
    isRead: Boolean? = null,
    onClick: () -> Unit,

) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = WalkiesTheme.dimens.small),
        ) {
            // The 48dp inset is applied only on the side away from the sender, so a long message
            // never reaches the far edge. Because padding comes before background and clickable,
            // the gap stays uncoloured and does not respond to clicks.
            Box(
                modifier = Modifier
                    .align(if (!isFromSelf) Alignment.CenterStart else Alignment.CenterEnd)
                    .padding(
                        start = if (!isFromSelf) 0.dp else 48.dp,
                        end = if (isFromSelf) 0.dp else 48.dp,
                    )
                    .background(
                        shape = RoundedCornerShape(size = 22.dp),
                        color = if (!isFromSelf) backgroundColor else WalkiesTheme.colors.secondary,
                    )
                    .clickable { onClick() }
            ) {
                Text(
                    modifier = Modifier
                        .padding(all = WalkiesTheme.dimens.medium),
                    style = WalkiesTheme.typography.paragraphRegular.copy(
                        color = if (!isFromSelf) WalkiesTheme.colors.textPrimary else Color.White,
                    ),
                    text = message
                )
            }
        }
        // The line shows when either flag is non-null. isRead == true takes precedence; any other
        // case reads "Delivered", so isDelivered = false with isRead = null still shows
        // "Delivered".
        if (isDelivered != null || isRead != null) {
            // Define what to show
            val text = if (isRead == true) "Read" else "Delivered"
            val style = WalkiesTheme.typography.titleVerySmall.copy(
                color = WalkiesTheme.colors.textSecondary
            )
            // Alignment.End places the status text at the end edge of the Column, under the user's
            // own bubbles, and the 24dp end padding sets it inward from that edge.
            Text(
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(
                        end = 24.dp,
                        bottom = 8.dp,
                    ),
                textAlign = TextAlign.Right,
                style = style,
                text = text
            )
        }
    }
}

/**
 * Each preview wraps the message in the light theme, which supplies the dimens, colours and
 * typography read through WalkiesTheme.
 */
@Composable
@Preview(showBackground = true)
fun PreviewMessageFromSelf() {
    WalkiesTheme<WalkiesLightTheme> {
        InboxMessage(isFromSelf = true, message = "Хелоу, алоо, пијемо?", onClick = {})
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewMessageNotFromSelf() {
    WalkiesTheme<WalkiesLightTheme> {
        InboxMessage(isFromSelf = false, message = "Хелоу, алоо, пијемо?", onClick = {})
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewMessageFromSelfDelivered() {
    WalkiesTheme<WalkiesLightTheme> {
        InboxMessage(isFromSelf = true, message = "Хелоу, алоо, пијемо?", isDelivered = true, onClick = {})
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewMessageFromSelfRead() {
    WalkiesTheme<WalkiesLightTheme> {
        InboxMessage(isFromSelf = true, message = "Хелоу, алоо, пијемо?", isRead = true, onClick = {})
    }
}
