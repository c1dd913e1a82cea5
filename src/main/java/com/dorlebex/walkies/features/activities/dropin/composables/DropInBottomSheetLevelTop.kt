/*
 * Builds the top level of the drop-in bottom sheet: a scrollable column of tappable rows that
 * either log an update right away through onUpdate or switch the sheet to another level through
 * moveToLevel. With exactly one pet, the rows are that pet's quick updates (toilet, meals,
 * medication, and grooming when the activity is grooming), and the update notes are filled in with
 * the pet's name. With any other number of pets, the sheet shows one row per pet that opens that
 * pet's level, next to rows that are not tied to a pet. Click lambdas build each Update only when
 * tapped, so Timestamp.now() records the tap time rather than the time the row was drawn. The
 * three previews render the single-pet, single-pet grooming and multi-pet layouts.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCut
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.firestore.toPetType
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetLevel

/**
 * Renders the top sheet level for the given pets and activity type. onUpdate receives a pair of a
 * key and an Update. Pet rows use pet.id as the key, while Note, Taxi, Walk and Litter Box send an
 * empty key. moveToLevel receives a target level and a string, which is pet.id for PET and
 * GROOMING and an empty string for HOME. Only pets.size decides between the two layouts, so an
 * empty list takes the multi-pet branch.
 */
