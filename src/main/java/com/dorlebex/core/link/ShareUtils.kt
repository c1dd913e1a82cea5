/*
 * Builds share messages from activity types, document ids or links and passes each one to the
 * Android share sheet. The two ActivityType extensions supply the label and web address that share
 * combines, while the other helpers wrap a given link in fixed wording; every path ends in
 * shareText.
 */
package com.dorlebex.core.link

import android.content.Context
import android.content.Intent
import com.dorlebex.model.ActivityType

/**
 * Several sitting-style types share one label, and because this when has no else branch, a new
 * ActivityType value must be listed here before it will compile.
 */
fun ActivityType.linkTitle() = when (this) {
    ActivityType.homeSitting,
    ActivityType.boarding,
    ActivityType.daycare,
    ActivityType.overnight -> "pet sitting"
    ActivityType.meetAndGreet -> "meetAndGreet"
    ActivityType.walk -> "walk"
    ActivityType.taxi -> "taxi"
    ActivityType.dropIn -> "drop in"
    ActivityType.training -> "training"
    ActivityType.grooming -> "grooming"
    ActivityType.travelLog -> "travel log"
}

/**
 * Only walk, taxi and travelLog get their own path segment and all other types build a boarding
 * address, e.g. walk with "abc" gives .../walk/abc.
 */
fun ActivityType.linkUrl(identifier: String) = when (this) {
    ActivityType.walk -> "https://www.petlinks.example/walk/$identifier"
    ActivityType.dropIn -> "https://www.petlinks.example/boarding/$identifier"
    ActivityType.taxi -> "https://www.petlinks.example/taxi/$identifier"
    ActivityType.daycare,
    ActivityType.boarding,
    ActivityType.overnight,
    ActivityType.homeSitting,
    ActivityType.grooming,
    ActivityType.meetAndGreet -> "https://www.petlinks.example/boarding/$identifier"
    ActivityType.travelLog -> "https://www.petlinks.example/travellog/$identifier"
    ActivityType.training -> "https://www.petlinks.example/boarding/$identifier"
}

/**
 * Opens the system share sheet with a plain-text message.
 */
object ShareUtils {

    fun share(context: Context, activityType: ActivityType, documentId: String) =
        shareText(context, "Here is the ${activityType.linkTitle()}: ${activityType.linkUrl(documentId)}")

    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The chooser with a null title makes the system ask each time which app should receive
        // the text.
        context.startActivity(Intent.createChooser(intent, null))
    }

    fun shareLink(context: Context, link: String) =
        shareText(context, "View all of your reports and information in one place with the Walkies Journal app: $link")

    fun shareJoinLink(context: Context, link: String) =
        shareText(context, "Connect your Journal to see all of your reports in one place: $link")

    fun shareTeamLink(context: Context, link: String) = shareText(context, "Join my team on Walkies: $link")
}
