/*
 * Shows a walk's photos and videos from the view model's activity state, either as a three-column
 * grid or as an empty-state message when there are no photos and no videos. Three pieces of
 * remembered local state drive overlays: a photo URL opens an image dialog, a video URL opens a
 * video dialog, and a pair of media type and URL opens a delete confirmation. Grid items only set
 * these states, and the dialogs read them on recomposition and reset them to null when closed.
 * Confirming a deletion is the only path that calls back into the view model, through deleteMedia.
 */
package com.dorlebex.walkies.features.complete.composables.details.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.components.cards.VideoThumbnail
import com.dorlebex.ui.dialog.ImageDialog
import com.dorlebex.ui.dialog.VideoDialog
import com.dorlebex.ui.image.RoundedAsyncImage
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.walk.DeleteType
import com.dorlebex.walkies.features.activities.walk.getTitle
import com.dorlebex.walkies.features.complete.composables.details.vm.WalkDetailsScreenViewModel

import com.dorlebex.ui.dialog.WalkiesAlertDialog

@Composable
fun WalkDetailsPhotosAndVideos(viewModel: WalkDetailsScreenViewModel) {

    // A non-null value keeps the image dialog open for that URL. Delegated state can't be
    // smart-cast, so the elvis below only turns String? into String and never supplies the empty
    // string here.
    var photoToShow by remember { mutableStateOf<String?>(null) }
    if (photoToShow != null) {
        ImageDialog(
            url = photoToShow ?: "",
            onDismiss = { photoToShow = null }
        )
    }

    // Works like the photo dialog: a video's play button sets this, and any dismissal clears it.
    var videoUrl by remember { mutableStateOf<String?>(null) }
    if (videoUrl != null) {
        VideoDialog(url = videoUrl ?: "", onDismiss = {
            videoUrl = null
        })
    }

    // Media type and URL of the item awaiting delete confirmation
    var deleteTarget by remember { mutableStateOf<Pair<DeleteType, String>?>(null) }
    if (deleteTarget != null) {
        // The `!!` holds because the null check and this read happen in the same composition pass.
        // The title is used as-is in the dialog title and lowercased in the question text.
        val title = deleteTarget!!.first.getTitle()
        WalkiesAlertDialog(
            title = "Delete $title",
            text = "Are you sure you want to delete this ${title.lowercase()}?",
            confirmText = "Delete",
            onConfirm = {
                deleteTarget?.let {
                    // The key passed is the photo url for photos and the video url for
                    // videos. The dialog closes after confirming whether or not deleteTarget was
                    // still set.
                    viewModel.deleteMedia(it.second)
                }
                deleteTarget = null
            },
            dismissText = "Cancel",
            onDismiss = {
                deleteTarget = null
            },
            onDismissRequest = { deleteTarget = null }
        )
    }

    // Collecting the flow as state makes this composable recompose whenever the activity changes.
    // While the value is null, nothing below is drawn, but the dialogs above still show because
    // they don't depend on it.
    val activityState by viewModel.activityState.collectAsState()

    activityState?.let { activity ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            // The empty state needs both lists to be empty, so a walk with one photo and no videos
            // still gets the grid.
            if (activity.walkImages.isEmpty() && activity.walkVideos.isEmpty()) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color.White)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "No photos or videos",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = WalkiesTheme.typography.titleRegular
                    )

                    Text(
                        text = "Tap the add button to add photos and videos",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = WalkiesTheme.typography.paragraphSmall
                    )
                }
            } else {
                // The grid has three equal columns inside 16dp of padding, and 2.dp * 2 gives 4dp
                // between rows and between columns.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp * 2),
                    horizontalArrangement = Arrangement.spacedBy(2.dp * 2),
                ) {
                    // Photos are emitted before videos, so the first video follows the last photo:
                    // with four photos, it lands in row two, column two. A tap previews the photo,
                    // and a long press queues it for deletion with its URL as the key.
                    itemsIndexed(activity.walkImages) { _, photo ->
                        RoundedAsyncImage(
                            modifier = Modifier.aspectRatio(1f),
                            url = photo,
                            onClick = {
                                photoToShow = photo
                            },
                            onLongClick = {
                                deleteTarget = Pair(DeleteType.PHOTO, photo)
                            }
                        )
                    }

                    // A video with a null url produces an empty-string deletion key, and pressing
                    // play on it sets videoUrl to null, so the video dialog stays closed.
                    itemsIndexed(activity.walkVideos) { _, video ->
                        VideoThumbnail(
                            thumbnail = video.thumbnail ?: "",
                            onClick = {
                                deleteTarget = Pair(DeleteType.VIDEO, video.url ?: "")
                            },
                            onPlayPressed = {
                                videoUrl = video.url
                            }
                        )
                    }
                }
            }
        }
    }
}
