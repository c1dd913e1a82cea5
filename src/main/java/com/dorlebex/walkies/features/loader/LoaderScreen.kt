/*
 * Shows a splash screen while deciding where the app should go next, then replaces itself with the
 * chosen destination. On first composition it waits one second. If the view model reports no
 * logged-in user, it opens onboarding. Otherwise it passes the repository's join-team state and
 * active registration to the view model's setup and navigates to whatever route setup reports. The
 * logo is picked from the locally stored subscription level, and a spinner is shown beneath it.
 */
package com.dorlebex.walkies.features.loader

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.settings.isPlus
import com.dorlebex.walkies.features.settings.isPro
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun LoaderScreen(
    repository: AppRepository = koinInject(),
    repo: LocalStorageRepo = koinInject(),
    model: LoaderScreenViewModel = koinViewModel { parametersOf(repository) }
) {
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, this block runs once when the screen enters composition, not on every
    // recomposition. The delayed work is launched in coroutineScope, which is cancelled when
    // LoaderScreen leaves composition.
    LaunchedEffect(Unit) {
        Log.d("LOADER_", "Join State = ${repository.joinTeamState.value}")
        if (!model.isLoggedIn()) {
            coroutineScope.launch {
                delay(1000)
                // If navController is null, the safe call skips navigation entirely. popUpTo with
                // inclusive removes the loader entry itself, so pressing Back from onboarding does
                // not return here.
                repository.navController?.navigate("onboarding") {
                    popUpTo("loader") { inclusive = true }
                }
            }
        } else {
            coroutineScope.launch {
                delay(1000)
                // The join-team state and registration are read after the one-second delay, so
                // changes made during that wait are included. The route that setup reports is
                // opened the same way, also clearing the loader from the back stack.
                model.setup(
                    joinTeam = repository.joinTeamState.value,
                    activeRegistration = repository.activeRegistration,
                    onSetupComplete = { route ->
                        repository.navController?.navigate(route) {
                            popUpTo("loader") { inclusive = true }
                        }
                    },
                    onUserError = { }
                )
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.secondary),
        contentAlignment = Alignment.TopStart

    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this box the height left after the illustration is measured, so the
            // logo and spinner sit in the upper area and the illustration stays at the bottom.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(id = repo.getSubLevel().getLoadingLogo()),
                        contentDescription = null,
                        modifier = Modifier.height(28.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                    SpaceH(height = 64.dp)
                    CircularProgressIndicator(color = Color.White)
                }
            }
            Image(
                painter = painterResource(id = com.dorlebex.ui.R.drawable.illo_all_walking),
                contentDescription = null,
            )
        }
    }
}

/**
 * Plus is checked before pro, so a status that passes both checks gets the plus logo. Any status
 * that passes neither falls back to the base logo.
 */
fun SubscriptionStatus.getLoadingLogo() = if (isPlus()) {
    R.drawable.walkies_plus
} else if (isPro()) {
    R.drawable.walkies_pro
} else {
    R.drawable.walkies
}
