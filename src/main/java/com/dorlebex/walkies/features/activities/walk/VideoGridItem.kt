/*
 * Shows one video in a grid as a thumbnail, wiring its two callbacks to shared dialog states so
 * that each callback stores this video in its own state holder.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorlebex.model.firestore.Video
import com.dorlebex.ui.components.cards.VideoThumbnail

class VideoGridItem(
	private val items: List<Video>,
	private val showDeleteDialog: MutableState<Video?>,
	private val showVideoDialog: MutableState<Video?>
) {
	@Composable
	fun LazyGridItemScope.VideoItem(index: Int) {
		// The index must lie within items, or the lookup throws.
		val video = items[index]
		val thumbnail = video.thumbnail ?: ""
		VideoThumbnail(
			thumbnail,
			{ showDeleteDialog.value = video },
			{ showVideoDialog.value = video }
		)
	}
}
