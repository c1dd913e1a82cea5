/*
 * Shows a full-screen prompt asking the user to turn on push notifications, plus a themed preview
 * wrapper around it. On first composition the screen calls setHasSeenPush on the injected local
 * storage repo. The button hands the permission request to PermissionsUtils. Whether permission is
 * granted or denied, it then navigates to "home" through the navController on the injected
 * AppRepository. The back arrow pops the back stack instead. All navigation uses safe calls, so a
 * null navController makes each action do nothing.
 */
package com.dorlebex.walkies.features.push

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.ui.R
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.AppTheme
import com.dorlebex.ui.theme.LocalWalkiesColors
import com.dorlebex.ui.theme.LocalWalkiesDimens
import com.dorlebex.ui.theme.LocalWalkiesTypography
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.defaults.MaterialThemeDefaults
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import org.koin.compose.koinInject

@Composable
fun PushOptInScreen(modifier: Modifier = Modifier,
                    repository: AppRepository = koinInject(),
                    repo: LocalStorageRepo = koinInject()) {
    // Keying on Unit runs this once when the screen enters composition, not on every
    // recomposition, so setHasSeenPush is not called repeatedly.
    LaunchedEffect(Unit) {
        repo.setHasSeenPush()
    }
    val context = LocalContext.current
    val state = rememberTopAppBarState()
    // Remembering the app bar state keeps the collapse position across recompositions; the
    // behavior is handed to the app bar below.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(state)
    Scaffold(
        topBar = {
            WalkiesSmallAppBar(
                title = "",
                scrollBehavior = scrollBehavior,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                containerColor = Color.White
            )
        },
        containerColor = Color.White,
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(top = padding.calculateTopPadding(),
                bottom = padding.calculateBottomPadding())) {
            // The weight gives this box all the height the button does not use, so the centered
            // illustration and text fill the middle and the button stays at the bottom.
            Box(modifier = Modifier.weight(1f)) {
                Column(modifier = Modifier.align(Alignment.Center)
                    .padding(horizontal = WalkiesTheme.dimens.large),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null content description marks the illustration as decorative, so
                    // accessibility services skip it.
                    Image(painter = painterResource(id = R.drawable.illo_alerts), contentDescription = null)
                    Text(text = "Push Notifications", style = WalkiesTheme.typography.titleHuge)
                    SpaceH()
                    Text(text = "Get notifications when you receive a new message, appointment request, and much more.",
                        style = WalkiesTheme.typography.paragraphRegular,
                        textAlign = TextAlign.Center)
                }
            }
            // The fixed 40 dp bottom padding is added on top of the Scaffold's bottom inset
            // applied to the enclosing column.
            WalkiesPrimaryButton(modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 40.dp),
                title = "Turn On Push Notifications",
                onClick = {
                    PermissionsUtils.requestPushNotificationsPermission(context,
                        onPermissionGranted = {
                            repository.navController?.navigate("home") {
                                // Popping up to and including "push_opt_in" removes this screen
                                // from the back stack, so pressing back on home does not return to
                                // the prompt.
                                popUpTo("push_opt_in") {
                                    inclusive = true
                                }
                            }
                        },
                        onPermissionDenied = {
                            repository.navController?.navigate("home") {
                                // This mirrors the granted branch, so a denial still lets the user
                                // continue to home without this screen left behind.
                                popUpTo("push_opt_in") {
                                    inclusive = true
                                }
                            }
                        })
                })
        }
    }
}

@Composable
fun PushOptInScreenPreview(modifier: Modifier = Modifier) {
    // The light theme is fixed here, so the preview always renders with the light dimens,
    // typography and colors.
    val theme: AppTheme = WalkiesLightTheme
    CompositionLocalProvider(
        LocalWalkiesDimens provides theme.dimens,
        LocalWalkiesTypography provides theme.typography,
        LocalWalkiesColors provides theme.colors,
    ) {
        MaterialTheme(
            colorScheme = MaterialThemeDefaults.colors,
            shapes = MaterialTheme.shapes,
            typography = MaterialThemeDefaults.typography
        ) {
            // The repositories fall back to their koinInject defaults, so rendering this needs
            // those dependencies to be resolvable.
            PushOptInScreen()
        }
    }
}
