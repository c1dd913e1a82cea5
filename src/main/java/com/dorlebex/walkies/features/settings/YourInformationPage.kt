/*
 * Shows an editable profile screen with a photo tile, a name field and a read-only email field,
 * all driven by the view model's updatableUserState flow. On entry the page asks the model to load
 * the user. It listens to the repository's photo-selected events so a picture chosen in the upload
 * sheet reaches the model. Tapping the tile opens that sheet. The Done button asks the model to
 * write the name and then leaves the screen.
 */
package com.dorlebex.walkies.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.features.settings.vm.YourInformationViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun YourInformationPage(
    model: YourInformationViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    // Each new emission of the flow recomposes the page, and the value stays null until the model
    // publishes a user, so every read below is null-safe.
    val state = model.updatableUserState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Keyed on model, so getUser runs when the page enters composition and again only if a
    // different model instance is supplied; nothing needs releasing, hence the empty onDispose.
    DisposableEffect(key1 = model) {
        model.getUser()
        onDispose {
        }
    }

    // The Unit key starts the collector once per entry into composition. Because it is launched in
    // the remembered scope, collection stops when the page leaves composition.
    LaunchedEffect(key1 = Unit) {
        coroutineScope.launch {
            repository.photoUriSelectedEvent.collect {
                // Only events tagged CUSTOMER_PROFILE are handled, so picks made for other picker
                // locations are ignored here.
                if (it.first == MediaPickerLocation.CUSTOMER_PROFILE) {
                    model.updatePhoto(it.second)
                }

            }
        }

    }

    // This local flag is the single source of truth for the sheet: tapping the tile sets it and
    // the sheet's hide callback clears it.
    var showBottomSheet by remember {
        mutableStateOf(false)
    }
    val topAppBarState = rememberTopAppBarState()
    // The pinned behavior keeps the app bar in place while the nested scroll connection below
    // feeds it scroll events.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    // This is rebuilt on every recomposition, so identifier is null until the user has loaded and
    // then picks up linkedCustomerID.
    val info = MediaLocationInfo(
        MediaPickerLocation.CUSTOMER_PROFILE,
        identifier = state.value?.linkedCustomerID
    )
    UploadPhotoBottomSheet(
        show = showBottomSheet,
        maxPhotos = 1,
        locationInfo = info,
        hide = { showBottomSheet = false }
    )
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(), topBar = {
        WalkiesSmallAppBar(title = "Your Information",
            containerColor = Color.White,
            navAction = WalkiesAppBarAction(icon = Icons.Rounded.ArrowBack) {
                // navController is nullable, so back does nothing when it is unset.
                repository.navController?.popBackStack()
            },
            actions = emptyList(),
            scrollBehavior = scrollBehavior)
    },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    model.updateFirestoreName()
                    repository.navController?.popBackStack()
                },
                icon = Icons.Rounded.Check,
                title = "Done",
            )
        }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(top = it.calculateTopPadding())
                .imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            SpaceH()
            Box(modifier = Modifier
                .size(150.dp)
                .background(
                    WalkiesTheme.colors.backgroundLight,
                    RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)
                )
                .clip(RoundedCornerShape(WalkiesTheme.dimens.cornerRadius))
                .clickable {
                    showBottomSheet = true
                },
                contentAlignment = Alignment.TopStart) {
                // Both null and empty picture values fall through to the camera placeholder, e.g.
                // "" shows the icon, not a blank image.
                if (!state.value?.picture.isNullOrEmpty()) {
                    AsyncImage(
                        model = state.value?.picture,
                        contentDescription = null,
                        modifier = Modifier.size(150.dp),
                        contentScale = ContentScale.Crop
                    )
                } else Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        imageVector = Icons.Rounded.CameraAlt,
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        tint = WalkiesTheme.colors.primary
                    )
                }
            }
            SpaceH()
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = state.value?.name ?: "",
                onValueChanged = {
                    model.updateLocalName(it)
                },
                label = "Name"
            )
            SpaceH()
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = state.value?.email ?: "",
                onValueChanged = {},
                label = "Email",
                enabled = false
            )
        }
    }
}
