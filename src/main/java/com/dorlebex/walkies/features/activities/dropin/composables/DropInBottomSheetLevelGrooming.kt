/*
 * Renders a grooming bottom sheet with nine tappable actions for one pet, and reports a
 * timestamped update for whichever action is tapped. Each option gets its icon from a
 * PetSittingUpdateType and a click handler that builds an Update. The Update's notes come from a
 * string resource formatted with the pet's name, its type is that update type's stringValue, and
 * its time is taken at the moment of the tap. The caller receives the pet's id paired with the
 * Update and decides what to store or send. The sheet keeps no state of its own, and options
 * appear top to bottom in the order they are declared.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.firebase.Timestamp
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R

/**
 * Each tap calls onUpdate exactly once with a newly built Update, so two taps on the same option
 * produce two separate updates with different times.
 */
@Composable
fun DropInBottomSheetLevelGrooming(
    pet: Pet,
    onUpdate: (Pair<String, Update>) -> Unit,
    onBackPressed: () -> Unit,
) {
    // LocalContext is a composition local and can only be read during composition, not inside
    // onClick, which runs later. It is read here once and captured by every click lambda so they
    // can resolve localized strings.
    val context = LocalContext.current

    // Top arrangement with Start alignment stacks the options from the top of the sheet in source
    // order. The background modifier colours only the area the Column occupies.
    Column(
        modifier = Modifier
            .background(WalkiesTheme.colors.backgroundMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Timestamp.now() sits inside onClick, so the recorded time is the tap time, not the
        // composition time. For example, a sheet shown at 10:00 and tapped at 10:05 records 10:05.
        // Every option below follows the same pattern.
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.bathed.icon(),
                title = "Bathed",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_was_bathed, pet.name),
                            type = PetSittingUpdateType.bathed.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        // Drying and Dried use distinct update types, so an in-progress state and a finished state
        // can be logged separately, each with its own timestamp.
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.drying.icon(),
                title = "Drying",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_is_drying, pet.name),
                            type = PetSittingUpdateType.drying.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.dried.icon(),
                title = "Dried",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_is_dry, pet.name),
                            type = PetSittingUpdateType.dried.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        // The Update carries nails.stringValue as its type, independent of the displayed title.
        // Changing the title text alters only what the user sees, not what the caller receives.
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.nails.icon(),
                title = "Nails cut",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_had_nails_cut, pet.name),
                            type = PetSittingUpdateType.nails.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        // The string resource receives pet.name as its only format argument, as every option here
        // does.
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.haircut.icon(),
                title = "Haircut",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_had_hair_cut, pet.name),
                            type = PetSittingUpdateType.haircut.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        // Each option pairs its own update type with its own note resource, so adding an option
        // means keeping the icon, type and resource in step.
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.faceCut.icon(),
                title = "Face cut",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_had_face_cut, pet.name),
                            type = PetSittingUpdateType.faceCut.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.feetCut.icon(),
                title = "Feet cut",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_had_feet_cut, pet.name),
                            type = PetSittingUpdateType.feetCut.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.deshed.icon(),
                title = "De-shed",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_was_deshed, pet.name),
                            type = PetSittingUpdateType.deshed.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        // The title says sanitary areas, but the type sent is privateAreasCut's stringValue.
        // Consumers match on that type string, not on the title.
        SheetOption(
            data = SheetOptionData(
                icon = PetSittingUpdateType.privateAreasCut.icon(),
                title = "Sanitary areas cut",
                onClick = {
                    onUpdate(
                        pet.id to Update(
                            notes = context
                                .getString(R.string.x_had_sanitary_cut, pet.name),
                            type = PetSittingUpdateType.privateAreasCut.stringValue,
                            time = Timestamp.now()
                        )
                    )
                }
            ),
        )
        // Placed after the last option, so the spacing sits below the whole list rather than
        // between rows.
        SafeNavBarSpace()
    }
}
