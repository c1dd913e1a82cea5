/*
 * Renders one pet-sitting update as a flat, white, rounded card. The top row holds a tinted icon,
 * a title and subtitle, and an optional delete button. Below it sits either a square picture or a
 * square video thumbnail with a play icon overlaid. PetSittingUpdateCard owns the card surface and
 * its long press, then passes the data and the remaining callbacks to PetSittingUpdateCardContent,
 * which picks what to draw from the PetSittingUpdateCardData fields that are set. Gestures are
 * split three ways: a card long press reaches onClick, media taps reach onEdit, and the delete
 * button reaches onDelete.
 */
package com.dorlebex.ui.components.cards

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.firebase.Timestamp
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Every callback is optional, and onEdit and onDelete pass straight through to the content, so the
 * card surface itself reacts only to a long press, and only through onClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PetSittingUpdateCard(
    modifier: Modifier = Modifier,
    data: PetSittingUpdateCardData,
    onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    val context = LocalContext.current

    // One shape serves both the clip and the Card, so the press indication and the card outline
    // share the same rounded corners.
    val shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)

    // Stable click handlers
    val clickHandler = remember(onClick, data) {
        {
            // The handler is keyed on data as well as onClick, so this check reads the current
            // update's time rather than one captured earlier. An update with a null time makes a
            // long press do nothing, as in three of the four previews.
            if (data.time != null) {
                onClick?.invoke()
            }
        }
    }

    // combinedClickable requires an onClick, so it gets this empty lambda, remembered once with no
    // keys because it captures nothing.
    val editHandler = remember {
        {

        }
    }

    // The clip is applied before combinedClickable so the press indication is drawn inside the
    // rounded shape. Zero elevation keeps the card flat against its white container.
    Card(
        // A long press triggers the click handler; a plain tap does nothing
        modifier = modifier
            .clip(shape)
            .combinedClickable(
                onLongClick = clickHandler,
                onClick = editHandler,
            ),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // Only the content receives onEdit and onDelete; the card surface never calls either of
        // them.
        PetSittingUpdateCardContent(
            data = data,
            onEdit = onEdit,
            onDelete = onDelete,
            context = context
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSittingUpdate() {
    WalkiesTheme<WalkiesLightTheme> {
        // This is the only preview with a time set, so it is the only one whose card answers a
        // long press; onClick here is an empty lambda.
        PetSittingUpdateCard(
            data = PetSittingUpdateCardData(
                icon = Icons.Rounded.Pets,
                iconColor = WalkiesTheme.colors.secondary,
                title = "Great activity today! The pet was very happy.",
                subtitle = "10:30 AM",
                time = Timestamp.now(),
                type = PetSittingUpdateType.note
            ),
            onClick = { },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSittingUpdateWithImage() {
    WalkiesTheme<WalkiesLightTheme> {
        // An empty title skips the title Text, leaving only the subtitle beside the icon, with the
        // picture drawn below.
        PetSittingUpdateCard(
            data = PetSittingUpdateCardData(
                icon = Icons.Rounded.Pets,
                iconColor = WalkiesTheme.colors.secondary,
                title = "",
                subtitle = "2 hours ago",
                imageUrl = "https://example.com/pet-photo.jpg",
                type = PetSittingUpdateType.picture
            ),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSittingUpdateNoteAndImage() {
    WalkiesTheme<WalkiesLightTheme> {
        // The long multi-paragraph title wraps inside the weighted text column, and the picture
        // follows because imageUrl is set.
        PetSittingUpdateCard(
            data = PetSittingUpdateCardData(
                icon = Icons.Rounded.Pets,
                iconColor = WalkiesTheme.colors.secondary,
                subtitle = "2 hours ago",
                title = "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book.\n" +
                        "\n" +
                        "It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum",
                imageUrl = "https://example.com/pet-photo.jpg",
                type = PetSittingUpdateType.noteWithPicture
            ),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSittingUpdateWithVideo() {
    WalkiesTheme<WalkiesLightTheme> {
        // Of the two URLs, only videoThumbnailUrl reaches the layout. With no imageUrl set, the
        // content falls through to VideoThumbnail.
        PetSittingUpdateCard(
            data = PetSittingUpdateCardData(
                icon = Icons.Rounded.Pets,
                iconColor = WalkiesTheme.colors.secondary,
                title = "Video of the pet's afternoon nap time.",
                subtitle = "3 hours ago",
                videoUrl = "https://example.com/pet-video.mp4",
                videoThumbnailUrl = "https://example.com/pet-photo.jpg",
                type = PetSittingUpdateType.video
            ),
        )
    }
}

/**
 * Draws a square thumbnail clipped to 10dp corners. onClick defaults to null, so when a caller
 * such as the card content omits it, a long press does nothing, while a tap always reaches
 * onPlayPressed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VideoThumbnail(
    thumbnail: String,
    onClick: (() -> Unit)? = null,
    onPlayPressed: () -> Unit
) {
    var videoLoaded by remember { mutableStateOf(false) }

    // Stable click handlers
    val clickHandler: () -> Unit = remember(onClick) {
        {
            onClick?.invoke()
        }
    }

    // Both handlers are remembered against their callbacks, so a new lambda from the caller
    // replaces the stored one on recomposition instead of the first one staying captured.
    val playHandler = remember(onPlayPressed) {
        {
            onPlayPressed()
        }
    }

    Box(
        // A tap plays the video, a long press triggers onClick
        modifier = Modifier.aspectRatio(1f)
            .combinedClickable(
                onLongClick = clickHandler,
                onClick = playHandler,
            ).clip(RoundedCornerShape(10.dp))
    ) {
        // The divider colour fills the square until Coil has loaded the image, and it remains if
        // loading fails. Crop fills the square from a source of any aspect ratio and cuts off the
        // overflow.
        AsyncImage(
            model = thumbnail,
            contentDescription = "Pet Video Thumbnail",
            modifier = Modifier.background(WalkiesTheme.colors.dividerLight).aspectRatio(1f),
            contentScale = ContentScale.Crop
        )

        // The play icon is decorative, so it has no content description. It is declared after the
        // image, so it is drawn on top at the centre of the Box.
        Icon(
            imageVector = Icons.Rounded.PlayCircle,
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.Center),
            tint = Color.White
        )
    }
}

/**
 * The tinted icon beside the title and subtitle, a delete button when onDelete is given, then the
 * picture or the video thumbnail; tapping either media calls onEdit.
 */
@Composable
private fun PetSittingUpdateCardContent(
    data: PetSittingUpdateCardData,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    context: Context
) {
    Column(modifier = Modifier.padding(WalkiesTheme.dimens.large)) {
        // Giving the text column weight 1 lets it take all the width left after the icon. This
        // pushes the delete button to the row's end and makes long titles wrap instead of
        // squeezing the button out.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = data.icon, contentDescription = null, tint = data.iconColor)
            SpaceW(width = WalkiesTheme.dimens.medium)
            Column(modifier = Modifier.weight(1f)) {
                // The title is skipped when it is empty, but the subtitle is always drawn, even
                // when it is empty.
                if (data.title.isNotEmpty()) {
                    Text(text = data.title, style = WalkiesTheme.typography.paragraphRegular)
                }
                Text(
                    text = data.subtitle,
                    style = WalkiesTheme.typography.paragraphSmall.copy(color = WalkiesTheme.colors.textSecondary)
                )
            }
            // Without onDelete the row has no button, and the text column then extends to the
            // row's edge.
            if (onDelete != null) {
                IconButton(onClick = onDelete) {
                    Icon(
                        imageVector = Icons.Rounded.Delete,
                        contentDescription = null,
                        tint = WalkiesTheme.colors.textSecondary
                    )
                }
            }
        }
        // imageUrl takes precedence over videoThumbnailUrl: when both are set, only the picture
        // shows. When neither is set, no spacer or media is added.
        if (data.imageUrl != null) {
            SpaceH(height = WalkiesTheme.dimens.medium)
            // The picture stays clickable even when onEdit is null; a tap on it then does nothing.
            AsyncImage(
                model = data.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onEdit?.invoke() },
                contentScale = ContentScale.Crop
            )
        } else if (data.videoThumbnailUrl != null) {
            SpaceH(height = WalkiesTheme.dimens.medium)
            // No onClick is passed, so a long press on the thumbnail does nothing, and the play
            // tap is routed to onEdit.
            VideoThumbnail(thumbnail = data.videoThumbnailUrl, onPlayPressed = { onEdit?.invoke() })
        }
    }
}
