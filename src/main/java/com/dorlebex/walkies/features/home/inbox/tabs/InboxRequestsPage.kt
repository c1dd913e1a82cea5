/*
 * Shows the appointment requests passed in by the caller, or an empty-state illustration with a
 * hint when there are none. Each request becomes a tappable card. Its header joins the main
 * service title with a count of extra services, its title lists the pets, and its subtitle gives
 * the date range and repeat rule. The icon and tint both come from mapping the appointment type to
 * an activity type. A tap stores the appointment in the shared repository as the one being edited
 * before navigating to its details route.
 */
package com.dorlebex.walkies.features.home.inbox.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.core.date.formatDateAndTime
import com.dorlebex.core.list.formatToString
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.toActivityType
import com.dorlebex.model.firestore.toAppointmentType
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.components.cards.AppointmentCard
import com.dorlebex.ui.components.cards.AppointmentCardData
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.formatString
import com.dorlebex.ui.extensions.getTint
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.compose.koinInject

/**
 * The page loads nothing itself and renders only the given requests; the repository defaults to
 * the Koin-provided instance and is used only when a card is tapped.
 */
@Composable
fun InboxRequestsPage(
    repository: AppRepository = koinInject(),
    requests: List<Appointment>
) {
    // The context is read once here and passed to formatDateAndTime for both dates of every card.
    val context = LocalContext.current

    if (requests.isEmpty()) {
        // The negative y offset draws the empty state 60dp above the true centre of the available
        // space.
        Box(modifier = Modifier
            .fillMaxSize()
            .offset(y = (-60).dp)) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AnimatableView(
                    animatableViewType = AnimatableViewType.WAVE_LEFT_RIGHT,
                    modifier = Modifier.fillMaxWidth(0.6f),
                    content = ComposableSingletonsInboxRequestsPageKt.inboxIllustration
                )
                Text(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    text = "Client appointment requests will appear here.",
                    color = WalkiesTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.paragraphVerySmall
                )
            }
        }
    } else {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(WalkiesTheme.colors.backgroundLight),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // This 4dp spacer plus the 16dp list spacing places the first card 20dp below the top.
            item {
                Spacer(modifier = Modifier.height(4.dp))
            }

            // Items are built by count and indexed lookup, so each card reads its appointment by
            // position in the requests list.
            items(requests.count()) { index ->
                val appointment = requests[index]

                // A null service starts the header empty, so a request with only extras reads like
                // " + 2 more".
                val title = StringBuilder(appointment.service?.title ?: "")

                // A null or empty additionalServices list adds no suffix; a service "Walk" with
                // two extras becomes "Walk + 2 more".
                if ((appointment.additionalServices ?: emptyList()).isNotEmpty()) {
                    val count = appointment.additionalServices?.count()

                    title
                        .append(" + ")
                        .append(count)
                        .append(" more")
                }


                FlatRoundedCard(
                    modifier = Modifier
                        .padding(
                            horizontal = WalkiesTheme.dimens.large
                        )
                ) {
                    // Buttons are hidden and the CTA text is empty, and the start and client
                    // callbacks do nothing, so the card tap is the only action. The subtitle reads
                    // "start - end, doesn't repeat" when repeats is null or empty, and otherwise
                    // ends with "repeating every " plus the formatted repeats.
                    AppointmentCard(
                        data = AppointmentCardData(
                            headerIcon = appointment.type.toAppointmentType().toActivityType().icon(),
                            header = title.toString(),
                            title = (appointment.pets).formatToString(),
                            subtitle = "${appointment.startDate.formatDateAndTime(context)} - ${
                                appointment.endDate.formatDateAndTime(
                                    context
                                )
                            }" +
                                    ", ${if ((appointment.repeats ?: emptyList()).isEmpty()) "doesn't repeat" else ("repeating every " + appointment.repeats.formatString())}",
                            tint = appointment.type.toAppointmentType().toActivityType().getTint(),
                            primaryCtaText = ""
                        ),
                        hasButtons = false,
                        cardClick = {
                            repository.updateEditingAppointment(appointment)
                            repository.navController?.navigate(
                                WalkiesNav.RouteCreator.appointmentDetails(
                                    appointmentId = appointment.id
                                )
                            )
                        },
                        startClicked = {},
                        clientOnClick = {}
                    )
                }
            }

            // Both spacers sit in one item, adding 44dp after the last card on top of the 16dp
            // list spacing.
            item {
                Spacer(modifier = Modifier.height(4.dp))
                Spacer(modifier = Modifier.height(40.dp))
            }
        }
    }
}
