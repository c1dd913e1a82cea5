package com.dorlebex.walkies.features.activities.walk

import androidx.compose.runtime.MutableState

/**
 * Shows the confirm deletion dialog for a single image of a walk.
 */
internal class DeleteWalkPhotoAction(
    private val walkImage: String,
    private val showDeleteDialog: MutableState<Pair<DeleteType, String>?>
) : () -> Unit {
    /**
     * The pair tells the shared delete dialog both what kind of item to delete and which image
     * string it is.
     */
    override fun invoke() {
        showDeleteDialog.value = DeleteType.PHOTO to walkImage
    }
}
