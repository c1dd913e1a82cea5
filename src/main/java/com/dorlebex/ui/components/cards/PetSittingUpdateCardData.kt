package com.dorlebex.ui.components.cards

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.errorprone.annotations.Keep
import com.google.firebase.Timestamp
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.WalkiesActivity

/**
 * Data shown on a pet-sitting update card.
 */
@Keep
data class PetSittingUpdateCardData(
    val icon: ImageVector,
    val iconColor: Color,
    val title: String,
    val subtitle: String,
    val imageUrl: String? = null,
    val videoUrl: String? = null,
    val videoThumbnailUrl: String? = null,
    val walk: WalkiesActivity? = null,
    val taxi: WalkiesActivity? = null,
    val time: Timestamp? = null,
    val type: PetSittingUpdateType
)
