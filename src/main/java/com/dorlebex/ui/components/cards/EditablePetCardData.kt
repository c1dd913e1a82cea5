package com.dorlebex.ui.components.cards

import com.google.errorprone.annotations.Keep

/**
 * A card that is used to show information about a pet that can be edited.
 * @param title The title of the pet.
 * @param subtitle The subtitle of the pet.
 * @param photoUrl The photo of the pet.
 * @param pees The number of times the pet has peed.
 * @param poops The number of times the pet has pooped.
 * @param food Whether the pet has eaten food.
 * @param treat Whether the pet has eaten a treat.
 * @param water Whether the pet has drunk water.
 * @param medication Whether the pet has taken medication.
 * @param notes The notes about the pet.
 * @param peesChanged The function that is called when the number of times the pet has peed changes.
 * @param poopsChanged The function that is called when the number of times the pet has pooped changes.
 * @param foodChanged The function that is called when the pet has eaten food.
 * @param treatChanged The function that is called when the pet has eaten a treat.
 * @param waterChanged The function that is called when the pet has drunk water.
 * @param medicationChanged The function that is called when the pet has taken medication.
 * @param noteChanged The function that is called when the notes about the pet change.
 */
@Keep
data class EditablePetCardData(
    val title: String,
    val subtitle: String,
    val photoUrl: String,
    val pees: Int = 0,
    val poops: Int = 0,
    val food: Boolean = false,
    val treat: Boolean = false,
    val water: Boolean = false,
    val medication: Boolean = false,
    val notes: String = "",
    val peesChanged: (Int) -> Unit,
    val poopsChanged: (Int) -> Unit,
    val foodChanged: (Boolean) -> Unit,
    val treatChanged: (Boolean) -> Unit,
    val waterChanged: (Boolean) -> Unit,
    val medicationChanged: (Boolean) -> Unit,
    val noteChanged: (String) -> Unit,
)
