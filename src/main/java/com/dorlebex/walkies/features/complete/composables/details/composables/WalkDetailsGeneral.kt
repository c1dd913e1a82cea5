/*
 * Shows the general details of one walk: a card with its date and time span, duration and
 * distance, then a square map of its route when that route has points. The route map is shown only
 * while the local showRoute flag is true. The back handler sets that flag to false and then pops
 * the navigation stack held by the injected repository, so the map leaves the composition as part
 * of leaving the screen.
 */
package com.dorlebex.walkies.features.complete.composables.details.composables

import android.text.format.DateFormat
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessTime
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.NearMe
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dorlebex.core.date.formatTime
import com.dorlebex.core.date.formatToLongDateAndTime
import com.dorlebex.core.number.metersToMiles
import com.dorlebex.core.number.secondsToMinutes
import com.dorlebex.maps.composables.StaticMap
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject

@Composable
fun WalkDetailsGeneral(
    activity: WalkiesActivity,
    repository: AppRepository = koinInject(),
) {
    // Read once per composition; it supplies the device's 24-hour setting and is needed to format
    // the end time.
    val context = LocalContext.current
    // Starts true and is set false only by the back handler; remember keeps it across
    // recompositions but not across configuration changes.
    var showRoute by remember { mutableStateOf(true) }

    // Hide the route map, then navigate back
    BackHandler {
        // If navController is null, the pop is skipped, so the map disappears while the screen
        // stays.
        showRoute = false
        repository.navController?.popBackStack()
    }

    // The vertical scroll lets the cards and map extend past the screen height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        SpaceH()

        FlatRoundedCard(
            modifier = Modifier
                .padding(horizontal = WalkiesTheme.dimens.large)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The start is formatted as a long date and time using the device's 24-hour
                // preference, and the end as a time only, joined with a dash.
                IconCard(
                    vector = Icons.Rounded.CalendarToday,
                    iconColor = WalkiesTheme.colors.textSecondary,
                    title = "Date",
                    subtitle = activity.startTime.formatToLongDateAndTime(DateFormat.is24HourFormat(context)) +
                            " - " + activity.endTime?.formatTime(context = context)
                )

                IconCard(
                    vector = Icons.Rounded.AccessTime,
                    iconColor = WalkiesTheme.colors.textSecondary,
                    title = "Duration",
                    subtitle = activity.duration.secondsToMinutes()
                )

                IconCard(
                    vector = Icons.Rounded.NearMe,
                    iconColor = WalkiesTheme.colors.textSecondary,
                    title = "Distance",
                    subtitle = activity.distance.metersToMiles()
                )
            }
        }

        // With an empty coordinate list, neither the Route header nor its map is composed, even
        // while showRoute is true.
        if (showRoute && activity.walkCoordinates.isNotEmpty()) {

            SectionHeader(
                text = "Route"
            )

            FlatRoundedCard(
                modifier = Modifier
                    .padding(horizontal = WalkiesTheme.dimens.large)
            ) {
                StaticMap(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    activity = activity
                )
            }

            // Adds a larger gap below the map; it is skipped when the route section is hidden.
            Spacer(Modifier.height(WalkiesTheme.dimens.huge))
        }

        SpaceH()
    }
}
