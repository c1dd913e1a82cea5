/*
 * Renders one row of a lazy appointments list from the list item at a given index. It builds a
 * card header from the service title and the count of additional services. On page 0 it adds a
 * time-range section header above the card. It then fills an AppointmentCard with icon, pets,
 * subtitle, tint and button label. Its click handlers are remembered action objects tied to that
 * appointment.
 */
package com.dorlebex.walkies.features.home.appointments

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.core.date.formatTime
import com.dorlebex.core.list.formatToString
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.toActivityType
import com.dorlebex.model.firestore.toAppointmentType
import com.dorlebex.ui.components.cards.AppointmentCard
import com.dorlebex.ui.components.cards.AppointmentCardData
import com.dorlebex.ui.components.cards.createSubtitle
import com.dorlebex.ui.extensions.getTint
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.vm.AppointmentsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository

/**
 * Holds the shared list and dependencies so each row only needs an index. Rows read
 * selectedPageState.value during composition, so a page change recomposes them.
 */
class AppointmentItemContent(
    private val items: List<Appointment>,
    private val context: Context,
    private val appRepository: AppRepository,
    private val viewModel: AppointmentsScreenViewModel,
    private val selectedPageState: State<Int>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items; any other value throws IndexOutOfBoundsException.
        val appointment = items[index]
        // A null service yields an empty title rather than the text "null".
        val serviceTitle = appointment.service?.title.orEmpty()
        val additions = appointment.additionalServices
        // For example, a service titled "Walk" with two additional services gives "Walk + 2 more".
        // With a null or empty additions list it gives just "Walk".
        val cardTitle = buildString {
            append(serviceTitle)
            if (!additions.isNullOrEmpty()) {
                append(" + ${additions.size} more")
            }
        }
        // Page 0 shows a time range header above each card
        if (selectedPageState.value == 0) {
            SectionHeader(
                text = items[index].startDate.formatTime(context) + " - " + items[index].endDate.formatTime(context),
                horizontalPadding = WalkiesTheme.dimens.xxLarge
            )
        }
        // The subtitle gets the current user's uid, which is null when nobody is signed in, plus
        // whether page 1 is selected. The button reads "View" for past or complete appointments
        // and "Start" otherwise.
        AppointmentCard(
            modifier = Modifier
                .padding(horizontal = WalkiesTheme.dimens.large),
            data = AppointmentCardData(
                headerIcon = items[index].type.toAppointmentType().toActivityType().icon(),
                header = cardTitle,
                title = items[index].pets.formatToString(),
                subtitle = items[index].createSubtitle(
                    context,
                    FirebaseAuth.getInstance().currentUser?.uid,
                    selectedPageState.value == 1,
                    items[index].accessInformation
                ),
                tint = items[index].type.toAppointmentType().toActivityType().getTint(),
                primaryCtaText = if (items[index].inThePastOrComplete()) "View" else "Start"
            ),
            // The remember keys include the appointment, so a recomposed row with a different
            // appointment gets fresh click handlers instead of stale ones.
            startClicked = remember(items[index], appRepository, viewModel, context) {
                AppointmentOpenAction(
                    appointment = items[index],
                    appRepository = appRepository,
                    viewModel = viewModel,
                    context = context
                )
            },
            clientOnClick = remember(appRepository, items[index]) {
                // Keyed only on the repository and appointment, since this action takes neither
                // viewModel nor context.
                AppointmentClientDetailsAction(appRepository, items[index])
            },
            cardClick = remember(appRepository, items[index]) {
                AppointmentDetailsAction(appRepository, items[index])
            }
        )
    }
}
