/*
 * Builds the pet-update bottom sheet as one vertical list of tappable options, each of which
 * reports a single care event for one pet. Every option follows the same path: its click lambda
 * builds an Update from a localized note formatted with the pet's name, the moment of the tap and
 * the matching PetSittingUpdateType string, then hands it to onUpdate paired with an identifier.
 * Which groups appear depends on two inputs. Grooming options show only for a grooming activity,
 * and the litter-box option shows only for a cat. Every other group always shows.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.firestore.toPetType
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R

/**
 * Draws the sheet for one pet and activity; the caller owns persistence, since this composable
 * only emits Pair values through onUpdate and keeps no state of its own. The order of the calls
 * below is the on-screen order from top to bottom. As a worked count, a grooming activity for a
 * cat shows 9 grooming, 2 toilet, 5 food, 2 care and 1 litter option, 19 rows in all, with 5
 * dividers. A non-grooming activity for a dog shows 9 rows and 2 dividers.
 */
@Composable
fun DropInBottomSheetLevelDog(
    pet: Pet,
    activityType: ActivityType,
    onUpdate: (Pair<String, Update>) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Read once during composition and captured by every click lambda below. getString therefore
    // runs at tap time, not at draw time, with pet.name filling the single format argument of each
    // note resource. Each Update carries both this localized note and a type string taken from
    // PetSittingUpdateType.stringValue, so the type stays the same in any locale. Option titles,
    // by contrast, are hard-coded English literals and do not come from resources.
    val context = LocalContext.current

    // The column only stacks rows in declaration order from the top-left over the medium
    // background. To add an option, insert a SheetOption block at the desired position. The
    // spacing between groups comes entirely from the Divider calls and not from this arrangement.
    Column(
        modifier = Modifier.background(WalkiesTheme.colors.backgroundMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Exact enum equality, so only ActivityType.grooming gets the nine grooming rows and their
        // closing divider. Every other activity type starts the sheet directly at Poop. Inside
        // this block, each option's title, icon and update type come from the same
        // PetSittingUpdateType entry, except that the entry privateAreasCut appears under the
        // title "Sanitary areas cut" with the note x_had_sanitary_cut. If you rename the title,
        // keep the type value unchanged. Every Timestamp.now() call sits inside its onClick
        // lambda, so each tap stamps its own time, and recomposing the sheet creates no events.
        if (activityType == ActivityType.grooming) {

            // Bathed
            SheetOption(
                SheetOptionData(
                    title = "Bathed",
                    icon = PetSittingUpdateType.bathed.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_was_bathed, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.bathed.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Drying
            SheetOption(
                SheetOptionData(
                    title = "Drying",
                    icon = PetSittingUpdateType.drying.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_is_drying, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.drying.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Dried
            SheetOption(
                SheetOptionData(
                    title = "Dried",
                    icon = PetSittingUpdateType.dried.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_is_dry, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.dried.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Nails Cut
            SheetOption(
                SheetOptionData(
                    title = "Nails cut",
                    icon = PetSittingUpdateType.nails.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_had_nails_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.nails.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Haircut
            SheetOption(
                SheetOptionData(
                    title = "Haircut",
                    icon = PetSittingUpdateType.haircut.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_had_hair_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.haircut.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Face Cut
            SheetOption(
                SheetOptionData(
                    title = "Face cut",
                    icon = PetSittingUpdateType.faceCut.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_had_face_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.faceCut.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Feet Cut
            SheetOption(
                SheetOptionData(
                    title = "Feet cut",
                    icon = PetSittingUpdateType.feetCut.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_had_feet_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.feetCut.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // De-shed
            SheetOption(
                SheetOptionData(
                    title = "De-shed",
                    icon = PetSittingUpdateType.deshed.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_was_deshed, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.deshed.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Private areas cut
            SheetOption(
                SheetOptionData(
                    title = "Sanitary areas cut",
                    icon = PetSittingUpdateType.privateAreasCut.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                pet.id,
                                Update(
                                    notes = context.getString(R.string.x_had_sanitary_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.privateAreasCut.stringValue
                                )
                            )
                        )
                    }
                )
            )

            // Placed inside the grooming branch, so it separates the grooming group from the
            // toilet group only when that group exists. Zero horizontal padding lets the line span
            // the full sheet width. The vertical padding of dimens.medium sets the gap above and
            // below it, and the three dividers after it reuse the same padding and colour.
            Divider(
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = WalkiesTheme.dimens.medium,
                ),
                color = WalkiesTheme.colors.dividerLight
            )
        }


        // Poop
        SheetOption(
            SheetOptionData(
                title = "Poop",
                icon = PetSittingUpdateType.poop.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_pooped, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.poop.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Pee
        SheetOption(
            SheetOptionData(
                title = "Pee",
                icon = PetSittingUpdateType.pee.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_peed, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.pee.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Always drawn, and it separates the toilet pair (Poop, Pee) from the five intake options
        // that follow: Water, Treat, Breakfast, Lunch and Dinner. Each of those five builds its
        // Update the same way as the options above, with the pet's id as the first element of the
        // pair.
        Divider(
            modifier = Modifier.padding(
                horizontal = 0.dp,
                vertical = WalkiesTheme.dimens.medium,
            ),
            color = WalkiesTheme.colors.dividerLight
        )

        // Water
        SheetOption(
            SheetOptionData(
                title = "Water",
                icon = PetSittingUpdateType.water.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_water, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.water.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Treat
        SheetOption(
            SheetOptionData(
                title = "Treat",
                icon = PetSittingUpdateType.treat.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_treat, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.treat.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Breakfast
        SheetOption(
            SheetOptionData(
                title = "Breakfast",
                icon = PetSittingUpdateType.breakfast.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_breakfast, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.breakfast.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Lunch
        SheetOption(
            SheetOptionData(
                title = "Lunch",
                icon = PetSittingUpdateType.lunch.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_lunch, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.lunch.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Dinner
        SheetOption(
            SheetOptionData(
                title = "Dinner",
                icon = PetSittingUpdateType.dinner.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_dinner, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.dinner.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Always drawn, and it separates the meals from the Medication and Supplement pair. Those
        // two Update constructors end with a trailing comma after type, which is only syntax and
        // does not change the values passed.
        Divider(
            modifier = Modifier.padding(
                horizontal = 0.dp,
                vertical = WalkiesTheme.dimens.medium,
            ),
            color = WalkiesTheme.colors.dividerLight
        )

        // Medication
        SheetOption(
            SheetOptionData(
                title = "Medication",
                icon = PetSittingUpdateType.medication.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_medication, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.medication.stringValue,
                            )
                        )
                    )
                }
            )
        )

        // Supplement
        SheetOption(
            SheetOptionData(
                title = "Supplement",
                icon = PetSittingUpdateType.supplement.icon(),
                onClick = {
                    onUpdate.invoke(
                        Pair(
                            pet.id,
                            Update(
                                notes = context.getString(R.string.x_had_supplement, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.supplement.stringValue,
                            )
                        )
                    )
                }
            )
        )

        // The pet's raw type is converted with toPetType before comparison, so only a value that
        // maps to PetType.cat enables this block. A dog, or any other mapped type, skips it and
        // ends the list at Supplement. Unlike every other option, the litter-box click pairs its
        // Update with a literal empty string instead of pet.id. Code handling onUpdate receives
        // that first element exactly as given here.
        if (pet.type.toPetType() == PetType.cat) {

            // Leading divider for the cat-only block, which separates Supplement from the
            // litter-box option. It sits inside the branch, so non-cat sheets never draw it.
            Divider(
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = WalkiesTheme.dimens.medium,
                ),
                color = WalkiesTheme.colors.dividerLight
            )

            // Litter Box cleaned
            SheetOption(
                SheetOptionData(
                    title = "Litter Box Cleaned",
                    icon = PetSittingUpdateType.litterBox.icon(),
                    onClick = {
                        onUpdate.invoke(
                            Pair(
                                "",
                                Update(
                                    notes = context.getString(R.string.x_had_litter, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.litterBox.stringValue,
                                )
                            )
                        )
                    }
                )
            )

            // Trailing divider that closes the cat-only block. Because it also sits inside the
            // branch, a cat's sheet ends with a divider before the bottom space. A non-cat sheet
            // goes straight from Supplement to that space with no divider.
            Divider(
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = WalkiesTheme.dimens.medium,
                ),
                color = WalkiesTheme.colors.dividerLight
            )
        }

        // Stays outside both conditional blocks and after every option, so it is the last child of
        // the column whichever groups were drawn. Keep any new option above this call so the
        // option stays in the list rather than below the trailing space.
        SafeNavBarSpace()
    }

}