@Composable
fun DropInBottomSheetLevelTop(
    pets: List<Pet>,
    activityType: ActivityType,
    moveToLevel: (Pair<DropInBottomSheetLevel, String>) -> Unit,
    onUpdate: (Pair<String, Update>) -> Unit
) {
    // Captured once per composition so the click lambdas can resolve the localized note strings
    // later, when a row is tapped. This works because getString is a plain call that can run
    // outside composition.
    val context = LocalContext.current
    // The option list can be taller than the sheet, so the column scrolls. The medium background
    // is applied behind every row and divider.
    Column(
        modifier = Modifier
            .background(WalkiesTheme.colors.backgroundMedium)
            .verticalScroll(rememberScrollState())
    ) {
        // Single pet
        if (pets.size == 1) {
            // The single-pet branch runs only when the list has exactly one element, so first()
            // cannot throw here. Every pet-specific row in this branch closes over this pet, so
            // its id and name feed the update keys and the formatted notes.
            val pet = pets.first()

            // Note
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.note.icon(),
                    title = "Note",
                    onClick = {
                        onUpdate.invoke(
                            "" to Update(
                                notes = "Note",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.note.stringValue
                            )
                        )
                    }
                )
            )
            // Separates the Note row from the grooming rows, or from the toilet rows when the
            // activity is not grooming. Each group below is closed by its own padded divider, so
            // adding or removing a group means adding or removing its divider too.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )

            // Grooming options go here
            if (activityType == ActivityType.grooming) {
                // Bathed
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.bathed.icon(),
                        title = "Bathed",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_was_bathed, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.bathed.stringValue
                                )
                            )
                        }
                    )
                )
                // Drying
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.drying.icon(),
                        title = "Drying",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_is_drying, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.drying.stringValue
                                )
                            )
                        }
                    )
                )
                // Dried
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.dried.icon(),
                        title = "Dried",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_is_dry, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.dried.stringValue
                                )
                            )
                        }
                    )
                )
                // Nails
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.nails.icon(),
                        title = "Nails cut",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_had_nails_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.nails.stringValue
                                )
                            )
                        }
                    )
                )
                // Hair
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.haircut.icon(),
                        title = "Haircut",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_had_hair_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.haircut.stringValue
                                )
                            )
                        }
                    )
                )
                // Face
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.faceCut.icon(),
                        title = "Face cut",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_had_face_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.faceCut.stringValue
                                )
                            )
                        }
                    )
                )
                // Feet
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.feetCut.icon(),
                        title = "Feet cut",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_had_feet_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.feetCut.stringValue
                                )
                            )
                        }
                    )
                )
                // De-shed
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.deshed.icon(),
                        title = "De-shed",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_was_deshed, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.deshed.stringValue
                                )
                            )
                        }
                    )
                )
                // Private areas
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.privateAreasCut.icon(),
                        title = "Sanitary areas cut",
                        onClick = {
                            onUpdate.invoke(
                                pet.id to Update(
                                    notes = context.getString(R.string.x_had_sanitary_cut, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.privateAreasCut.stringValue
                                )
                            )
                        }
                    )
                )
                // Closes the inline grooming group. It is drawn only together with those nine
                // rows, so non-grooming activities go straight from the Note divider to Poop. Each
                // grooming row above formats its string resource with pet.name as the argument and
                // keys the update by pet.id.
                Divider(
                    modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                    color = WalkiesTheme.colors.dividerLight
                )
            }

            // Activities

            // Poop
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.poop.icon(),
                    title = "Poop",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_pooped, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.poop.stringValue
                            )
                        )
                    }
                )
            )
            // Pee
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.pee.icon(),
                    title = "Pee",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_peed, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.pee.stringValue
                            )
                        )
                    }
                )
            )
            // Splits the toilet updates (Poop, Pee) from the food and drink updates. The rows that
            // follow work like the grooming ones: the string resource is formatted with pet.name,
            // the update is keyed by pet.id, and the type comes from the matching
            // PetSittingUpdateType stringValue.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )
            // Treat
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.treat.icon(),
                    title = "Treat",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_treat, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.treat.stringValue
                            )
                        )
                    }
                )
            )
            // Breakfast
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.breakfast.icon(),
                    title = "Breakfast",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_breakfast, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.breakfast.stringValue
                            )
                        )
                    }
                )
            )
            // Lunch
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.lunch.icon(),
                    title = "Lunch",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_lunch, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.lunch.stringValue
                            )
                        )
                    }
                )
            )
            // Dinner
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.dinner.icon(),
                    title = "Dinner",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_dinner, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.dinner.stringValue
                            )
                        )
                    }
                )
            )
            // Water
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.water.icon(),
                    title = "Water",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_water, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.water.stringValue
                            )
                        )
                    }
                )
            )
            // Ends the food and drink group of Treat, Breakfast, Lunch, Dinner and Water. The
            // medication and supplement rows come next.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )

            // Medication
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.medication.icon(),
                    title = "Medication",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_medication, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.medication.stringValue
                            )
                        )
                    }
                )
            )
            // Supplement
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.supplement.icon(),
                    title = "Supplement",
                    onClick = {
                        onUpdate.invoke(
                            pet.id to Update(
                                notes = context.getString(R.string.x_had_supplement, pet.name),
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.supplement.stringValue
                            )
                        )
                    }
                )
            )
            // Closes the medication group. This divider is always drawn, whether or not the
            // cat-only litter row that follows appears.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )

            // The pet's type string is converted with toPetType before it is compared, and the
            // litter row shows only for a cat. Its note still names the pet, but the update is
            // sent with an empty key, in the same way as Note, Taxi and Walk, and not with pet.id.
            if (pet.type.toPetType() == PetType.cat) {
                // Litter box
                SheetOption(
                    data = SheetOptionData(
                        icon = PetSittingUpdateType.litterBox.icon(),
                        title = "Litter Box Cleaned",
                        onClick = {
                            onUpdate.invoke(
                                "" to Update(
                                    notes = context.getString(R.string.x_had_litter, pet.name),
                                    time = Timestamp.now(),
                                    type = PetSittingUpdateType.litterBox.stringValue
                                )
                            )
                        }
                    )
                )
                // Drawn only with the litter row, so for a non-cat pet the medication divider
                // leads straight into Taxi and Walk.
                Divider(
                    modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                    color = WalkiesTheme.colors.dividerLight
                )
            }

            // Taxi
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.taxi.icon(),
                    title = "Taxi",
                    onClick = {
                        onUpdate.invoke(
                            "" to Update(
                                notes = "Taxi",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.taxi.stringValue
                            )
                        )
                    }
                )
            )
            // Walk
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.walk.icon(),
                    title = "Walk",
                    onClick = {
                        onUpdate.invoke(
                            "" to Update(
                                notes = "Walk",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.walk.stringValue
                            )
                        )
                    }
                )
            )
            // For a grooming activity the grooming rows are already shown inline near the top, so
            // the disclosure row that opens the GROOMING level is left out. For any other
            // activity, one disclosure row replaces the nine inline rows. For example, a drop-in
            // for one dog shows Note, Poop, Pee, the five food and drink rows, Medication,
            // Supplement, Taxi, Walk, Grooming and Home.
            if (activityType != ActivityType.grooming) {
                // Both this divider and the Grooming row sit inside the same condition. For a
                // grooming activity, only the following divider separates Walk from Home.
                Divider(
                    modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                    color = WalkiesTheme.colors.dividerLight
                )
                // Grooming
                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.ContentCut,
                        title = "Grooming",
                        disclosureIcon = true,
                        onClick = {
                            moveToLevel.invoke(DropInBottomSheetLevel.GROOMING to pet.id)
                        }
                    )
                )
            }
            // Always drawn before Home in the single-pet layout. It follows the Grooming row, or
            // the Walk row when the activity is grooming.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )

            // Home
            SheetOption(
                data = SheetOptionData(
                    icon = Icons.Rounded.Home,
                    title = "Home",
                    disclosureIcon = true,
                    onClick = {
                        moveToLevel.invoke(DropInBottomSheetLevel.HOME to "")
                    }
                )
            )

            // Bottom padding
            SpaceH(WalkiesTheme.dimens.xxxLarge)
        }

        // Multiple Pets
        else {
            // Note
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.note.icon(),
                    title = "Note",
                    onClick = {
                        onUpdate.invoke(
                            "" to Update(
                                notes = "Note",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.note.stringValue
                            )
                        )
                    }
                )
            )
            // The multi-pet branch starts with the same Note row as the single-pet one, with an
            // empty key and a literal note. Pet-specific updates are not offered here directly.
            // They are reached through each pet's own level.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )

            // One disclosure row per pet, in list order, titled with the pet's name and opening
            // the PET level for that pet's id. No update is sent from here. With an empty list no
            // rows are added, so this divider and the next one are drawn back to back.
            pets.forEach { pet ->
                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.Pets,
                        title = pet.name,
                        disclosureIcon = true,
                        onClick = {
                            moveToLevel.invoke(DropInBottomSheetLevel.PET to pet.id)
                        }
                    )
                )
            }
            // After the pet rows, the branch repeats the shared Taxi and Walk rows. Both send an
            // empty key and a literal note, the same as in the single-pet layout.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )
            // Taxi
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.taxi.icon(),
                    title = "Taxi",
                    onClick = {
                        onUpdate.invoke(
                            "" to Update(
                                notes = "Taxi",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.taxi.stringValue
                            )
                        )
                    }
                )
            )
            // Walk
            SheetOption(
                data = SheetOptionData(
                    icon = PetSittingUpdateType.walk.icon(),
                    title = "Walk",
                    onClick = {
                        onUpdate.invoke(
                            "" to Update(
                                notes = "Walk",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.walk.stringValue
                            )
                        )
                    }
                )
            )
            // Separates Walk from Home. Unlike the single-pet layout, this branch ends with
            // SafeNavBarSpace instead of a fixed xxxLarge spacer.
            Divider(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                color = WalkiesTheme.colors.dividerLight
            )
            // Home
            SheetOption(
                data = SheetOptionData(
                    icon = Icons.Rounded.Home,
                    title = "Home",
                    disclosureIcon = true,
                    onClick = {
                        moveToLevel.invoke(DropInBottomSheetLevel.HOME to "")
                    }
                )
            )

            // Bottom padding
            SafeNavBarSpace()
        }
    }
}

