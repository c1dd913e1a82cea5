/*
 * Maps each ActivityType to what screens draw for it: an icon, a tint from the Walkies light
 * palette, string resources for its name and for its started and ended messages, and the
 * empty-state texts for a list of finished activities. Every mapping is a when without else, so
 * adding an ActivityType stops compilation here until each function handles it.
 */
package com.dorlebex.ui.extensions

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WavingHand
import androidx.compose.material.icons.rounded.ContentCut
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.KingBed
import androidx.compose.material.icons.rounded.LocalTaxi
import androidx.compose.material.icons.rounded.Map
import androidx.compose.material.icons.rounded.NightsStay
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.PinDrop
import androidx.compose.material.icons.rounded.School
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorlebex.model.ActivityType
import com.dorlebex.ui.R
import com.dorlebex.ui.theme.WalkiesLightTheme

/**
 * The same icons as ServiceType.icon(); a missing type shows the walk icon.
 */
fun ActivityType?.icon(): ImageVector = when (this) {
    // Folding null into the walk case lets callers pass a missing type without checking it first.
    ActivityType.walk, null -> Icons.Rounded.Pets
    ActivityType.dropIn -> Icons.Rounded.PinDrop
    ActivityType.taxi -> Icons.Rounded.LocalTaxi
    ActivityType.daycare -> Icons.Rounded.WbSunny
    ActivityType.boarding -> Icons.Rounded.Home
    ActivityType.overnight -> Icons.Rounded.NightsStay
    ActivityType.homeSitting -> Icons.Rounded.KingBed
    ActivityType.training -> Icons.Rounded.School
    ActivityType.travelLog -> Icons.Rounded.Map
    // grooming uses ContentCut, the same icon the cut updates get in PetSittingUpdateType.icon().
    ActivityType.grooming -> Icons.Rounded.ContentCut
    // meetAndGreet is the only filled icon; all the others are rounded.
    ActivityType.meetAndGreet -> Icons.Filled.WavingHand
}

/**
 * Read from the Walkies palette, so it can be called outside composition.
 */
fun ActivityType.getTint(): Color = with(WalkiesLightTheme.colors) {
    // this@getTint names the receiver, because inside with a bare this is the palette. The palette
    // is read from the WalkiesLightTheme object directly, so the tint is the light colour even
    // when another theme is installed.
    when (this@getTint) {
        ActivityType.walk -> activityWalk
        ActivityType.dropIn -> activityDropIn
        ActivityType.taxi -> activityTaxi
        ActivityType.daycare -> activityDaycare
        ActivityType.boarding -> activityBoarding
        ActivityType.overnight -> activityOvernight
        ActivityType.homeSitting -> activityHomeSitting
        ActivityType.training -> activityTraining
        ActivityType.travelLog -> activityTravelLog
        ActivityType.grooming -> activityGrooming
        ActivityType.meetAndGreet -> activityMeetAndGreet
    }
}

/**
 * The type's name; a missing type gives the empty string.
 */
@StringRes
fun ActivityType?.getTitle(): Int = when (this) {
    // Returns a resource id, not text; callers resolve it with stringResource or getString.
    ActivityType.walk -> R.string.walk
    ActivityType.dropIn -> R.string.drop_in
    ActivityType.taxi -> R.string.taxi
    ActivityType.daycare -> R.string.daycare
    ActivityType.boarding -> R.string.boarding
    ActivityType.overnight -> R.string.overnight
    ActivityType.homeSitting -> R.string.home_sitting
    ActivityType.training -> R.string.training
    ActivityType.travelLog -> R.string.travel_log
    ActivityType.grooming -> R.string.grooming
    ActivityType.meetAndGreet -> R.string.meet_and_greet
    // null still maps to a real resource, R.string.empty, so callers can always pass the result to
    // stringResource.
    null -> R.string.empty
}

/**
 * Travel logs have no started or ended message, so they show their name.
 */
@StringRes
fun ActivityType.startedText(): Int = when (this) {
    // Overnight uses the overnight_stay strings here and in endText, while getTitle uses plain
    // overnight.
    ActivityType.walk -> R.string.walk_started
    ActivityType.dropIn -> R.string.drop_in_started
    ActivityType.taxi -> R.string.taxi_started
    ActivityType.daycare -> R.string.daycare_started
    ActivityType.boarding -> R.string.boarding_started
    ActivityType.overnight -> R.string.overnight_stay_started
    ActivityType.homeSitting -> R.string.home_sitting_started
    ActivityType.training -> R.string.training_started
    // travelLog returns its name resource, the same id that getTitle gives.
    ActivityType.travelLog -> R.string.travel_log
    ActivityType.grooming -> R.string.grooming_started
    ActivityType.meetAndGreet -> R.string.meet_and_greet_started
}

/**
 * Mirrors startedText case by case with the ended strings; travelLog again gives its plain name.
 */
@StringRes
fun ActivityType.endText(): Int = when (this) {
    ActivityType.walk -> R.string.walk_ended
    ActivityType.dropIn -> R.string.drop_in_ended
    ActivityType.taxi -> R.string.taxi_ended
    ActivityType.daycare -> R.string.daycare_ended
    ActivityType.boarding -> R.string.boarding_ended
    ActivityType.overnight -> R.string.overnight_stay_ended
    ActivityType.homeSitting -> R.string.home_sitting_ended
    ActivityType.training -> R.string.training_ended
    ActivityType.travelLog -> R.string.travel_log
    ActivityType.grooming -> R.string.grooming_ended
    ActivityType.meetAndGreet -> R.string.meet_and_greet_ended
}

/**
 * Headline and line under it for an empty list of completed activities of this type.
 */
fun getCompletedEmptyText(activityType: ActivityType): Pair<String, String> {
    // These plural names are literal English strings, not string resources like the rest of this
    // file.
    val name = when (activityType) {
        ActivityType.walk -> "walks"
        ActivityType.dropIn -> "drop-ins"
        ActivityType.taxi -> "taxi trips"
        ActivityType.daycare -> "daycare visits"
        ActivityType.boarding -> "boardings"
        ActivityType.overnight -> "overnight stays"
        ActivityType.homeSitting -> "home sittings"
        ActivityType.training -> "training sessions"
        ActivityType.travelLog -> "travel logs"
        ActivityType.grooming -> "grooming sessions"
        ActivityType.meetAndGreet -> "meet & greets"
    }
    // For example, taxi gives "No completed taxi trips yet" and "Finished taxi trips will show
    // here."
    return "No completed $name yet" to "Finished $name will show here."
}
