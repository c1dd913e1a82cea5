/*
 * Lays out the sign-in landing page and sends a user who is already signed in on to the loader.
 * Google sign-in is left wholly to the handler the caller passes, while email opens a modal sheet
 * holding LoginBottomSheet. One remembered flag decides whether the sheet exists, and the sheet
 * state drives its slide animation, so the two are cleared in order when the sheet closes.
 */
package com.dorlebex.walkies.features.auth.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.ui.components.buttons.WalkiesGoogleButton
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.composables.bottomsheets.LoginBottomSheet
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Sign-in landing: Google through the handler the activity supplies, or email through the sign up /
 * sign in sheet.
 */
@Composable
fun AuthScreen(
    googleLoginHandler: () -> Unit,
    repository: AppRepository = koinInject()
) {
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // This uses plain remember, so the sheet is closed again after the activity is recreated.
    var showSheet by remember { mutableStateOf(false) }

    // A Google sign-in ends outside this screen, in the activity's result callback, so a signed-in
    // user found when the screen resumes goes on to the loader.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // This runs on every resume, including the first, so a signed-in user moves on as soon as
        // the page shows. The navigate call does nothing while the repository has no
        // NavController.
        if (FirebaseAuth.getInstance().currentUser != null) {
            repository.navController?.navigate("loader") {
                // Removing login and everything above it means back from the loader does not
                // return to this page.
                popUpTo("login") { inclusive = true }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.secondary)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Weight 1 gives this box all the height the illustration and buttons leave, so the
            // logo is centred in the space above them.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.walkies),
                    contentDescription = null,
                    modifier = Modifier.height(28.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
            Image(
                painter = painterResource(id = com.dorlebex.ui.R.drawable.illo_pets),
                contentDescription = null,
            )
            Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 40.dp)) {
                WalkiesGoogleButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = googleLoginHandler
                )
                SpaceH()
                WalkiesPrimaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.continue_with_email),
                    onClick = { showSheet = true }
                )
            }
        }
    }

    // The sheet is composed only while the flag is set, and clearing the flag removes it outright.
    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = { showSheet = false },
            sheetState = sheetState
        ) {
            // Hide suspends until its animation ends, and only then is the flag cleared, so the
            // sheet slides away instead of vanishing. A swipe or outside tap goes through
            // onDismissRequest instead, which clears the flag directly.
            LoginBottomSheet(dismiss = {
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion { showSheet = false }
            })
            SafeNavBarSpace()
        }
    }
}
