/*
 * Renders the read-only details tab of an invoice as one scrolling column of sections: a status
 * chip and headline amount, then clients, dates, details, services, and discount, travel and tip.
 * Everything shown is read straight from the invoice passed in; the page keeps no state of its own
 * apart from the scroll position. Tappable rows go through the repository's nullable navController
 * to either "invoice_update_dates" or "invoice_update_services", so taps do nothing while
 * navController is null. The payment-method row is built by the PaymentMethod.iconCardOnDetails
 * extension, which picks an icon or one of the logo lambdas below, and the chip colour comes from
 * Invoice.getChipType.
 */
package com.dorlebex.walkies.features.home.invoices.details.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.CheckCircleOutline
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.material.icons.rounded.Tag
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatShortDate
import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.model.firestore.formatNames
import com.dorlebex.model.firestore.toPaymentMethod
import com.dorlebex.network.repo.amountDue
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.cards.ServiceCard
import com.dorlebex.ui.components.cards.ServiceCardData
import com.dorlebex.ui.components.chips.WalkiesChip
import com.dorlebex.ui.components.chips.WalkiesChipType
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject
import androidx.compose.foundation.Image
import com.dorlebex.ui.R
import androidx.compose.ui.res.painterResource

/**
 * The logo lambdas below are used only as IconCard leading content in iconCardOnDetails. Each has
 * a null contentDescription because the card's subtitle already names the method.
 */
private val paylinkLogo: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.paylink
        ),
        contentDescription = null
    )
}

private val paypalLogo: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.paypal
        ),
        contentDescription = null
    )
}

private val venmoLogo: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.venmo
        ),
        contentDescription = null
    )
}

private val chequeLogo: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.cheque
        ),
        contentDescription = null
    )
}

private val zelleLogo: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.zelle
        ),
        contentDescription = null
    )
}

private val cashAppLogo: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.cash_app
        ),
        contentDescription = null
    )
}

/**
 * The repository is injected through Koin by default and is used here only for its navController.
 * A caller can pass its own instance instead.
 */
