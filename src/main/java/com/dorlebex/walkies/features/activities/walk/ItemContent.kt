/*
 * Builds the lazy grid cell for one walk photo: a square rounded image whose click opens the photo
 * dialog and whose long click asks to delete it.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.image.RoundedAsyncImage

/**
 * Reads items directly, so the index must be in range; both handlers are remembered per image URL
 * and rebuilt only when that URL changes.
 */
internal fun itemContent(
    items: List<String>,
    showPhotoDialog: MutableState<String?>,
    showDeleteDialog: MutableState<Pair<DeleteType, String>?>
): @Composable LazyGridItemScope.(index: Int) -> Unit = { index ->
    val walkImage = items[index]
    RoundedAsyncImage(
        modifier = Modifier
            .aspectRatio(1f),
        url = walkImage,
        onClick = remember(walkImage) { ShowPhotoAction(walkImage, showPhotoDialog) },
        onLongClick = remember(walkImage) { DeleteWalkPhotoAction(walkImage, showDeleteDialog) }
    )
}
