/*
 * Renders one notification as a rounded, tappable card, and maps each ActivityNotificationType to
 * an icon and a tint. NotificationCard does not look anything up itself: the caller passes in the
 * icon, tint, texts, timestamp, read flag and destination, and getIcon and tint here can supply
 * the first two. A tap marks the item read and then runs the caller's handler. The title passes
 * through removeEmojis before it is shown.
 */
package com.dorlebex.ui.journal.components.cards

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.EventAvailable
import androidx.compose.material.icons.rounded.EventBusy
import androidx.compose.material.icons.rounded.Newspaper
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatDateAndTime
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.ActivityNotificationType
import com.dorlebex.ui.extensions.getTint
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Read state belongs to the caller: the card only picks its background from unread and reports
 * taps through markAsRead, and never changes the flag itself.
 */
@Composable
fun NotificationCard(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    tint: Color,
    title: String,
    subtitle: String,
    date:Timestamp,
    unread: Boolean,
    destination: String,
    markAsRead: () -> Unit,
    onPress: () -> Unit

) {
    val context = LocalContext.current
    // Clip and border use the same 20dp shape, so the background and tap ripple stay inside the
    // rounded outline. Unread cards are white and read cards use the fixed color.
    Box(modifier = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(20.dp))
        .border(3.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(20.dp))
        .background(if (unread) Color.White else Color(0xFFE8DEF8))
        .clickable {
            // The destination is logged on every tap, even when it is empty.
            Log.d("DEEPLINK_", destination)
            // markAsRead runs before onPress, so the read update is issued before the caller's
            // handler, which may navigate away.
            markAsRead()
            onPress()
        }
    ) {
        Row(
            modifier = Modifier.padding(WalkiesTheme.dimens.large),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = tint)
            SpaceW()

            // Weight 1f gives the text column all the width left after the icon and spacers. Long
            // text then ellipsizes instead of pushing the chevron off the row.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the title is stripped of emoji and kept to one line. The subtitle below
                // keeps its characters and may wrap to three lines.
                Text(text = removeEmojis(title), overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = WalkiesTheme.typography.titleRegular)

                SpaceH(4.dp)
                Text(text = subtitle, overflow = TextOverflow.Ellipsis, maxLines = 3,
                    style = WalkiesTheme.typography.paragraphSmall)

                SpaceH(12.dp)
                // The timestamp is formatted with the current Context, in the secondary text
                // color.
                Text(text = date.formatDateAndTime(context), style = WalkiesTheme.typography.paragraphVerySmall.copy(color = WalkiesTheme.colors.textSecondary))

            }

            SpaceW(24.dp)
            // The chevron shows only for a non-empty destination, but the card stays clickable
            // either way.
            if(destination.isNotEmpty()){
                Icon(Icons.Rounded.ChevronRight, contentDescription = null, tint = WalkiesTheme.colors.dividerLight)
            }
        }
    }
}

/**
 * Deletes every code point that is not a letter, number, punctuation, separator, format character,
 * surrogate or whitespace. For example, "Walk 🐕 done" becomes "Walk  done" with two spaces,
 * because the emoji is a symbol but the spaces around it are kept. Currency and math symbols such
 * as $ and + are removed too. The Regex is rebuilt on every call.
 */
fun removeEmojis(text: String):String = text.replace(Regex("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]"), "")

@Composable
@Preview
private fun PreviewNotificationCard(){
    WalkiesTheme<JournalLightTheme> {
        
    }
}


/**
 * The when has no else branch, so it compiles only while it covers every ActivityNotificationType.
 * Each new kind needs a branch here and in tint. Each Started/Finished pair returns the icon of
 * its ActivityType, so the two states look the same.
 */