@Composable
fun InvoiceDetailsDetailsPage(
    invoice: Invoice,
    repository: AppRepository = koinInject()
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .verticalScroll(rememberScrollState())
    ) {
        SpaceH()
        // The two spacers stack: the default SpaceH height first, then 48dp more above the chip.
        SpaceH(48.dp)
        // getChipType gives SUCCESS when the invoice is paid. Otherwise a missing due date is
        // treated as now, and now is never before the start of today, so an invoice with no due
        // date shows CALLOUT. For example, a due date of yesterday gives DANGER, while a due date
        // of earlier today is not before today's start and gives CALLOUT.
        WalkiesChip(
            modifier = Modifier.padding(start = WalkiesTheme.dimens.large),
            chipType = invoice.getChipType()
        )
        SpaceH()
        // The paid flag picks both this figure and the caption below, so the two always change
        // together. A paid invoice shows its full amount, truncated to Int by toInt() before
        // formatting. An unpaid one shows amountDue(), formatted in the invoice currency.
        Text(
            modifier = Modifier.padding(start = WalkiesTheme.dimens.large),
            text = if (invoice.paid) invoice.amount.toInt().formatPence(
                invoice.currency
            ) else invoice.amountDue().formatPence(invoice.currency),
            style = WalkiesTheme.typography.titleMassive
        )
        SpaceH(WalkiesTheme.dimens.small)
        Text(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            text = if (invoice.paid) "Total paid" else "Total after discounts, travel costs, fees, tips, and partial payments.",
            style = WalkiesTheme.typography.paragraphSmall.copy(WalkiesTheme.colors.textSecondary)
        )
        SpaceH(48.dp)
        SectionHeader(text = "Clients")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column {
                SpaceH(WalkiesTheme.dimens.small)
                // A null customer email is shown as an empty subtitle rather than passed through
                // as null. The title comes from formatNames on the invoice.
                InfoCard(
                    data = InfoCardData(
                        "",
                        title = invoice.formatNames(),
                        subtitle = invoice.customerEmail ?: ""
                    )
                )
                SpaceH(WalkiesTheme.dimens.small)
            }
        }
        SectionHeader(text = "Dates")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column {
                SpaceH(WalkiesTheme.dimens.small)
                IconCard(
                    vector = Icons.Rounded.CalendarToday,
                    iconColor = WalkiesTheme.colors.textSecondary,
                    title = "Created Date",
                    subtitle = invoice.dateCreated.formatToLongDate()
                )
                // A null due date passes a null subtitle to IconCard. This row and Dates Covered
                // open the same route.
                IconCard(
                    vector = Icons.Rounded.Event,
                    iconColor = WalkiesTheme.colors.primary,
                    title = "Due Date",
                    subtitle = invoice.dueDate?.formatToLongDate(),
                    onClick = {
                        repository.navController?.navigate("invoice_update_dates")
                    }
                )
                // A null or empty coveredDates list shows the fallback message. Otherwise the
                // first and last entries are joined in list order, not sorted. For example, three
                // dates show "first - third", and a single date appears on both sides of the dash.
                IconCard(
                    vector = Icons.Rounded.CalendarMonth,
                    iconColor = WalkiesTheme.colors.primary,
                    title = "Dates Covered",
                    subtitle = when {
                        (invoice.coveredDates ?: emptyList()).isEmpty() -> "No covered dates were added"
                        else -> invoice.coveredDates?.firstOrNull()
                            ?.formatShortDate() + " - " + invoice.coveredDates?.lastOrNull()
                            ?.formatShortDate()
                    },
                    onClick = {
                        repository.navController?.navigate("invoice_update_dates")
                    }
                )
                SpaceH(WalkiesTheme.dimens.small)
            }
        }
        SectionHeader(text = "Details")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column {
                SpaceH(WalkiesTheme.dimens.small)
                IconCard(
                    vector = Icons.Rounded.Tag,
                    iconColor = WalkiesTheme.colors.textSecondary,
                    title = "Reference Number",
                    subtitle = invoice.reference
                )
                // A null paymentMethod becomes an empty string before toPaymentMethod maps it. The
                // row gets no subtitle override and no click handler, so the "other" case shows
                // "Other" here.
                invoice.paymentMethod.orEmpty().toPaymentMethod().iconCardOnDetails()
                // The paid date row appears only for paid invoices, and a null datePaid gives it a
                // null subtitle.
                if (invoice.paid)
                    IconCard(
                        vector = Icons.Rounded.CheckCircleOutline,
                        iconColor = WalkiesTheme.colors.secondary,
                        title = "Date paid",
                        subtitle = invoice.datePaid?.formatToLongDate()
                    )
                SpaceH(WalkiesTheme.dimens.small)
            }
        }
        SectionHeader(text = "Services")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column {
                SpaceH(WalkiesTheme.dimens.small)
                // A null services list draws no cards, leaving only the spacer and the update
                // button. Each card shows the line total quantity × amount. For example, quantity
                // 3 at 1500 gives 4500 and a title of "(x3) " followed by the service title.
                invoice.services?.forEach { service ->
                    ServiceCard(
                        data = ServiceCardData(
                            title = "(x${service.quantity}) " + service.title,
                            icon = service.type.toServiceType().icon(),
                            amount = service.quantity * service.amount,
                            currency = service.currency
                        ),
                        onClick = {
                            repository.navController?.navigate("invoice_update_services")
                        }
                    )
                }
                SpaceH(WalkiesTheme.dimens.small)
                // This button and every service card open the same services editor route.
                WalkiesInlineButton(
                    modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                    title = "Update Services",
                    onClick = {
                        repository.navController?.navigate("invoice_update_services")
                    }
                )
                SpaceH(WalkiesTheme.dimens.large)
            }
        }
        SectionHeader(text = "Discount, travel, and tip")
        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
            Column {
                SpaceH(WalkiesTheme.dimens.small)
                // The discount, travel and tip amounts are nullable, and ?.toInt() keeps null as
                // null for ServiceCardData while truncating any fraction. All three rows open the
                // services editor rather than a route of their own.
                ServiceCard(
                    data = ServiceCardData(
                        title = "Discount",
                        icon = Icons.Rounded.StarBorder,
                        amount = invoice.discountAmount?.toInt(),
                        currency = invoice.currency
                    ),
                    onClick = {
                        repository.navController?.navigate("invoice_update_services")
                    }
                )
                ServiceCard(
                    data = ServiceCardData(
                        title = "Travel Fees",
                        icon = Icons.Rounded.DirectionsCar,
                        amount = invoice.travelAmount?.toInt(),
                        currency = invoice.currency
                    ),
                    onClick = {
                        repository.navController?.navigate("invoice_update_services")
                    }
                )
                ServiceCard(
                    data = ServiceCardData(
                        title = "Tip",
                        icon = Icons.Rounded.AttachMoney,
                        amount = invoice.tipAmount?.toInt(),
                        currency = invoice.currency
                    ),
                    onClick = {
                        repository.navController?.navigate("invoice_update_services")
                    }
                )
                SpaceH(WalkiesTheme.dimens.small)
            }
        }
        SpaceH(160.dp)
    }
}

