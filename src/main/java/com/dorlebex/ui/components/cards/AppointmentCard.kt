/*
 * Builds the subtitle text for an appointment and lays it out in a clickable card with an icon
 * header, title, subtitle and optional action buttons. createSubtitle feeds its text to the card
 * through AppointmentCardData.subtitle. It turns the repeat day numbers into words in three steps:
 * formatString checks for null or empty, dayIntToStrings sorts and names the days, and stringify
 * joins them. The previews show the card with a fixed subtitle and with one built from an
 * Appointment.
 */
package com.dorlebex.ui.components.cards

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorlebex.core.date.formatTime
import com.dorlebex.core.date.formatToLongDateAndTime
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.ui.components.buttons.WalkiesIconButton
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.extensions.joinNames
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

fun Appointment.createSubtitle(
    context: Context,
    uid: String?,
    isInAllSection: Boolean,
    accessInformation: String?
): String {
    // Line order matters: the date line and the repeat line come first, and the team, pet and
    // access details always share the final line.
    return buildString {

        // Only the "all" section gets the date range and the repeat line, because other sections
        // show no date.
        if (isInAllSection) {
            append(
                startDate.formatToLongDateAndTime(
                    DateFormat.is24HourFormat(context)
                )
            )
            append(" - ")
            append(endDate.formatTime(context))
            append("\n")

            // This runs before the null check because formatString returns an empty string for a
            // null or empty list; the check below only decides whether the line is printed.
            val repeatingDaysString = repeats.formatString()
            if (!repeats.isNullOrEmpty()) {
                append("Repeating every $repeatingDaysString")
                append("\n")
            }
        }

        append(
            teamMembers.joinNames(uid)
        )

        // The count is written with its noun, so a single pet gives ", 1 pet" and zero or several
        // give ", 0 pets" or ", 3 pets".
        append(", ${pets.size}")
        append(" ${if (pets.size == 1) "pet" else "pets"}")

        // Access information is only added when there is exactly one customer and the value is
        // neither null nor empty.
        if (customerIDs.size == 1 && !accessInformation.isNullOrEmpty())
            append(", $accessInformation")
    }
}

/**
 * A null or empty list gives an empty string, so callers need no null check of their own.
 */
fun List<Int>?.formatString(): String {
    return if (this.isNullOrEmpty()) ""
    else this.dayIntToStrings().stringify()
}

/**
 * The input is sorted before the names are mapped, so [5, 2, 4] gives Tuesday, Thursday, Friday.
 * Duplicates are kept. Any value outside 1 to 6, including 7, 0 or a negative number, maps to
 * Sunday.
 */
fun List<Int>.dayIntToStrings(): List<String> = this.sorted().map { day ->
    when (day) {
        1 -> "Monday"
        2 -> "Tuesday"
        3 -> "Wednesday"
        4 -> "Thursday"
        5 -> "Friday"
        6 -> "Saturday"
        else -> "Sunday"
    }
}

/**
 * Joins words in English list style. For example, [Tuesday, Thursday, Friday] becomes "Tuesday,
 * Thursday and Friday", using the default ", " separator of joinToString. The receiver is copied
 * before removeLast, so the caller's list is left unchanged.
 */
fun List<String>.stringify(): String {
    return when (this.size) {
        0 -> ""
        1 -> get(0)
        else -> this.toMutableList().let { list ->
            val last = list.removeLast()
            list.joinToString() + " and " + last
        }
    }
}

@Composable
fun AppointmentCard(
    modifier: Modifier = Modifier,
    data: AppointmentCardData,
    hasButtons: Boolean = true,
    startClicked: () -> Unit,
    clientOnClick: () -> Unit,
    cardClick: () -> Unit
) {

    // The click handler is attached to the whole card, so a tap anywhere outside the buttons calls
    // cardClick.
    FlatVeryRoundedCard(
        modifier = modifier.clickable(onClick = cardClick)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(WalkiesTheme.dimens.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = data.headerIcon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = data.tint
                )
                SpaceW(WalkiesTheme.dimens.xSmall)
                // The header text uses the same data.tint as the icon, so the two always match in
                // colour.
                Text(text = data.header, style = WalkiesTheme.typography.titleVerySmall.copy(data.tint))
            }

            SpaceH(WalkiesTheme.dimens.medium)

            Text(text = data.title, style = WalkiesTheme.typography.titleRegular)

            SpaceH(WalkiesTheme.dimens.xSmall)

            Text(
                text = data.subtitle,
                style = WalkiesTheme.typography.paragraphVerySmall.copy(WalkiesTheme.colors.textSecondary)
            )

            // When hasButtons is false, the extra spacing is skipped as well, so the card ends
            // directly after the subtitle.
            if (hasButtons) {

                SpaceH(WalkiesTheme.dimens.xLarge)

                // IntrinsicSize.Max makes the row as tall as its tallest child, which keeps the
                // primary button and the icon button the same height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) lets the primary button take all the width left over after the
                    // icon button and the spacer.
                    WalkiesPrimaryButton(
                        modifier = Modifier.weight(1f),
                        title = data.primaryCtaText,
                        onClick = startClicked
                    )

                    SpaceW(WalkiesTheme.dimens.small)

                    WalkiesIconButton(
                        icon = Icons.Rounded.Person,
                        onClick = { clientOnClick() }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewAppointmentCard() {
    WalkiesTheme<WalkiesLightTheme> {
        AppointmentCard(
            data = AppointmentCardData(
                headerIcon = Icons.Rounded.Pets,
                header = "30 Minute Walk",
                title = "Ronald",
                subtitle = "Tony, 1 pet",
                tint = WalkiesTheme.colors.secondary,
                primaryCtaText = "Start"
            ),
            startClicked = { },
            clientOnClick = { },
            cardClick = { }
        )
    }
}

@Preview
@Composable
private fun PreviewAppointmentCardInAllWithRepeats() {
    val context = LocalContext.current
    // The day numbers 2, 4 and 5 produce the repeat line "Repeating every Tuesday, Thursday and
    // Friday".
    val repeats = listOf(2, 4, 5)
    val teamMember = TeamMember("123", name = "Tony")
    val teamMembers = listOf(teamMember)
    val appointment =
        Appointment("123", teamMembers = teamMembers, repeats = repeats)
    WalkiesTheme<WalkiesLightTheme> {
        AppointmentCard(
            data =
            AppointmentCardData(
                headerIcon = Icons.Rounded.Pets,
                header = "30 Minute Walk",
                title = "Ronald",
                subtitle = appointment.createSubtitle(
                    context,
                    uid = "uid",
                    isInAllSection = true,
                    accessInformation = "1234"
                ),
                tint = WalkiesTheme.colors.secondary,
                        primaryCtaText = "Hello"),
            startClicked = { },
            clientOnClick = { },
            cardClick = { })
    }
}
