/*
 * Collects an email address and hands it to ForgotPasswordScreenViewModel through the shared
 * sign-in form frame. The outcome comes back through two callbacks. On success a confirming
 * snackbar shows and the screen pops back; on failure a generic error shows and the screen stays.
 */
package com.dorlebex.walkies.features.auth.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.auth.composables.vm.ForgotPasswordScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Sends a password reset link to the address given, then returns to sign-in.
 */
@Composable
fun ForgotPasswordScreen(
    model: ForgotPasswordScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    // Kept for the callbacks, which run outside composition where stringResource cannot be called,
    // so they read strings through the context.
    val context = LocalContext.current
    val email by model.email.collectAsState()
    // Feeds the frame, which shows progress on the button and ignores taps while loading is true.
    val loading by model.loading.collectAsState()

    AuthFormScaffold(stringResource(R.string.reset), loading, repository, onSubmit = {
        model.submit(
            onSuccess = {
                repository.showSnackbar(context.getString(R.string.reset_password_sent), confirmationIcon = true)
                repository.navController?.popBackStack()
            },
            onFailure = {
                repository.showSnackbar(context.getString(R.string.an_error_has_occurred_please_check_and_try_again))
            }
        )
    }) {
        WalkiesTextField(
            value = email,
            onValueChanged = { model.updateEmail(it) },
            label = stringResource(R.string.email),
            keyboardType = KeyboardType.Email,
            capitalization = KeyboardCapitalization.None
        )
    }
}
