/*
 * Runs a bottom sheet as a small state machine of levels that starts at TOP. The TOP level asks to
 * move to HOME, PET or GROOMING through moveToLevel, passing a level and a pet id. PET and
 * GROOMING keep that id and look the pet up in pets. Every lower level returns to TOP and clears
 * the pet id, both on back press and after an update. An update is also passed on to the caller's
 * onUpdate.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Pet
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetLevel

@Composable
fun DropInBottomSheet(
    activityType: ActivityType,
    pets: List<Pet>,
    onUpdate: (Pair<String, Update>) -> Unit,
) {
    // Held with remember, so the level survives recomposition but restarts at TOP whenever this
    // composable enters the composition again.
    val level = remember { mutableStateOf(DropInBottomSheetLevel.TOP) }
    // Id of the pet shown on the PET and GROOMING levels
    val petId = remember { mutableStateOf("") }
    // animateContentSize animates the sheet's size as the content changes when the level switches.
    Box(
        modifier = Modifier.animateContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        when(level.value) {
            DropInBottomSheetLevel.HOME -> {
                // Each callback resets the state before forwarding, so after any update the sheet
                // is back at TOP with no pet selected.
                DropInBottomSheetLevelHome(
                    onUpdate = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                        onUpdate(it)
                    },
                    onBackPressed = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                    }
                )
            }
            DropInBottomSheetLevel.PET -> {
                // first throws NoSuchElementException if no pet in pets has the stored id, so
                // moveToLevel must pass only ids present in pets, and pets must still hold that
                // pet on recomposition.
                val pet = pets.first { p -> p.id == petId.value }
                DropInBottomSheetLevelDog(
                    pet = pet,
                    activityType = activityType,
                    onUpdate = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                        onUpdate(it)
                    },
                    onBackPressed = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                    }
                )
            }
            DropInBottomSheetLevel.GROOMING -> {
                // Same precondition as on the PET level: the stored id must match a pet in pets.
                val pet = pets.first { p -> p.id == petId.value }
                DropInBottomSheetLevelGrooming(
                    pet = pet,
                    onUpdate = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                        onUpdate(it)
                    },
                    onBackPressed = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                    }
                )
            }
            DropInBottomSheetLevel.TOP -> {
                DropInBottomSheetLevelTop(
                    pets = pets,
                    activityType = activityType,
                    moveToLevel = {
                        when(it.first) {
                            // HOME shows no single pet, so the second value of the pair is ignored
                            // and the id is cleared.
                            DropInBottomSheetLevel.HOME -> {
                                petId.value = ""
                                level.value = it.first
                            }
                            DropInBottomSheetLevel.PET -> {
                                // The id and the level are set in the same callback, so when the
                                // PET branch recomposes, its lookup already sees the new id.
                                petId.value = it.second
                                level.value  = it.first
                            }
                            DropInBottomSheetLevel.GROOMING -> {
                                petId.value = it.second
                                level.value = it.first
                            }
                            else -> {
                                // Any other level, including TOP itself, resets to TOP with no pet
                                // selected.
                                petId.value = ""
                                level.value = DropInBottomSheetLevel.TOP
                            }
                        }
                    },
                    onUpdate = {
                        petId.value = ""
                        level.value = DropInBottomSheetLevel.TOP
                        onUpdate(it)
                    }
                )
            }
        }
    }
}
