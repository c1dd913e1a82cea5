/*
 * A Compose screen for writing one message and sending it to every client after a confirmation
 * step. On entry it asks the view model for company information. While that loads it shows a
 * loading screen, on failure an error screen, and otherwise a form once data is present. The
 * message text lives in the view model, and the text field reads and writes it there. The Send
 * button opens a dialog, and confirming it calls sendToAll with callbacks that show a snackbar
 * and, on success, go back.
 */
package com.dorlebex.walkies.features.home.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.inbox.vm.MessageAllClientsViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

@Composable
fun MessageAllClientsPage(appRepository: AppRepository = koinInject(), viewModel: MessageAllClientsViewModel = koinViewModel()) {

    // This scope is not used by anything on this screen.
    val scope = rememberCoroutineScope()
    // The same remembered pinned behavior goes to the app bar and to the Scaffold's nestedScroll,
    // so scrolling the content updates the bar's state.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // This is local UI state, so the dialog's open or closed state is lost if the screen leaves
    // composition.
    var showConfirmDialog by remember { mutableStateOf(false) }
    val message by viewModel.message.collectAsState()
    val companyInfoState by viewModel.companyInfoState.collectAsState()
    // Despite its name, this is the software keyboard controller, and it may be null when no
    // keyboard is available.
    val focusManager = LocalSoftwareKeyboardController.current

    // The Unit key makes this request run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getCompanyInformation()
    }

    // The dialog is composed outside the Scaffold, so it shows over whatever state the body is in.
    if (showConfirmDialog) {
        WalkiesAlertDialog(
            title = "Send this message to all clients?",
            text = "If your client has linked their Journal app then this will send them an in app message, otherwise it will send them an email if they have saved an email address",
            confirmText = "Send",
            onConfirm = {
                showConfirmDialog = false
                if (message.isNotEmpty()) {
                    // The send only happens when the message is not empty. With an empty message,
                    // confirming just closes the dialog.
                    viewModel.sendToAll(
                        onFailure = { appRepository.showSnackbar("Something went wrong") },
                        onSuccess = {
                            appRepository.navController?.popBackStack()
                            appRepository.showSnackbar("Message sent", confirmationIcon = true)
                        }
                    )

                }
            },
            dismissText = "Cancel",
            onDismiss = { showConfirmDialog = false },
            onDismissRequest = { showConfirmDialog = false }
        )
    }

    // The floating button is declared outside the state switch below, so it appears while loading
    // and on error too.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Message All Clients",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {appRepository.navController?.popBackStack()}
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    focusManager?.hide()
                    showConfirmDialog = true
                },
                icon = Icons.Rounded.ArrowUpward,
                title = "Send"
            )
        }
    ) { innerPadding ->
        when (val state = companyInfoState) {
            is NetworkResponse.Failure -> {
                // A Failure result replaces the whole body, so the text field is not shown.
                FullscreenError()
            }
            is NetworkResponse.Loading -> {
                FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            }
            else -> {
                // Any other state renders the form only when its data is not null. With null data
                // the body stays empty apart from the Scaffold.
                state.data?.let {
                    // Only the top inner padding is applied, which keeps the content below the app
                    // bar.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(WalkiesTheme.colors.backgroundLight)
                            .padding(top = innerPadding.calculateTopPadding()),
                        verticalArrangement = Arrangement.Top
                    ) {
                        SpaceH()
                        FlatRoundedCard(
                            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),

                            ) {
                            // The field is controlled: each edit goes to updateMessage, and the
                            // new value comes back through the collected message flow.
                            WalkiesTextField(
                                modifier = Modifier.padding(WalkiesTheme.dimens.large),
                                label = "Message",
                                value = message,
                                onValueChanged = viewModel::updateMessage
                            )
                        }

                        SpaceH()

                        // This note states the delivery rule again under the field, before the
                        // dialog repeats it.
                        Text(
                            text = "Your message will be automatically sent via email or in app message depending on each client’s settings.",
                            style = WalkiesTheme.typography.paragraphSmall.copy(
                                color = WalkiesTheme.colors.textSecondary
                            ),
                            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
                        )

                    }
                }
            }
        }


    }
}