fun ActivityNotificationType.getIcon(): ImageVector = when(this){
    ActivityNotificationType.pickUp -> Icons.Rounded.ArrowBack
    ActivityNotificationType.dropOff -> Icons.Rounded.ArrowForward
    ActivityNotificationType.walkStarted -> ActivityType.walk.icon()
    ActivityNotificationType.walkFinished -> ActivityType.walk.icon()
    ActivityNotificationType.taxiStarted -> ActivityType.taxi.icon()
    ActivityNotificationType.taxiFinished -> ActivityType.taxi.icon()
    ActivityNotificationType.dropInStarted -> ActivityType.dropIn.icon()
    ActivityNotificationType.dropInFinished -> ActivityType.dropIn.icon()
    // Pet sitting takes its icon from ActivityType.homeSitting.
    ActivityNotificationType.petSittingStarted -> ActivityType.homeSitting.icon()
    ActivityNotificationType.petSittingFinished -> ActivityType.homeSitting.icon()
    ActivityNotificationType.trainingStarted -> ActivityType.training.icon()
    ActivityNotificationType.trainingFinished -> ActivityType.training.icon()
    // The invoice, receipt and paid notifications all share the money icon; their tints below tell
    // them apart.
    ActivityNotificationType.invoiceCreated -> Icons.Rounded.AttachMoney
    ActivityNotificationType.receiptCreated -> Icons.Rounded.AttachMoney
    ActivityNotificationType.contractCreated -> Icons.Rounded.Pets
    ActivityNotificationType.setOff -> Icons.Rounded.Pets
    ActivityNotificationType.appointmentBooked -> Icons.Rounded.Event
    ActivityNotificationType.appointmentAccepted -> Icons.Rounded.EventAvailable
    ActivityNotificationType.appointmentDeclined -> Icons.Rounded.EventBusy
    ActivityNotificationType.appointmentCancelled -> Icons.Rounded.EventBusy
    ActivityNotificationType.appointmentUpdated -> Icons.Rounded.Event
    ActivityNotificationType.announcementCreated -> Icons.Rounded.Newspaper
    ActivityNotificationType.announcementUpdated -> Icons.Rounded.Newspaper
    ActivityNotificationType.groomingStarted -> ActivityType.grooming.icon()
    ActivityNotificationType.groomingFinished -> ActivityType.grooming.icon()
    ActivityNotificationType.invoicePaid -> Icons.Rounded.AttachMoney
}



/**
 * Colors are read from JournalLightTheme directly rather than from WalkiesTheme, which the card
 * uses for its own styling. This mapping also has no else branch, so it must list every kind.
 */
fun ActivityNotificationType.tint(): Color = when(this){
    ActivityNotificationType.pickUp -> JournalLightTheme.colors.textSecondary
    ActivityNotificationType.dropOff -> JournalLightTheme.colors.textSecondary
    ActivityNotificationType.walkStarted -> ActivityType.walk.getTint()
    ActivityNotificationType.walkFinished -> ActivityType.walk.getTint()
    ActivityNotificationType.taxiStarted -> ActivityType.taxi.getTint()
    ActivityNotificationType.taxiFinished -> ActivityType.taxi.getTint()
    ActivityNotificationType.dropInStarted -> ActivityType.dropIn.getTint()
    ActivityNotificationType.dropInFinished -> ActivityType.dropIn.getTint()
    // Pet sitting takes its tint from ActivityType.boarding.
    ActivityNotificationType.petSittingStarted -> ActivityType.boarding.getTint()
    ActivityNotificationType.petSittingFinished -> ActivityType.boarding.getTint()
    ActivityNotificationType.trainingStarted -> ActivityType.training.getTint()
    ActivityNotificationType.trainingFinished -> ActivityType.training.getTint()
    ActivityNotificationType.invoiceCreated -> JournalLightTheme.colors.activityDaycare
    ActivityNotificationType.receiptCreated -> JournalLightTheme.colors.activityDaycare
    ActivityNotificationType.contractCreated -> JournalLightTheme.colors.positive
    ActivityNotificationType.setOff -> JournalLightTheme.colors.textSecondary
    ActivityNotificationType.appointmentBooked -> JournalLightTheme.colors.positive
    ActivityNotificationType.appointmentAccepted -> JournalLightTheme.colors.secondary
    ActivityNotificationType.appointmentDeclined -> JournalLightTheme.colors.danger
    ActivityNotificationType.appointmentCancelled -> JournalLightTheme.colors.danger
    ActivityNotificationType.appointmentUpdated -> JournalLightTheme.colors.activityDaycare
    ActivityNotificationType.announcementCreated -> JournalLightTheme.colors.announcement
    ActivityNotificationType.announcementUpdated -> JournalLightTheme.colors.announcement
    ActivityNotificationType.groomingStarted -> ActivityType.grooming.getTint()
    ActivityNotificationType.groomingFinished -> ActivityType.grooming.getTint()
    // invoicePaid uses the positive color, while invoiceCreated and receiptCreated use
    // activityDaycare.
    ActivityNotificationType.invoicePaid -> JournalLightTheme.colors.positive
}
