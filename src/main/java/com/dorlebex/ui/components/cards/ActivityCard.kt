/*
 * Renders a tappable activity summary card and builds its data from pet and walk activities. The
 * two extension builders turn an activity into an ActivityCardData and set a start time only for
 * certain activity types. When that start time is present, ActivityCard starts a once-per-second
 * timer that writes the elapsed time into remembered state, and the header shows it after the
 * header text. The timer lives inside a DisposableEffect keyed on Unit, so it is created once when
 * the card enters composition and cancelled when it leaves. Both the card body and the View button
 * call the same ctaClick.
 */
package com.dorlebex.ui.components.cards

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatForActivityCard
import com.dorlebex.core.list.formatToString
import com.dorlebex.core.number.convertSecondsToHMS
import com.dorlebex.core.number.convertSecondsToMS
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.extensions.getTint
import com.dorlebex.ui.extensions.getTitle
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.extensions.joinNames
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import java.util.Date
import java.util.Timer
import java.util.TimerTask

@Composable
fun ActivityCard(
    modifier: Modifier = Modifier,
    data: ActivityCardData,
    ctaClick: () -> Unit,
) {

    // Starting empty means no elapsed suffix appears before the first tick, because an empty value
    // also hides the " - " separator.
    val timerText = remember {
        mutableStateOf("") // Initialize timer output
    }

    // The effect body and its onDispose both read this captured variable, so cancel reaches the
    // Timer created in that same effect run.
    var timer: Timer? = null
    // Keyed on Unit, so the effect does not rerun on recomposition and the task keeps using the
    // data captured when the effect first ran, even if a later data has a different startDate.
    DisposableEffect(Unit) {
        timer =
            Timer() // Initialize timer only via a disposable effect so the timer instance isn't created in the recompose

        if (data.startDate != null) {
            // An initial delay of 0 fills the text at once. The task runs on the Timer's own
            // thread, not the UI thread, and writes the Compose state from there.
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    timerText.value = calculateTimeSince(data.startDate)
                }
            }, 0, 1000)
        }

        onDispose {
            // Cancel stops further runs, and purge then drops the cancelled tasks from the timer's
            // queue.
            timer?.cancel()
            timer?.purge()
        }
    }

    FlatVeryRoundedCard(
        modifier = modifier.clickable {
            ctaClick()
        }
    ) {

        Column(
            Modifier
                .fillMaxWidth()
                .padding(WalkiesTheme.dimens.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Icon(
                    imageVector = data.headerIcon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = data.tint
                )

                SpaceW(width = WalkiesTheme.dimens.xSmall)

                // With header H and timer text T this shows "H - T", and with no timer text just
                // H.
                val consolidatedText =
                    data.header + if (timerText.value.isNotEmpty()) " - ${timerText.value}" else ""

                Text(
                    text = consolidatedText,
                    style = WalkiesTheme.typography.titleVerySmall.copy(color = data.tint)
                )

            }

            SpaceH(height = WalkiesTheme.dimens.medium)

            Text(
                text = data.title,
                style = WalkiesTheme.typography.titleRegular
            )

            SpaceH(height = WalkiesTheme.dimens.xSmall)

            Text(
                text = data.subtitle,
                style = WalkiesTheme.typography.paragraphVerySmall.copy(color = WalkiesTheme.colors.textSecondary)
            )

            SpaceH(height = WalkiesTheme.dimens.xLarge)

            WalkiesPrimaryButton(
                title = "View",
                onClick = ctaClick
            )
        }

    }

}

@Preview
@Composable
private fun PreviewActivityCard() {

    WalkiesTheme<WalkiesLightTheme> {

        ActivityCard(
            data = ActivityCardData(
                headerIcon = ActivityType.dropIn.icon(),
                header = stringResource(id = ActivityType.dropIn.getTitle()),
                tint = NewWalkiesColors().activityDropIn,
                title = "Bella, Rosie, Oliver",
                subtitle = "Started 8:20am, Jamie Rowe",
                startDate = Timestamp(Date(System.currentTimeMillis() - 40000))
            ),
            ctaClick = {}
        )
    }

}

/**
 * The tint falls back to the secondary colour when the type or its tint is null.
 */
fun PetsActivity.activityCardData(context: Context, userId: String?): ActivityCardData {

    return ActivityCardData(
        headerIcon = type.icon(),
        header = context.getString(type.getTitle()),
        tint = type?.getTint() ?: NewWalkiesColors().secondary,
        title = pets.formatToString(),
        subtitle = "Started ${startTime.formatForActivityCard(context)}, ${teamMembers.joinNames(userId)}"
        ,
        startDate = if (
            type == ActivityType.dropIn ||
            type == ActivityType.training ||
            type == ActivityType.grooming ||
            type == ActivityType.meetAndGreet
        ) {
            startTime
        } else {
            null
        }
    )

}

fun WalkiesActivity.activityCardData(context: Context, userId: String?): ActivityCardData {

    return ActivityCardData(
        headerIcon = type.icon(),
        header = context.getString(type.getTitle()),
        tint = type?.getTint() ?: NewWalkiesColors().secondary,
        title = dogs.formatToString(),
        subtitle = "Started ${startTime.formatForActivityCard(context)}, ${teamMembers.joinNames(userId)}",
        startDate = if (type == ActivityType.taxi || type == ActivityType.walk) {
            startTime
        } else {
            null
        }
    )

}

private fun calculateTimeSince(startDate: Timestamp): String {
    // Get the current time
    val currentTime = Date()

    // Get the input timestamp
    val inputTime = startDate.toDate()

    // Calculate the difference in milliseconds
    val timeDifference = currentTime.time - inputTime.time

    // Convert milliseconds to seconds
    val secondsDifference = timeDifference / 1000

    // Define the time intervals
    val oneHourInSeconds = 3600

    // At 3600 seconds or more the hours format is used, so 3599 takes the minutes branch and 3600
    // takes the hours branch. A start time in the future gives a negative difference, which also
    // takes the minutes branch.
    return if (secondsDifference >= oneHourInSeconds) {
        secondsDifference.toInt().convertSecondsToHMS()
    } else {
        secondsDifference.toInt().convertSecondsToMS()
    }

}
