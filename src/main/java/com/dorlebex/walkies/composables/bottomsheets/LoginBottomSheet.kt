/*
 * Shows a bottom sheet with two full-width text buttons that send the user to registration or to
 * email-and-password sign-in. Each button calls dismiss first, then navigates through the
 * repository's navigation controller. If that controller is null, the sheet still closes but no
 * navigation happens.
 */
package com.dorlebex.walkies.composables.bottomsheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject

/**
 * The repository defaults to the instance Koin injects, so callers usually pass only dismiss.
 */
@Composable
fun LoginBottomSheet(repository: AppRepository = koinInject(), dismiss: () -> Unit) {
    Column(
        modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        TextButton(
            onClick = {
                dismiss()
                repository.navController?.navigate("register")
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("I need to sign up")
        }

        // This button follows the same steps as the sign-up button, but routes to the login
        // screen.
        TextButton(
            onClick = {
                dismiss()
                repository.navController?.navigate("login_email_password")
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(text = "I have an account")
        }
    }
}
