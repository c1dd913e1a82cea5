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
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.numberOfRepeatDays
import com.dorlebex.model.firestore.perRepeatTotal
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.model.firestore.totalServices
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.ServiceCard
import com.dorlebex.ui.components.cards.ServiceCardData
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.joda.time.DateTime
import org.joda.time.Days
import org.koin.compose.koinInject
import java.util.Locale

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
            // Set.add returns false for a customerID already seen, so the filter keeps only the
            // first pet of each customer and its size is the number of distinct customers.
            val uniqueCustomerIDs = mutableSetOf<String>()
            val uniqueCustomers = appointment.pets.filter { pet ->
                uniqueCustomerIDs.add(pet.customerID) // Adds the customerID if it wasn't already added
            }
            val customerCount = uniqueCustomers.size
            // The label is singular only for exactly one customer; zero pets gives the plural
            // form.
            val text = if (customerCount == 1) "Notify client" else "Notify clients"
            IconCard(
                title = text,
                showRightIconContent = true,
                rightIconContent = {
                    WalkiesCheckbox(
                        isChecked = appointment.notifyCustomers,
                        onCheckedChange = { updatedState ->
                            viewModel.updateAppointment(appointment.copy(notifyCustomers = updatedState))
                        }
                    )
                },
                onClick = {
                    viewModel.updateAppointment(appointment.copy(notifyCustomers = !appointment.notifyCustomers))
                }
            )
        }
        SectionHeader(title = "Primary service")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SpaceH(WalkiesTheme.dimens.small)
                // With no primary service, no card is drawn, and the Change button below does
                // nothing since it also needs a service id.
                appointment.service?.let { service ->
                    val data = service.getServiceCardData(appointment = appointment)
                    ServiceCard(data = data, onAddIconClicked = {
                        appointment.service?.let { service ->
                            repository.navController?.navigate(
                                WalkiesNav.RouteCreator.selectPrimaryServiceModal(
                                    originalServiceID = service.id
                                )
                            )
                        }
                    })
                }
                SpaceH(WalkiesTheme.dimens.small)
                WalkiesInlineButton(
                    Modifier.padding(
                        start = WalkiesTheme.dimens.large,
                        bottom = WalkiesTheme.dimens.large
                    ),
                    "Change Primary Service",
                    onClick = {
                        appointment.service?.let { service ->
                            repository.navController?.navigate(
                                WalkiesNav.RouteCreator.selectPrimaryServiceModal(
                                    originalServiceID = service.id
                                )
                            )
                        }
                    }
                )
            }

        }
        SectionHeader(title = "Additional services")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column(
                modifier = Modifier.padding(vertical = WalkiesTheme.dimens.small),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null list of additional services draws no cards; discount, travel and tip
                // cards are still always shown.
                appointment.additionalServices?.forEach { service ->
                    val data = service.getServiceCardData(appointment = appointment)
                    ServiceCard(data = data, onAddIconClicked = {
                        repository.navController?.navigate("select_additional_services_modal")
                    })
                }
                val repeatDays = appointment.numberOfRepeatDays()
                val repeatDescription =
                    if (repeatDays == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
                // The discount is stored as a positive figure and negated here so the card shows
                // it as a deduction; it is charged once per repeat, e.g. 500 with 3 repeats gives
                // -1500. A null discount counts as 0.
                val calculatedDiscount = repeatDays * -(appointment.discountAmount?.toInt() ?: 0)
                val perDayOrItemDiscount = -(appointment.discountAmount?.toInt() ?: 0)
                // The currency comes from the device locale, not from the appointment, so these
                // cards may use a different currency from the service cards above.
                val currencyCode =
                    SafeCurrency.getInstance(Locale.getDefault()).currencyCode
                val discountServiceCardData = ServiceCardData(
                    title = "Discount",
                    description = repeatDescription,
                    icon = Icons.Rounded.StarBorder,
                    amount = calculatedDiscount,
                    perServiceAmount = perDayOrItemDiscount.formatPence(currencyCode),
                    currency = currencyCode
                )

                ServiceCard(data = discountServiceCardData, onAddIconClicked = {
                    repository.navController?.navigate("discount_travel_tip")
                })

                val travelDescription =
                    if (repeatDays == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
                // Travel, like the tip below, is a flat amount per repeat, not per day or item, so
                // only repeatDays scales it; a null amount counts as 0.
                val calculatedTravel = repeatDays * (appointment.travelAmount?.toInt() ?: 0)
                val perDayOrItemTravel = appointment.travelAmount?.toInt() ?: 0
                val travelServiceCardData = ServiceCardData(
                    title = "Travel Fees",
                    description = travelDescription,
                    icon = Icons.Rounded.DirectionsCar,
                    amount = calculatedTravel,
                    perServiceAmount = perDayOrItemTravel.formatPence(currencyCode),
                    currency = currencyCode
                )

                ServiceCard(data = travelServiceCardData, onAddIconClicked = {
                    repository.navController?.navigate("discount_travel_tip")
                })


                val tipDescription =
                    if (repeatDays == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
                val calculatedTip = repeatDays * (appointment.tipAmount?.toInt() ?: 0)
                val perDayOrItemTip = appointment.tipAmount?.toInt() ?: 0
                val tipServiceCardData = ServiceCardData(
                    title = "Tip",
                    description = tipDescription,
                    icon = Icons.Rounded.AttachMoney,
                    amount = calculatedTip,
                    perServiceAmount = perDayOrItemTip.formatPence(currencyCode),
                    currency = currencyCode
                )

                ServiceCard(data = tipServiceCardData, onAddIconClicked = {
                    repository.navController?.navigate("discount_travel_tip")
                })
                SpaceH(WalkiesTheme.dimens.small)
                WalkiesInlineButton(
                    Modifier.padding(
                        start = WalkiesTheme.dimens.large,
                        bottom = WalkiesTheme.dimens.small
                    ),
                    "Add Additional Services",
                    onClick = {
                        repository.navController?.navigate("select_additional_services_modal")
                    }
                )
            }

        }

        SectionHeader(title = "Total")

        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            SpaceH(8.dp)
            val description = "${appointment.totalServices()} services"
            val repeatDescription =
                if (appointment.numberOfRepeatDays() == 1) "no repeats" else "x${appointment.numberOfRepeatDays()} repeats"
            val perServiceDescription = "${appointment.perRepeatTotal().formatPence(SafeCurrency.getInstance(Locale.getDefault()).currencyCode)} per repeat"
            val discountServiceCardData = ServiceCardData(
                title = description,
                description = repeatDescription,
                icon = Icons.Rounded.AttachMoney,
                iconColour = WalkiesTheme.colors.textSecondary,
                amount = appointment.perRepeatTotal() * appointment.numberOfRepeatDays(),
                perServiceAmount = perServiceDescription,
                currency = SafeCurrency.getInstance(Locale.getDefault()).currencyCode
            )
            ServiceCard(data = discountServiceCardData)
            SpaceH(8.dp)
        }

        // The large bottom gap keeps the last card scrollable clear of anything drawn over the
        // bottom of the screen.
        SpaceH(160.dp)
    }
}

