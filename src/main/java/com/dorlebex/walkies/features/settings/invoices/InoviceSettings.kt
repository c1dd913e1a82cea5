/*
 * Renders a scrollable form for editing company invoice settings: a due-date offset, several
 * payment handles and bank-transfer details. On first composition it asks the view model to load
 * the company info, then draws an error, a loader or the form depending on the collected
 * `companyInfoState`. Each field edit builds a copy of the current data with one property changed
 * and hands it to `updateCompanyInfo`. The Done button requests a save and then pops the back
 * stack, and the back arrow pops without saving.
 */
package com.dorlebex.walkies.features.settings.invoices

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.BankTransfer
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both dependencies default to Koin lookups, so callers normally pass nothing. Tests or previews
 * can pass their own repository or view model.
 */
@Composable
fun InvoiceSettings(
    repository: AppRepository = koinInject(),
    model: InvoiceSettingsViewModel = koinViewModel()
) {
    val scope = rememberCoroutineScope()
    val topAppBarState = rememberTopAppBarState()
    // The pinned behaviour keeps the app bar in place while content scrolls, and it only receives
    // scroll events because the Scaffold modifier attaches its nested-scroll connection.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    // Collecting as state makes every new value from the view model recompose this screen, which
    // switches between the error, loading and form branches.
    val companyInfoState by model.companyInfoState.collectAsState()

    // With a `Unit` key the fetch runs once when the screen enters composition. Recompositions
    // caused by typing do not trigger another load.
    LaunchedEffect(Unit) {
        // This is the only load request on the screen. If it fails, the Failure branch shows a
        // fullscreen error and the screen offers no retry here.
        model.getCompanyInfo()
    }

    // `imePadding` shrinks the content when the keyboard opens, so the focused text field is not
    // hidden behind it.
    Scaffold(
        topBar = {
            WalkiesSmallAppBar(
                "Invoice Settings",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },

        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),

        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    model.saveCompanyInfoToFirestore()
                    repository.navController?.popBackStack()
                },
                icon = Icons.Rounded.Check,
                title = "Done",
            )
        },
    ) { it ->
        when (companyInfoState) {
            is NetworkResponse.Failure -> FullscreenError()
            is NetworkResponse.Loading -> FullscreenLoading(background = Color.White)
            else -> {
                // Any state other than Failure or Loading reaches this line. If that state carries
                // null data, the lambda returns early and the content area stays empty.
                val data = companyInfoState.data ?: return@Scaffold
                // Only the top inner padding is applied, and the 160 dp spacer at the end leaves
                // room so the last fields can scroll clear of the floating button.
                Column(
                    Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .padding(top = it.calculateTopPadding())
                        .verticalScroll(rememberScrollState())
                ) {
                    SpaceH()

                    WalkiesTextField(
                        value = data.dueDateOffset?.toString() ?: "",
                        onValueChanged = {
                            try {
                                // Each callback copies the `data` snapshot read in this
                                // composition. An edit keeps earlier edits to other fields only if
                                // they have flowed back through `companyInfoState` first.
                                model.updateCompanyInfo(data.copy(dueDateOffset = it.toInt()))
                            } catch (e: Exception) {
                                // `toInt` throws on any text that is not a valid Int, so the
                                // offset falls back to 0. Examples are an empty field, "12a", or
                                // "99999999999", which overflows Int. Clearing the field therefore
                                // shows "0" again rather than staying blank.
                                model.updateCompanyInfo(data.copy(dueDateOffset = 0))
                            }
                        },
                        hint = "Due date offset (days)",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        keyboardType = KeyboardType.Number,
                        label = "Due date offset"
                    )

                    SpaceH(16.dp)

                    // Null payment fields display as empty strings. Once edited, they are stored
                    // as whatever text was typed, including an empty string.
                    WalkiesTextField(
                        value = data.zelleInformation ?: "",
                        onValueChanged = { model.updateCompanyInfo(data.copy(zelleInformation = it)) },
                        hint = "Your Zelle phone number or email",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Zelle"
                    )

                    SpaceH(16.dp)

                    WalkiesTextField(
                        value = data.venmoURL ?: "",
                        onValueChanged = { model.updateCompanyInfo(data.copy(venmoURL = it)) },
                        hint = "Your Venmo username",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Venmo"
                    )

                    SpaceH(16.dp)

                    WalkiesTextField(
                        value = data.paypalURL ?: "",
                        onValueChanged = { model.updateCompanyInfo(data.copy(paypalURL = it)) },
                        hint = "Your PayPal username",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "PayPal"
                    )

                    SpaceH(16.dp)

                    WalkiesTextField(
                        value = data.cashAppURL ?: "",
                        onValueChanged = { model.updateCompanyInfo(data.copy(cashAppURL = it)) },
                        hint = "Your Cash App Cashtag",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Cash App"
                    )

                    SpaceH(16.dp)

                    WalkiesTextField(
                        value = data.chequeTitle ?: "",
                        onValueChanged = { model.updateCompanyInfo(data.copy(chequeTitle = it)) },
                        hint = "Who the check should be made out to",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Cheque"
                    )

                    SpaceH(16.dp)

                    WalkiesTextField(
                        value = data.otherService ?: "",
                        onValueChanged = { model.updateCompanyInfo(data.copy(otherService = it)) },
                        hint = "Name of other service",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Other service"
                    )

                    SpaceH(16.dp)

                    // A fresh `BankTransfer` is built on every keystroke, carrying over the
                    // routing number from the current data. When no bank transfer exists yet,
                    // typing "123" here produces an account number of "123" and an empty routing
                    // number.
                    WalkiesTextField(
                        value = data.bankTransfer?.accountNumber ?: "",
                        onValueChanged = {
                            model.updateCompanyInfo(
                                data.copy(
                                    bankTransfer = BankTransfer(
                                        accountNumber = it,
                                        routingNumber = data.bankTransfer?.routingNumber ?: ""
                                    )
                                )
                            )
                        },
                        hint = "Your account number",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Account number"
                    )

                    SpaceH(16.dp)

                    // This mirrors the account-number field: the typed text becomes the routing
                    // number and the existing account number is kept, or "" when there is none.
                    // The two fields never overwrite each other's value.
                    WalkiesTextField(
                        value = data.bankTransfer?.routingNumber ?: "",
                        onValueChanged = {
                            model.updateCompanyInfo(
                                data.copy(
                                    bankTransfer = BankTransfer(
                                        accountNumber = data.bankTransfer?.accountNumber
                                            ?: "",
                                        routingNumber = it
                                    )
                                )
                            )
                        },
                        hint = "Your routing number / sort code",
                        modifier = Modifier
                            .padding(horizontal = WalkiesTheme.dimens.large),
                        label = "Routing number"
                    )
                    // The tall trailing spacer provides the bottom clearance that the missing
                    // bottom padding would otherwise give.
                    SpaceH(160.dp)
                }
            }
        }
    }
}
