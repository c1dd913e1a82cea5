/*
 * Builds the email sign-in form and the frame it shares with the reset form. The screen reads
 * email, password and loading from its view model as state and writes each keystroke back through
 * update calls. On submit it checks the form before asking the view model to sign in.
 * AuthFormScaffold owns the app bar, the submit button and its loading guard; the caller supplies
 * only a title, the submit action and the fields.
 */
package com.dorlebex.walkies.features.auth.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.auth.composables.vm.LoginEmailPasswordScreenViewModel
import com.dorlebex.walkies.features.auth.composables.vm.LoginFormValid
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Email and password sign-in, laid out like the sign-up form. A successful sign-in goes on to the
 * loader with the sign-in screens taken off the back stack.
 */
@Composable
fun LoginEmailPasswordScreen(
    model: LoginEmailPasswordScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    // Captured for the callbacks, which run outside composition, so they read strings through the
    // context rather than stringResource.
    val context = LocalContext.current
    val email by model.email.collectAsState()
    val password by model.password.collectAsState()
    val loading by model.loading.collectAsState()
    // The same string serves as both the app bar title and the button label.
    AuthFormScaffold(stringResource(R.string.sign_in), loading, repository, onSubmit = {
        when (model.isFormValid()) {
            LoginFormValid.EMAIL -> repository.showSnackbar(context.getString(R.string.please_enter_your_email_address))
            LoginFormValid.PASSWORD -> repository.showSnackbar(context.getString(R.string.please_enter_your_password))
            // A failure message from the view model is shown as it is, and a generic error is
            // shown when it is null.
            LoginFormValid.YES -> model.login(
                onSuccess = {
                    repository.navController?.navigate("loader") {
                        // Removing login and every screen above it keeps back from the loader from
                        // reaching the sign-in forms.
                        popUpTo("login") { inclusive = true }
                    }
                },
                onFailure = {
                    repository.showSnackbar(it ?: context.getString(R.string.an_error_has_occurred_please_check_and_try_again))
                }
            )
        }
    }) {
        WalkiesTextField(
            value = email,
            onValueChanged = { model.updateEmail(it) },
            label = stringResource(R.string.email),
            keyboardType = KeyboardType.Email,
            capitalization = KeyboardCapitalization.None
        )
        SpaceH(WalkiesTheme.dimens.xxLarge)

        WalkiesTextField(
            value = password,
            onValueChanged = { model.updatePassword(it) },
            label = stringResource(R.string.password),
            passwordField = true,
            capitalization = KeyboardCapitalization.None
        )
        SpaceH()

        // Opens the reset form on top of this one, and a successful reset pops back here.
        TextButton(onClick = { repository.navController?.navigate("forgot_password") }) {
            Text(
                text = stringResource(R.string.forgotten_password),
                style = WalkiesTheme.typography.buttonSmall
            )
        }
    }
}

/**
 * The sign-in forms' frame, laid out like the sign-up form: a back arrow, the fields in a column
 * and a button that hides the keyboard and submits unless a submit is still loading.
 */
@Composable
internal fun AuthFormScaffold(
    title: String,
    loading: Boolean,
    repository: AppRepository,
    onSubmit: () -> Unit,
    fields: @Composable ColumnScope.() -> Unit
) {
    // The controller may be null when no software keyboard controller is present, hence the safe
    // call below.
    val controller = LocalSoftwareKeyboardController.current
    // The app bar state is remembered so its collapse survives recomposition, and the nested
    // scroll hookup below feeds it scroll events.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

    // imePadding lifts the whole scaffold, button included, above the keyboard.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = title,
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = title,
                icon = Icons.Rounded.ArrowForward,
                loading = loading,
                onClick = {
                    if (!loading) {
                        // Taps during loading do nothing; otherwise the keyboard closes first and
                        // the submit follows.
                        controller?.hide()
                        onSubmit()
                    }
                }
            )
        },
        containerColor = Color.White
    ) {
        // Only the top of the scaffold's inner padding is applied, which places the fields under
        // the app bar; the bottom padding is not used.
        Box(modifier = Modifier.fillMaxSize().padding(top = it.calculateTopPadding())) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SpaceH()
                // The fields go after the leading space, inside the column with 16 dp padding.
                fields()
            }
        }
    }
}
