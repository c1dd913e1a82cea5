/*
 * Renders the settings modal sheet's option rows, chosen by the shared bottomSheetType state:
 * LEGAL shows the policy and terms links, and any other value, including null, shows sign-out and
 * cancel. Each option launches a hide of modalSheetState and clears bottomSheetType only when that
 * hide job completes. This keeps the sheet's content unchanged while it animates away. Sign-out
 * also ends the Firebase session and navigates to login once the hide finishes.
 */
package com.dorlebex.walkies.features.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Gavel
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SettingsBottomSheetContent(
    coroutineScope: CoroutineScope,
    modalSheetState: SheetState,
    uriHandler: UriHandler,
    scope: CoroutineScope,
    appRepository: AppRepository,
    bottomSheetType: MutableState<SettingsBottomSheetType?>
) {
    // Resetting the state to null does not empty the sheet, because null falls into the else
    // branch below.
    when (bottomSheetType.value) {
        SettingsBottomSheetType.LEGAL -> {
            // The link opens right after the hide is launched, without waiting for the hide to
            // finish.
            SheetOption(data = SheetOptionData(
                icon = Icons.Outlined.PrivacyTip,
                title = "Privacy Policy",
                onClick = {
                    coroutineScope
                        .launch { modalSheetState.hide() }
                        .invokeOnCompletion {
                            // invokeOnCompletion also runs if the hide job is cancelled, so the
                            // type is reset either way.
                            bottomSheetType.value = null
                        }
                    uriHandler.openUri("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID")
                }
            ))
            SheetOption(data = SheetOptionData(
                icon = Icons.Outlined.Gavel,
                title = "Terms of Service",
                onClick = {
                    coroutineScope
                        .launch { modalSheetState.hide() }
                        .invokeOnCompletion {
                            bottomSheetType.value = null
                        }
                    uriHandler.openUri("https://app.example/terms-and-conditions")
                }
            ))
            SafeNavBarSpace()
        }
        else -> {
            // Sign-out happens before the sheet starts hiding, while the navigation waits for the
            // hide job to complete.
            SheetOption(data = SheetOptionData(
                icon = Icons.Rounded.Logout,
                title = "Sign out",
                onClick = {
                    FirebaseAuth.getInstance().signOut()
                    scope
                        .launch { modalSheetState.hide() }
                        .invokeOnCompletion {
                            bottomSheetType.value = null
                            // With no navController set, the safe call skips navigation and only
                            // the state reset takes effect.
                            appRepository.navController?.navigate("login") {
                                // The inclusive popUpTo removes home and everything above it, so
                                // Back from login does not return to the signed-in screens.
                                popUpTo("home") { inclusive = true }
                            }
                        }
                }
            ))
            SheetOption(data = SheetOptionData(
                icon = Icons.Rounded.Close,
                title = "Cancel",
                onClick = {
                    coroutineScope
                        .launch { modalSheetState.hide() }
                        .invokeOnCompletion {
                            bottomSheetType.value = null
                        }
                }
            ))
            // Adds the same navigation-bar padding at the bottom of this branch.
            SafeNavBarSpace()
        }
    }
}