// Shows the payment method as an icon card; for "other" the given subtitle is used when present.
@Composable
fun PaymentMethod.iconCardOnDetails(
    subtitle: String? = null,
    onClick: (() -> Unit)? = null
) {
    // The when covers all nine PaymentMethod values. Transfer, cash and other use Material
    // vectors, and the rest use the logo lambdas. No iconColor is passed, so IconCard's default
    // colour applies. The onClick is forwarded unchanged in every branch, and the subtitle
    // parameter is read only by the other branch; cheque is labelled "Check".
    when (this) {
        PaymentMethod.link -> IconCard(
            leading = paylinkLogo,
            title = "Payment Method",
            subtitle = "Pay Link",
            onClick = onClick
        )
        PaymentMethod.transfer -> IconCard(
            vector = Icons.Rounded.AccountBalance,
            title = "Payment Method",
            subtitle = "Bank Transfer",
            onClick = onClick
        )
        PaymentMethod.paypal -> IconCard(
            leading = paypalLogo,
            title = "Payment Method",
            subtitle = "PayPal",
            onClick = onClick
        )
        PaymentMethod.venmo -> IconCard(
            leading = venmoLogo,
            title = "Payment Method",
            subtitle = "Venmo",
            onClick = onClick
        )
        PaymentMethod.cash -> IconCard(
            vector = Icons.Rounded.Payments,
            title = "Payment Method",
            subtitle = "Cash",
            onClick = onClick
        )
        PaymentMethod.cheque -> IconCard(
            leading = chequeLogo,
            title = "Payment Method",
            subtitle = "Check",
            onClick = onClick
        )
        PaymentMethod.zelle -> IconCard(
            leading = zelleLogo,
            title = "Payment Method",
            subtitle = "Zelle",
            onClick = onClick
        )
        PaymentMethod.cashApp -> IconCard(
            leading = cashAppLogo,
            title = "Payment Method",
            subtitle = "Cash App",
            onClick = onClick
        )
        PaymentMethod.other -> IconCard(
            vector = Icons.Rounded.AttachMoney,
            title = "Payment Method",
            subtitle = subtitle ?: "Other",
            onClick = onClick
        )
    }
}

// Paid invoices are a success; unpaid ones are overdue when the due date is before today.
fun Invoice.getChipType(): WalkiesChipType =
    if (paid) WalkiesChipType.SUCCESS
    else if ((dueDate ?: Timestamp.now()) < Timestamp.now().startOfTheDay()) WalkiesChipType.DANGER
    else WalkiesChipType.CALLOUT