fun Service.getServiceCardData(appointment: Appointment): ServiceCardData {

    // Both dates are cut to start of day, so the time of day never changes the day count; endDate
    // gets one extra day first, making the range inclusive: a start and end on the same date gives
    // 1, not 0.
    val startDate = DateTime(appointment.startDate.toDate()).withTimeAtStartOfDay()
    //we add on a day so that it shows the correct day length. Otherwise, if booked for the same day, it'll only show 0.
    val endDate = DateTime(appointment.endDate.toDate()).plusDays(1).withTimeAtStartOfDay()
    val numberOfDays = Days.daysBetween(startDate, endDate).days
    val numberOfRepeatDays = appointment.numberOfRepeatDays()
    val title = title
    val description = if (cadence == "perDay") {
        "x${numberOfDays} days, ${
            if (numberOfRepeatDays == 1) "no repeats" else "${numberOfRepeatDays} repeats"
        }"
    } else {
        "x${quantity} ${if (quantity == 1) "item" else "items"}, ${
            if (numberOfRepeatDays == 1) "no repeats" else "$numberOfRepeatDays repeats"
        }"
    }
    // The card total multiplies the per-unit amount by the unit count and then by the number of
    // repeats, e.g. 1500 pence per day over 3 days with 2 repeats gives 9000.
    val amount = if (cadence == "perDay") {
        amount * numberOfDays * numberOfRepeatDays
    } else {
        amount * quantity * numberOfRepeatDays
    }

    // this.amount is the service's own per-unit price, not the multiplied local amount declared
    // above, so the per-day or per-item label shows the unit price.
    val perServiceAmount =
        "${this.amount.formatPence(currency)} per ${if (cadence == "perDay") "day" else "item"}"

    val icon = type?.toServiceType()?.icon()

    // Totals are labelled with the appointment's primary service currency, not this service's own,
    // falling back to a default Service's currency when there is no primary service.
    val currency = appointment.service?.currency ?: Service().currency
    return ServiceCardData(
        title = title,
        description = description,
        icon = icon,
        amount = amount,
        perServiceAmount = perServiceAmount,
        currency = currency
    )
}
