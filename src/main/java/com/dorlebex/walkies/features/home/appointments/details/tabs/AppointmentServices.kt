/*
 * Renders an appointment's services tab as one vertically scrolling column of cards: a
 * notify-clients toggle, the primary service, the additional services with discount, travel and
 * tip rows, and a total. The appointment is only read. The notify toggle writes back by passing a
 * copy with the flag changed to the view model's updateAppointment. Taps on service rows navigate
 * through the repository's navController and do nothing while it is null. Discount, travel, tip
 * and the total are per-repeat integer amounts multiplied by numberOfRepeatDays. All of them are
 * labelled with the currency of the device's default locale.
 */
package com.dorlebex.walkies.features.home.appointments.details.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.core.SafeCurrency
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.numberOfRepeatDays
import com.dorlebex.model.firestore.perRepeatTotal
import com.dorlebex.model.firestore.totalServices
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.ServiceCard
import com.dorlebex.ui.components.cards.ServiceCardData
import com.dorlebex.ui.components.cards.getServiceCardData
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.compose.koinInject
import java.util.Locale

/**
 * The repository comes from Koin unless a caller passes one. The view model is the only path for
 * edits.
 */
@Composable
fun AppointmentServices(
    appointment: Appointment,
    repository: AppRepository = koinInject(),
    viewModel: AppointmentDetailsViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH()
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            // The set is built inside the card content, so it is rebuilt on each recomposition.
            // filter keeps only the first pet per customerID because Set.add returns false for an
            // ID it already holds. For example, pets owned by A, A and B keep two pets, so the
            // count is 2.
            val uniqueCustomerIDs = mutableSetOf<String>()
            val uniqueCustomers = appointment.pets.filter { pet ->
                uniqueCustomerIDs.add(pet.customerID) // Adds the customerID if it wasn't already added
            }
            val customerCount = uniqueCustomers.size
            // Only a count of exactly one gives the singular wording, so an appointment with no
            // pets reads "Notify clients".
            val text = if (customerCount == 1) "Notify client" else "Notify clients"
            // The checkbox and the row click write the same flag: the checkbox passes the state it
            // reports, while the row click inverts the appointment's current value.
            IconCard(
                title = text,
                trailing = {
                    WalkiesCheckbox(
                        checked = appointment.notifyCustomers,
                        onCheckChanged = { updatedState ->
                            viewModel.updateAppointment(appointment.copy(notifyCustomers = updatedState))
                        }
                    )
                },
                onClick = {
                    viewModel.updateAppointment(appointment.copy(notifyCustomers = !appointment.notifyCustomers))
                }
            )
        }
        SectionHeader(text = "Primary service")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SpaceH(WalkiesTheme.dimens.small)
                // The primary service card is drawn only when a service is set. Its click
                // re-checks appointment.service before building the modal route from the service
                // id.
                appointment.service?.let { service ->
                    val data = getServiceCardData(service = service, appointment = appointment)
                    ServiceCard(data = data, onClick = {
                        appointment.service?.let { service ->
                            repository.navController?.navigate(
                                WalkiesNav.RouteCreator.selectPrimaryServiceModal(
                                    serviceId = service.id
                                )
                            )
                        }
                    })
                }
                SpaceH(WalkiesTheme.dimens.small)
                // The change button is always shown, but its click does nothing when the
                // appointment has no primary service.
                WalkiesInlineButton(
                    Modifier.padding(
                        start = WalkiesTheme.dimens.large,
                        bottom = WalkiesTheme.dimens.large
                    ),
                    title = "Change Primary Service",
                    onClick = {
                        appointment.service?.let { service ->
                            repository.navController?.navigate(
                                WalkiesNav.RouteCreator.selectPrimaryServiceModal(
                                    serviceId = service.id
                                )
                            )
                        }
                    }
                )
            }

        }
        SectionHeader(text = "Additional services")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.small),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null additionalServices list draws no rows. Every row opens the same selection
                // modal through a literal route string rather than a RouteCreator helper.
                appointment.additionalServices?.forEach { service ->
                    val data = getServiceCardData(service = service, appointment = appointment)
                    ServiceCard(data = data, onClick = {
                        repository.navController?.navigate("select_additional_services_modal")
                    })
                }
                // The repeat count is used for the subtitle and as the multiplier. Only a value of
                // exactly 1 reads "no repeats", so 0 would read "x0 repeats" and give zero totals.
                val repeatDays = appointment.numberOfRepeatDays()
                val repeatDescription =
                    if (repeatDays == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
                // The discount is negated so that it shows as a deduction, and a missing amount
                // counts as 0. For example, a discountAmount of 250 over 3 repeats gives an amount
                // of -750 with a subtitle formatted from -250.
                val calculatedDiscount = repeatDays * -(appointment.discountAmount?.toInt() ?: 0)
                val perDayOrItemDiscount = -(appointment.discountAmount?.toInt() ?: 0)
                // The currency comes from the default locale, not from the appointment, and this
                // row, travel and tip share it.
                val currencyCode =
                    SafeCurrency.getInstance(Locale.getDefault()).currencyCode
                val discountServiceCardData = ServiceCardData(
                    title = "Discount",
                    subtitle = repeatDescription,
                    icon = Icons.Rounded.StarBorder,
                    amount = calculatedDiscount,
                    amountSubTitle = perDayOrItemDiscount.formatPence(currencyCode),
                    currency = currencyCode
                )

                // The discount, travel and tip rows all navigate to the same route.
                ServiceCard(data = discountServiceCardData, onClick = {
                    repository.navController?.navigate("discount_travel_tip")
                })

                val travelDescription =
                    if (repeatDays == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
                // Travel follows the discount scheme without negation. For example, 400 per repeat
                // over 2 repeats shows 800, with 400 as the per-repeat subtitle.
                val calculatedTravel = repeatDays * (appointment.travelAmount?.toInt() ?: 0)
                val perDayOrItemTravel = appointment.travelAmount?.toInt() ?: 0
                val travelServiceCardData = ServiceCardData(
                    title = "Travel Fees",
                    subtitle = travelDescription,
                    icon = Icons.Rounded.DirectionsCar,
                    amount = calculatedTravel,
                    amountSubTitle = perDayOrItemTravel.formatPence(currencyCode),
                    currency = currencyCode
                )

                ServiceCard(data = travelServiceCardData, onClick = {
                    repository.navController?.navigate("discount_travel_tip")
                })


                val tipDescription =
                    if (repeatDays == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
                // The tip is multiplied by the repeat count in the same way, and a null tipAmount
                // contributes 0.
                val calculatedTip = repeatDays * (appointment.tipAmount?.toInt() ?: 0)
                val perDayOrItemTip = appointment.tipAmount?.toInt() ?: 0
                val tipServiceCardData = ServiceCardData(
                    title = "Tip",
                    subtitle = tipDescription,
                    icon = Icons.Rounded.AttachMoney,
                    amount = calculatedTip,
                    amountSubTitle = perDayOrItemTip.formatPence(currencyCode),
                    currency = currencyCode
                )

                ServiceCard(data = tipServiceCardData, onClick = {
                    repository.navController?.navigate("discount_travel_tip")
                })
                SpaceH(WalkiesTheme.dimens.small)
                // This button opens the same modal as tapping an existing additional service row.
                WalkiesInlineButton(
                    Modifier.padding(
                        start = WalkiesTheme.dimens.large,
                        bottom = WalkiesTheme.dimens.small
                    ),
                    title = "Add Additional Services",
                    onClick = {
                        repository.navController?.navigate("select_additional_services_modal")
                    }
                )
            }

        }

        SectionHeader(text = "Total")

        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            SpaceH(8.dp)
            // totalServices supplies the count shown in the title, and the subtitle repeats the
            // same "no repeats" or "xN repeats" rule.
            val description = "${appointment.totalServices()} services"
            val repeatDescription =
                if (appointment.numberOfRepeatDays() == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
            // The per-repeat total is formatted here as the subtitle. The currency is looked up
            // again from the default locale and matches the code passed into the card data below.
            val perServiceDescription = "${appointment.perRepeatTotal().formatPence(SafeCurrency.getInstance(Locale.getDefault()).currencyCode)} per repeat"
            // The amount is perRepeatTotal times numberOfRepeatDays. For example, 1500 per repeat
            // over 4 repeats shows 6000. This card has no onClick.
            val discountServiceCardData = ServiceCardData(
                title = description,
                subtitle = repeatDescription,
                icon = Icons.Rounded.AttachMoney,
                tint = WalkiesTheme.colors.textSecondary,
                amount = appointment.perRepeatTotal() * appointment.numberOfRepeatDays(),
                amountSubTitle = perServiceDescription,
                currency = SafeCurrency.getInstance(Locale.getDefault()).currencyCode
            )
            ServiceCard(data = discountServiceCardData)
            SpaceH(8.dp)
        }

        // Leaves 160dp of empty space after the total card at the end of the scrollable column.
        SpaceH(160.dp)
    }
}
