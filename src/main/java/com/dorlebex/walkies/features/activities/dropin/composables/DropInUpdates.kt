/*
 * Shows a pet-sitting activity's updates as a newest-first timeline of cards, joined by short
 * vertical connector lines. Taps on a card's media go to showMedia, and taps on the card open the
 * walk or taxi details screen through the repository's nav controller. A delete request first
 * stores the card's index, which opens a confirmation dialog. Only confirming that dialog passes
 * the index to deleteUpdate.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorlebex.core.date.formatDateAndTime
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.toPetSittingUpdateType
import com.dorlebex.ui.components.cards.PetSittingUpdateCard
import com.dorlebex.ui.components.cards.PetSittingUpdateCardData
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.extensions.tint
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

@Composable
fun DropInUpdates(
    activity: PetsActivity,
    appRepository: AppRepository = koinInject(),
    showMedia: (type: MediaType, link: String?) -> Unit,
    deleteUpdate: (index: Int) -> Unit
) {
    val context = LocalContext.current
    // Holds the list index of the update waiting for delete confirmation. A null value means the
    // dialog is hidden.
    var showDeleteDialog by remember { mutableStateOf<Int?>(null) }

    if (showDeleteDialog != null) {
        // Confirming calls deleteUpdate with the stored index and then clears it. Cancelling, or
        // dismissing the dialog from outside, only clears it, so nothing is deleted.
        WalkiesAlertDialog(
            title = "Delete Update",
            text = "Are you sure you want to delete this update?",
            confirmText = "Delete",
            onConfirm = {
                showDeleteDialog?.let { deleteUpdate(it) }
                showDeleteDialog = null
            },
            dismissText = "Cancel",
            onDismiss = {
                showDeleteDialog = null
            },
            onDismissRequest = {
                showDeleteDialog = null
            }
        )
    }

    LazyColumn(
        modifier = Modifier
            .background(color = WalkiesTheme.colors.backgroundLight)
            .fillMaxSize()
    ) {
        // Sorting by time and then reversing puts the newest update first. The index given to each
        // card, and later to deleteUpdate, is its position in this reversed list, not in
        // activity.updates. For example, with updates at times 1, 3 and 2, index 0 is the update
        // at time 3.
        itemsIndexed(activity.updates.sortedBy { it.time }.reversed()) { index, update ->
            Column {
                // Only the first card gets spacing above it.
                if (index == 0) SpaceH()
                // The tint falls back to the theme's secondary color when the type is null or
                // gives no tint. The icon below falls back to the paw icon in the same way.
                val iconColor = update.type?.toPetSittingUpdateType()?.tint()
                    ?: WalkiesTheme.colors.secondary
                // On click, nothing happens if the repository has no nav controller. An update
                // whose type equals the walk string opens walk details with the walk's id. Any
                // other type opens taxi details with the taxi's id, and a missing id becomes an
                // empty string.
                PetSittingUpdateCard(
                    modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                    data = PetSittingUpdateCardData(
                        icon = update.type?.toPetSittingUpdateType()?.icon() ?: Icons.Rounded.Pets,
                        iconColor = iconColor,
                        title = update.notes.orEmpty(),
                        subtitle = update.time.formatDateAndTime(context),
                        imageUrl = update.picture,
                        videoUrl = update.video?.url,
                        videoThumbnailUrl = update.video?.thumbnail,
                        walk = update.walk,
                        taxi = update.taxi,
                        time = update.time,
                        type = update.type.orEmpty().toPetSittingUpdateType()
                    ),
                    onEdit = {
                        if (update.picture != null) {
                            // A photo takes precedence over a video. If there is neither, the tap
                            // does nothing.
                            showMedia(MediaType.PHOTO, update.picture)
                        } else if (update.video?.url != null) {
                            showMedia(MediaType.VIDEO, update.video?.url)
                        }
                    },
                    onClick = {
                        appRepository.navController?.let { navController ->
                            navController.navigate(
                                WalkiesNav.RouteCreator.walkDetails(
                                    activityType = if (update.type == PetSittingUpdateType.walk.stringValue) ActivityType.walk else ActivityType.taxi,
                                    id = (if (update.type == PetSittingUpdateType.walk.stringValue) update.walk?.id else update.taxi?.id).orEmpty()
                                )
                            )
                        }
                    },
                    onDelete = {
                        if (update.type != PetSittingUpdateType.start.stringValue && update.type != PetSittingUpdateType.end.stringValue) {
                            // Start and end updates cannot be deleted, so a delete request on them
                            // never opens the dialog.
                            showDeleteDialog = index
                        }
                    }
                )
                // Every card except the last one gets a connector. The last card gets 160dp of
                // space below it instead.
                if (index != activity.updates.lastIndex) {
                    // The width works out to 64 - 16 = 48dp, which sets where the connector line
                    // sits horizontally.
                    Box(
                        modifier = Modifier
                            .width((64 - 16).dp)
                            .height(24.dp)
                    ) {
                        // A 2dp line aligned to the right end of the outer box, centered
                        // vertically.
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(40.dp)
                                .background(color = WalkiesTheme.colors.dividerLight)
                                .align(Alignment.CenterEnd)
                        )
                    }
                } else {
                    // Extra space at the bottom so the last card can scroll clear of the screen's
                    // lower edge.
                    SpaceH(160.dp)
                }
            }
        }
    }
}
