/*
 * Shows a sign-up form whose three text fields mirror the view model's full name, email and
 * password state flows and write each edit back through the matching update call. Tapping the
 * floating button hides the keyboard and asks the view model which field, if any, fails
 * validation. A failing field produces a snackbar. A valid form starts registration. On success
 * the signed-in Firebase user's id is stored on the Firestore repo before navigating to the
 * "loader" route, so that id is set before that destination is reached. Navigation and snackbars
 * go through the injected app repository.
 */
package com.dorlebex.walkies.features.auth.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.auth.composables.vm.RegisterFormValid
import com.dorlebex.walkies.features.auth.composables.vm.RegisterScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The view model and both repositories default to Koin lookups, so callers normally pass nothing;
 * tests or previews can pass their own instances instead.
 */
@Composable
fun RegisterScreen(
    model: RegisterScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
    repo: FirestoreRepo = koinInject()
) {

    val context = LocalContext.current
    val controller = LocalSoftwareKeyboardController.current
    // Each collectAsState read recomposes the screen whenever the view model emits a new value,
    // which keeps the fields and the button's loading state in sync with the model.
    val fullName by model.fullName.collectAsState()
    val email by model.email.collectAsState()
    val password by model.password.collectAsState()
    val loading by model.loading.collectAsState()
    // This scroll behaviour is shared by the app bar and the Scaffold's nestedScroll modifier;
    // both must use the same instance for the bar to collapse when content scrolls.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Sign Up",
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
                title = "Sign Up",
                icon = Icons.Rounded.ArrowForward,
                loading = loading,
                onClick = {
                    if (!loading){
                        // The keyboard is hidden before validation so it does not cover the
                        // snackbar or the button's loading indicator.
                        controller?.hide()
                        // Only one message is shown per tap, chosen by whichever RegisterFormValid
                        // value the view model returns; YES alone leads to a register call.
                        when(model.isFormValid()){
                            RegisterFormValid.NAME -> repository.showSnackbar(context.getString(R.string.please_enter_your_full_name))
                            RegisterFormValid.EMAIL -> repository.showSnackbar(context.getString(R.string.please_enter_a_valid_email_address))
                            RegisterFormValid.PASSWORD -> repository.showSnackbar(context.getString(R.string.please_enter_a_password))
                            RegisterFormValid.YES -> {
                                // The taps are ignored by the enclosing loading check while the
                                // model reports loading. This keeps the button from starting a
                                // second register call while one is shown as pending.
                                model.register(
                                    onSuccess = {
                                        val currentUser = FirebaseAuth.getInstance().currentUser
                                        repo.firebaseUserId = currentUser?.uid
                                        repository.navController?.navigate("loader") {
                                            // Removing "register" inclusively from the back stack
                                            // means pressing back on the loader screen does not
                                            // return to this form.
                                            popUpTo("register") {inclusive = true}
                                        }
                                    },
                                    onFailure = {repository.showSnackbar(it ?: context.getString(R.string.an_error_has_occurred_please_check_and_try_again))}
                                )
                            }
                        }
                    }
                }
            )
        },
        containerColor = Color.White
    ) {
        // Only the Scaffold's top inset is applied, so the form starts below the app bar; keyboard
        // overlap is handled by imePadding on the Scaffold.
        Box(modifier = Modifier.fillMaxSize().padding(top = it.calculateTopPadding())) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SpaceH()

                WalkiesTextField(
                    value = fullName,
                    onValueChanged = {model.updateFullName(it)},
                    label = stringResource(R.string.full_name),
                    capitalization = KeyboardCapitalization.Words
                )
                SpaceH(WalkiesTheme.dimens.xxLarge)
                
                WalkiesTextField(
                    value = email,
                    onValueChanged = {model.updateEmail(it)},
                    label = stringResource(R.string.email),
                    capitalization = KeyboardCapitalization.None
                )
                SpaceH(WalkiesTheme.dimens.xxLarge)
                
                // passwordField is passed as true for this field only, while the name field
                // capitalizes words and the email and password fields use no capitalization.
                WalkiesTextField(
                    value = password,
                    onValueChanged = {model.updatePassword(it)},
                    label = stringResource(R.string.password),
                    passwordField = true,
                    capitalization = KeyboardCapitalization.None
                )
            }
        }
    }
}
