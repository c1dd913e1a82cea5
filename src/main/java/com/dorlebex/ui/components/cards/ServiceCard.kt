/*
 * Builds and draws one price row for a service. ServiceCard lays out, left to right, an optional
 * icon and leading slot, a title and subtitle column that fills the spare width, and an optional
 * price column. Prices are whole pence, formatted with the card's currency code.
 * Service.toServiceCardData prices a service by its quantity. getServiceCardData instead scales
 * the price by an appointment's span of days and its repeat count. The previews show a card with
 * no price, one with a price, and one with an icon and a per-unit subtitle.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MedicalServices
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.numberOfRepeatDays
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.preview.ThemePreviews
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import org.joda.time.DateTime
import org.joda.time.Days

@Composable
fun ServiceCard(
    data: ServiceCardData,
    onClick: (() -> Unit)? = null,
) {

    // The row only gets a clickable modifier when a handler is passed, so a card with a null
    // onClick does not respond to taps.
    val containerModifier = onClick?.let {
        Modifier.clickable { onClick() }
    } ?: Modifier

    Row(
        modifier = Modifier
            .then(containerModifier)
            .padding(
                horizontal = WalkiesTheme.dimens.large,
                vertical = WalkiesTheme.dimens.medium,
            )
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        // The icon and the leading composable are independent, and both render when both are set.
        data.icon?.let {
            Icon(
                imageVector = it,
                contentDescription = null,
                tint = data.tint,
            )
        }

        data.leadingComposable?.invoke()

        SpaceW()

        // Weight 1f lets this column take all the width the fixed parts leave, which pushes the
        // price column to the far end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = data.title,
                style = WalkiesTheme.typography.titleRegular
            )
            data.subtitle?.let {
                Text(
                    text = it,
                    style = WalkiesTheme.typography.paragraphSmall.copy(
                        color = WalkiesTheme.colors.textSecondary
                    )
                )
            }
        }

        SpaceW(24.dp)

        // A null amount drops the whole price column, so amountSubTitle is not shown either.
        data.amount?.let {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Text(
                    text = it.formatPence(data.currency),
                    style = WalkiesTheme.typography.titleRegular
                )
                data.amountSubTitle?.let {
                    Text(
                        text = it,
                        style = WalkiesTheme.typography.paragraphSmall.copy(
                            color = WalkiesTheme.colors.textSecondary
                        )
                    )
                }
            }
        }
    }
}

/**
 * The total is the unit amount times the quantity: 2800 pence × 3 gives 8400. Any cadence other
 * than "perService", including "perDay", is labelled as "day".
 */
fun Service.toServiceCardData(tint: Color = NewWalkiesColors().primary) =
    ServiceCardData(
        title = title,
        subtitle = generateSubtitle(),
        icon = type.toServiceType().icon(),
        amount = amount * quantity,
        amountSubTitle = "${amount.formatPence(currency)} per ${if (cadence == "perService") "item" else "day"}",
        currency = currency,
        tint = tint,
    )

/**
 * Only a quantity of exactly 1 takes the singular word, so 1 gives "x1 item" and 0 gives "x0
 * items". As in toServiceCardData, any cadence that is not "perService" counts as days.
 */
fun Service.generateSubtitle(): String {
    val subtitle = StringBuilder()
    subtitle.append("x$quantity")
    if (quantity == 1) {
        subtitle.append(" ${if (cadence == "perService") "item" else "day"}")
    } else {
        subtitle.append(" ${if (cadence == "perService") "items" else "days"}")
    }
    return subtitle.toString()
}

@Composable
@ThemePreviews
private fun PreviewServiceCardSub() {
    WalkiesTheme<WalkiesLightTheme> {
        ServiceCard(
            data = ServiceCardData(
                title = "Our Sorrow",
                subtitle = "Ward 12",
                amount = null,
                currency = "GBP"
            )
        )
    }
}

@Composable
@ThemePreviews
private fun PreviewServiceCard() {
    WalkiesTheme<WalkiesLightTheme> {
        ServiceCard(
            data = ServiceCardData(
                title = "Amikacin twice a week for 2 months",
                subtitle = "x8 days, 24 repeats",
                amount = 14000,
                currency = "GBP",
            )
        )
    }
}

@Composable
@ThemePreviews
private fun PreviewServiceCardToPrice() {
    WalkiesTheme<WalkiesLightTheme> {
        ServiceCard(
            data = ServiceCardData(
                title = "Bowel enema",
                subtitle = "x1 item",
                icon = Icons.Rounded.MedicalServices,
                amount = 4634,
                amountSubTitle = "£28.00 per item",
                currency = "GBP",
            )
        )
    }
}

fun getServiceCardData(
    service: Service,
    appointment: Appointment,
    singleOnly: Boolean = false,
) = run {
    val startDate = DateTime(appointment.startDate.toDate()).withTimeAtStartOfDay()
    // One day is added before truncating to midnight, so both the start and end days are counted.
    // A 3rd to 5th appointment gives 3 days, and a same-day appointment gives 1.
    val endDate = DateTime(appointment.endDate.toDate()).plusDays(1).withTimeAtStartOfDay()
    val numberOfDays = Days.daysBetween(startDate, endDate).days
    // The repeat count multiplies the amounts below, and only a count of exactly 1 prints "no
    // repeats". A count of 0 prints "0 repeats" and makes the multiplied totals 0.
    val numberOfRepeats = appointment.numberOfRepeatDays()
    ServiceCardData(
        title = service.title,
        subtitle = when {
            // singleOnly takes priority over cadence, and here the subtitle shows the quantity
            // without any repeat text.
            singleOnly -> "x${service.quantity} ${if (service.quantity == 1) "item" else "items"}"
            // Here the cadence is matched against "perDay", so "perService" and any other value
            // fall through to the per-item branch.
            service.cadence == "perDay" -> "x$numberOfDays days, ${if (numberOfRepeats != 1) "$numberOfRepeats repeats" else "no repeats"}"
            else -> "x${service.quantity} ${if (service.quantity == 1) "item" else "items"}, ${if (numberOfRepeats != 1) "$numberOfRepeats repeats" else "no repeats"}"
        },
        amount = when {
            // With singleOnly the amount is the unit price alone, not multiplied by the quantity
            // shown in the subtitle.
            singleOnly -> service.amount
            // For example, 3 days × 2 repeats × 1500 pence gives 9000. The perDay total ignores
            // quantity, and the per-item total ignores the day count.
            service.cadence == "perDay" -> numberOfDays * numberOfRepeats * service.amount
            else -> numberOfRepeats * service.quantity * service.amount
        },
        amountSubTitle = "${service.amount.formatPence(service.currency)} per ${if (service.cadence == "perDay") "day" else "item"}",
        icon = service.type?.toServiceType()?.icon(),
        // Falls back to the default service's currency when the appointment has no service
        currency = (appointment.service ?: Service()).currency
    )
}