/**
 * Preview of the single-pet drop-in layout. Because the activity is not grooming, the Grooming
 * disclosure row is shown and the inline grooming rows are not.
 */
@Preview
@Composable
fun PreviewDropInBottomSheetSinglePet() {
    // The composable reads WalkiesTheme colors and dimens, so the preview has to be wrapped in the
    // theme to render.
    WalkiesTheme<WalkiesLightTheme> {
        // One default Pet makes pets.size equal 1, which selects the single-pet branch. Whether
        // the litter row appears depends on the default pet type after toPetType. The callbacks do
        // nothing, so tapping rows has no effect.
        DropInBottomSheetLevelTop(
            pets = listOf(Pet()),
            activityType = ActivityType.dropIn,
            moveToLevel = {},
            onUpdate = {}
        )
    }
}

/**
 * Preview of the single-pet layout for a grooming activity. It shows the nine inline grooming rows
 * and leaves out the Grooming disclosure row.
 */
@Preview
@Composable
fun PreviewDropInBottomSheetSinglePetGrooming() {
    // The same theme wrapper as the other previews, needed for the theme colors and dimens.
    WalkiesTheme<WalkiesLightTheme> {
        // Only activityType differs from the first preview, so comparing the two shows the
        // grooming switch at work.
        DropInBottomSheetLevelTop(
            pets = listOf(Pet()),
            activityType = ActivityType.grooming,
            moveToLevel = {},
            onUpdate = {}
        )
    }
}

/**
 * Preview of the multi-pet layout, with per-pet navigation rows in place of direct pet updates.
 */
@Preview
@Composable
fun PreviewDropInBottomSheetMultiplePets() {
    // The same theme wrapper as the other previews, needed for the theme colors and dimens.
    WalkiesTheme<WalkiesLightTheme> {
        // Two default pets make pets.size equal 2, so the else branch renders two pet rows, both
        // titled with the default pet name, between the Note and Taxi groups.
        DropInBottomSheetLevelTop(
            pets = listOf(Pet(), Pet()),
            activityType = ActivityType.dropIn,
            moveToLevel = {},
            onUpdate = {}
        )
    }
}
