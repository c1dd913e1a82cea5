/*
 * Gives each PetSittingUpdateType an icon and, for some types, a tint from the Walkies light
 * palette, so an update entry can be drawn from its type alone. icon() is a when without else, so
 * a new update type must be given an icon before the code compiles; tint() ends in else, so any
 * type it does not name, including new ones, gets null.
 */
package com.dorlebex.ui.extensions

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Air
import androidx.compose.material.icons.rounded.Bathtub
import androidx.compose.material.icons.rounded.Brush
import androidx.compose.material.icons.rounded.CleaningServices
import androidx.compose.material.icons.rounded.ContentCut
import androidx.compose.material.icons.rounded.Cookie
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.DinnerDining
import androidx.compose.material.icons.rounded.FreeBreakfast
import androidx.compose.material.icons.rounded.Grass
import androidx.compose.material.icons.rounded.Healing
import androidx.compose.material.icons.rounded.Inventory2
import androidx.compose.material.icons.rounded.LocalDrink
import androidx.compose.material.icons.rounded.LocalFlorist
import androidx.compose.material.icons.rounded.LocalShipping
import androidx.compose.material.icons.rounded.LocalTaxi
import androidx.compose.material.icons.rounded.LunchDining
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.material.icons.rounded.Medication
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.Photo
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material.icons.rounded.WaterDrop
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.ui.theme.WalkiesLightTheme

/**
 * Related updates share an icon: picture and noteWithPicture both show a photo, and the five
 * grooming cuts from nails to privateAreasCut all use ContentCut.
 */
fun PetSittingUpdateType.icon(): ImageVector = when (this) {
    PetSittingUpdateType.note -> Icons.Rounded.Notes
    PetSittingUpdateType.picture, PetSittingUpdateType.noteWithPicture -> Icons.Rounded.Photo
    PetSittingUpdateType.video -> Icons.Rounded.Videocam
    PetSittingUpdateType.start -> Icons.Rounded.PlayArrow
    PetSittingUpdateType.end -> Icons.Rounded.Stop
    // walk and taxi use the same icons that ActivityType.icon() gives the walk and taxi
    // activities.
    PetSittingUpdateType.walk -> Icons.Rounded.Pets
    PetSittingUpdateType.taxi -> Icons.Rounded.LocalTaxi
    // Each meal has its own icon, yet none of the meals has a tint.
    PetSittingUpdateType.breakfast -> Icons.Rounded.FreeBreakfast
    PetSittingUpdateType.lunch -> Icons.Rounded.LunchDining
    PetSittingUpdateType.dinner -> Icons.Rounded.DinnerDining
    PetSittingUpdateType.treat -> Icons.Rounded.Cookie
    PetSittingUpdateType.pee -> Icons.Rounded.WaterDrop
    PetSittingUpdateType.poop -> Icons.Rounded.Grass
    PetSittingUpdateType.water -> Icons.Rounded.LocalDrink
    PetSittingUpdateType.medication -> Icons.Rounded.Medication
    PetSittingUpdateType.supplement -> Icons.Rounded.Healing
    PetSittingUpdateType.litterBox -> Icons.Rounded.Inventory2
    PetSittingUpdateType.packages -> Icons.Rounded.LocalShipping
    PetSittingUpdateType.plants -> Icons.Rounded.LocalFlorist
    PetSittingUpdateType.mail -> Icons.Rounded.Mail
    PetSittingUpdateType.trash -> Icons.Rounded.Delete
    PetSittingUpdateType.clean -> Icons.Rounded.CleaningServices
    PetSittingUpdateType.bathed -> Icons.Rounded.Bathtub
    // drying and dried get different icons but share one tint, updateDrying.
    PetSittingUpdateType.drying -> Icons.Rounded.Air
    PetSittingUpdateType.dried -> Icons.Rounded.WbSunny
    PetSittingUpdateType.nails, PetSittingUpdateType.haircut, PetSittingUpdateType.faceCut,
    PetSittingUpdateType.feetCut, PetSittingUpdateType.privateAreasCut -> Icons.Rounded.ContentCut
    PetSittingUpdateType.deshed -> Icons.Rounded.Brush
}

/**
 * The update colours of the Walkies palette; null for the kinds that have none.
 */
fun PetSittingUpdateType.tint(): Color? = with(WalkiesLightTheme.colors) {
    // this@tint is needed because inside with a plain this is the palette. note, start, end, walk,
    // taxi, breakfast, lunch, dinner and litterBox fall to else and get null, so callers must
    // supply their own colour or none.
    when (this@tint) {
        PetSittingUpdateType.pee -> updatesPee
        PetSittingUpdateType.poop -> updatesPoop
        PetSittingUpdateType.water -> updatesWater
        PetSittingUpdateType.supplement -> updatesSupplement
        PetSittingUpdateType.medication -> updateMedication
        PetSittingUpdateType.treat -> updateTreat
        // video shares the picture tint, while its icon differs.
        PetSittingUpdateType.picture, PetSittingUpdateType.noteWithPicture, PetSittingUpdateType.video -> updatePicture
        PetSittingUpdateType.packages -> updatePackage
        PetSittingUpdateType.mail -> updateMail
        PetSittingUpdateType.plants -> updatePlants
        PetSittingUpdateType.trash -> updateTrash
        PetSittingUpdateType.clean -> updateClean
        PetSittingUpdateType.bathed -> updateBathed
        PetSittingUpdateType.drying, PetSittingUpdateType.dried -> updateDrying
        // nails shares the cut icon but has its own tint, updateNails.
        PetSittingUpdateType.nails -> updateNails
        // deshed joins the cut tint, updateHairCut, even though its icon is a brush rather than
        // ContentCut.
        PetSittingUpdateType.haircut, PetSittingUpdateType.faceCut, PetSittingUpdateType.feetCut,
        PetSittingUpdateType.privateAreasCut, PetSittingUpdateType.deshed -> updateHairCut
        else -> null
    }
}
