/*
 * Shows a walk's bottom sheet as a horizontal pager with one page per pet, then one last page of
 * the walk's photos and videos, and a worm page indicator under it. The current pager page is
 * collected into `page`, which drives the indicator. Three nullable state holders control the
 * photo, video and delete dialogs. Grid item callbacks set these holders, and the delete dialog's
 * confirm passes the stored value to `deleteMedia`. Upload-icon visibility comes from collecting
 * the upload data DAO's flow. A pet edit replaces that pet by id and hands the new list to
 * `onDogsUpdated`.
 */
package com.dorlebex.walkies.features.activities.walk

import android.util.Log
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import com.dorlebex.ui.components.cards.VideoThumbnail
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.Video
import com.dorlebex.ui.dialog.ImageDialog
import com.dorlebex.ui.dialog.VideoDialog
import com.dorlebex.ui.extensions.semiBold
import com.dorlebex.ui.pager.WormPageIndicator
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.composables.buttons.pxToDp
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

@Composable
fun DogBottomSheetPager(
    pets: List<Pet>,
    activityId: String,
    walkImages: List<String>,
    walkVideos: List<Video>,
    onDogsUpdated: (List<Pet>) -> Unit,
    deleteMedia: (String) -> Unit,
    bottomPadding: Dp,
    appRepository: AppRepository = koinInject(),
    appDatabase: AppDatabase = koinInject(),
) {
    // The page count is a lambda, so it is read again as `pets` changes, and it adds one page for
    // media. With two pets there are three pages: indices 0 and 1 show pets and index 2 shows
    // media.
    val pagerState = rememberPagerState(pageCount = { pets.size + 1 })
    // Holds a copy of the current page, filled by the `snapshotFlow` collection below and read by
    // the indicator, separate from `pagerState` itself.
    val page = remember { mutableStateOf(0) }
    val coroutineScope = rememberCoroutineScope()
    // A non-null url opens the matching dialog, and dismissing it sets the value back to null.
    val showPhotoDialog = remember { mutableStateOf<String?>(null) }
    val showVideoDialog = remember { mutableStateOf<String?>(null) }
    // media type to delete and the value passed to deleteMedia
    val showDeleteDialog = remember { mutableStateOf<Pair<DeleteType, String>?>(null) }
    // Pager height in pixels, where 0 means not yet measured. `rememberSaveable` keeps the
    // measured value across configuration changes.
    val pagerHeight = rememberSaveable { mutableIntStateOf(0) }
    val showUploadIcon = remember { mutableStateOf(false) }

    // Keyed on `Unit`, so this runs once when the composable enters composition. The collect
    // suspends for as long as the flow emits and is cancelled when the composable leaves.
    LaunchedEffect(Unit) {
        // The collector gets `activityId` and `showUploadIcon`, which the animated upload icon on
        // the media page reads.
        appDatabase.uploadDataDao().getAll().collect(ActivityUploadCollector(activityId, showUploadIcon))
    }

    // `snapshotFlow` emits each time `currentPage` changes, and the collection restarts only if
    // `pagerState` is a different instance.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect(PageCollector(page))
    }

    showPhotoDialog.value?.let { photoUrl ->
        ImageDialog(
            url = photoUrl,
            onDismiss = {
                showPhotoDialog.value = null
            }
        )
    }

    showVideoDialog.value?.let { videoUrl ->
        VideoDialog(
            url = videoUrl,
            onDismiss = {
                showVideoDialog.value = null
            }
        )
    }

    // The dialog title and text come from `getTitle`. For `PHOTO` this gives "Delete Photo" and
    // "Are you sure you want to delete this photo?".
    showDeleteDialog.value?.let {
        WalkiesAlertDialog(
            title = "Delete ${it.first.getTitle()}",
            text = "Are you sure you want to delete this ${(it.first.getTitle()).lowercase()}?",
            confirmText = "Delete",
            onConfirm = {

                showDeleteDialog.value?.second?.let {
                    // The stored string is read again from state when Delete is pressed. The state
                    // is cleared only after `deleteMedia` returns, which closes the dialog.
                    deleteMedia(it)
                }
                showDeleteDialog.value = null
            },
            dismissText = "Cancel",
            onDismiss = {
                showDeleteDialog.value = null
            },
            onDismissRequest = {
                showDeleteDialog.value = null
            }
        )
    }


    // With no pets nothing is drawn, not even the media page or the indicator.
    if (pets.isNotEmpty()) {
        Column() {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .onGloballyPositioned {
                        // Logs the stored height on every layout pass, before the check below.
                        Log.d("PAGER_HEIGHT", "OnGloballyPositioned: ${pagerHeight.intValue}")
                        // measure the pager height once, on first layout
                        if (pagerHeight.intValue == 0) {
                            pagerHeight.intValue = it.size.height
                        }
                    }
            ) { index ->
                if (index == pets.lastIndex + 1) {
                    // Sizes the media page to the measured pager height so it matches the pet
                    // pages. Before the first layout the stored value is still 0.
                    Box(modifier = Modifier.height(pxToDp(pagerHeight.intValue))) {
                        // Shows placeholder text only when there are no images and no videos at
                        // all.
                        if (walkImages.isEmpty() && walkVideos.isEmpty()) {
                            Column(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(horizontal = 24.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    "Photos & videos",
                                    style = MaterialTheme.typography.bodyLarge.semiBold(),
                                    textAlign = TextAlign.Center
                                )
                                Text(
                                    "Any photos and videos you take on the walk will show up here.",
                                    style = MaterialTheme.typography.bodyMedium,
                                    textAlign = TextAlign.Center
                                )
                            }
                        } else {
                            // Four fixed columns with 8dp gaps, where images fill the first cells
                            // and videos follow after the last image.
                            LazyVerticalGrid(
                                GridCells.Fixed(4),
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                contentPadding = PaddingValues(16.dp)
                            ) {
                                // One cell per image url. The cell content comes from
                                // `itemContent`, which gets the photo and delete dialog states.
                                items(walkImages.size, itemContent = itemContent(walkImages, showPhotoDialog, showDeleteDialog))
                                // Videos are deleted and opened by url.
                                itemsIndexed(walkVideos) { index, _ ->
                                    VideoThumbnail(
                                        thumbnail = walkVideos[index].thumbnail ?: "",
                                        onClick = DeleteVideoAction(walkVideos[index], showDeleteDialog),
                                        onPlayPressed = ShowVideoAction(walkVideos[index], showVideoDialog)
                                    )
                                }
                            }
                        }

                        // MARK: Upload icon
                        androidx.compose.animation.AnimatedVisibility(
                            visible = showUploadIcon.value,
                            modifier = Modifier.align(Alignment.BottomCenter),
                            enter = slideInVertically(
                                initialOffsetY = { 500 + it }),
                            exit = slideOutVertically(targetOffsetY = { 500 + it }),
                            content = uploadQueueFabContent(appRepository, uploadQueueIcon)
                        )

                        // MARK: End Upload icon
                    }
                } else {
                    // Here `index` is always below `pets.size`, because the last page index was
                    // handled by the branch above.
                    val pet = pets[index]
                    DogBottomSheetContent(
                        pet = pet,
                        activityId = activityId,
                        onEventsChanged = { updatedDog ->
                            var list = pets.map {
                                // Only the pet whose id matches is replaced and the others are
                                // kept as they are. A new list is built and `pets` itself is not
                                // changed.
                                if (updatedDog.id == it.id) {
                                    println("updating ${updatedDog.name}")
                                    println(updatedDog.toString())
                                    updatedDog
                                } else {
                                    it
                                }
                            }

                            onDogsUpdated(list)
                        }
                    )
                }

            }


            // A full-width strip under the pager holds the indicator, with bottom padding supplied
            // by the caller.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(WalkiesTheme.colors.backgroundDark)
                    .padding(
                        top = WalkiesTheme.dimens.small,
                        bottom = bottomPadding
                    )
            ) {
                // `pageCount` equals the pager's `pets.size + 1`, so the media page has its own
                // dot, and the highlighted dot follows the mirrored `page` value.
                WormPageIndicator(
                    pageCount = pets.count() + 1,
                    currentPage = page.value,
                    modifier = Modifier
                       .align(Alignment.Center),
                    color = WalkiesTheme.colors.primary
                )

                SpaceH()
            }
        }
    }


}

/**
 * Gives the capitalized label used in the delete dialog title and, lowercased, in its text. The
 * `when` has no `else`, so adding a `DeleteType` case means adding a branch here.
 */
internal fun DeleteType.getTitle(): String = when (this) {
    DeleteType.PHOTO -> "Photo"
    DeleteType.VIDEO -> "Video"
}
