/*
 * Builds the note editor shown for a drop-in activity and saves the note through the view model
 * when Done is pressed. On entry it asks the sitting use case for the activity by id, while the
 * view model's note, image URL and activity state flows drive what is drawn. A photo chosen in the
 * bottom sheet comes back through the repository's photo event stream and is kept only when tagged
 * with the drop-in note location. With shouldComplete the note is saved with updateAndClose and
 * the back stack returns to "home" with a snackbar; otherwise it is saved with update and one
 * screen is popped. Two float extensions convert between pixels and dp using the system display
 * density.
 */
package com.dorlebex.walkies.features.activities.dropin

import android.content.res.Resources
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dorlebex.model.ActivityType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.getTitle
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.features.activities.dropin.vm.DropInNoteScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * activityId is used only for the initial fetch, activityType only for the snackbar text, and
 * shouldComplete only to choose which save and navigation path the Done button takes.
 */
@Composable
fun DropInNoteScreen(
    model: DropInNoteScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
    suc: SittingUseCase = koinInject(),
    activityId: String,
    activityType: ActivityType,
    shouldComplete: Boolean
) {
    val topAppBarState = rememberTopAppBarState()
    // The same pinned behaviour is handed to the app bar and to the Scaffold's nestedScroll, so
    // scrolling content can change the bar's appearance while the bar stays in place.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)
    // Collected as state so the Done handler reads whichever note is current at the moment of the
    // click, not the value from when the lambda was created.
    val note by model.note.collectAsState()
    val imageUrl by model.imageUrl.collectAsState()

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val activityState by model.activityState.collectAsState()

    // Controls whether the photo sheet is shown: tapping the empty image box sets it, and the
    // sheet's dismiss callback clears it.
    var uploadPhotoMenu by remember {
        mutableStateOf(false)
    }

    // Keyed on Unit, so the fetch starts once each time the screen enters composition; it runs on
    // the remembered scope, which is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            suc.getActivity(activityId)
        }
    }

    LaunchedEffect(Unit) {
        // Events are pairs of location and URI; any pair whose location is not DROP_IN_NOTE is
        // skipped, so picks made for other screens never replace this image.
        repository.photoUriSelectedEvent.collectLatest { uriResponse ->
            if (uriResponse.first == MediaPickerLocation.DROP_IN_NOTE)
                model.updateImageUrl(uriResponse.second)
        }
    }

    // The identifier is null until activityState holds data, so a sheet opened before loading
    // finishes gets no activity id.
    UploadPhotoBottomSheet(
        show = uploadPhotoMenu,
        maxPhotos = 1,
        locationInfo = MediaLocationInfo(
            location = MediaPickerLocation.DROP_IN_NOTE,
            identifier = activityState.data?.id
        ),
        returnUriOnly = true
    ) {
        uploadPhotoMenu = false
    }

    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Note",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {

                    if (shouldComplete) {
                        // Only the empty string is refused; a note of a single space passes and is
                        // saved.
                        if (note.isNotEmpty()) {
                            // The save runs on a scope that outlives this screen while navigation
                            // happens right away, so the success snackbar and the pop do not wait
                            // for the update to finish.
                            model.updateAndClose(context, MainScope())
                            // The text is the activity type's title resource followed by " has
                            // ended", resolved with the current context.
                            repository.showSnackbar(
                                context.getString(activityType.getTitle()) + " has ended",
                                confirmationIcon = true
                            )

                            // Pops every destination above "home" while keeping "home" itself; if
                            // navController is null, nothing is popped, but the save and the
                            // snackbar have already been started.
                            repository.navController?.popBackStack("home", inclusive = false)
                        } else {
                            Toast.makeText(context, "Please enter a note", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        if (note.isNotEmpty()) {
                            // The same detached scope is used here, and only one back-stack entry
                            // is popped afterwards.
                            model.update(context, MainScope())
                            repository.navController?.popBackStack()
                        } else {
                            Toast.makeText(context, "Please enter a note", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                },
                icon = Icons.Rounded.Add,
                title = "Done"
            )
        }
    ) { paddingValues ->

        when (activityState) {
            is NetworkResponse.Loading -> {
                // Loading and Failure replace the whole body, so the photo box and the text field
                // exist only in the remaining case.
                FullscreenLoading(Color.White)
            }

            is NetworkResponse.Failure -> {
                FullscreenError()
            }

            else -> {
                // Only the top inset from the Scaffold is applied; the bottom inset is not used.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .padding(top = paddingValues.calculateTopPadding())
                ) {

                    SpaceH()

                    // Once an image URL is set, the clickable placeholder is no longer drawn, so
                    // this screen offers no way to open the photo sheet again.
                    if (imageUrl != null) {
                        AsyncImage(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .padding(horizontal = WalkiesTheme.dimens.large)
                                .clip(RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)),
                            model = imageUrl,
                            contentDescription = "Photo upload"
                        )
                    } else {
                        // The clickable modifier comes before the padding, so the full-width 200
                        // dp area, including its side margins, opens the sheet, while the rounded
                        // background is drawn only inside the padding.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .clickable { uploadPhotoMenu = true }
                                .padding(horizontal = WalkiesTheme.dimens.large)
                                .background(
                                    color = WalkiesTheme.colors.backgroundLight,
                                    shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)
                                )
                                .clip(
                                    shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)
                                )
                        ) {
                            Icon(
                                modifier = Modifier.align(Alignment.Center),
                                imageVector = Icons.Rounded.CameraAlt,
                                contentDescription = null,
                                tint = WalkiesTheme.colors.primary
                            )
                        }
                    }

                    SpaceH()

                    // Each keystroke goes to updateNote, and the field shows the flow's value, so
                    // any change the view model makes to the text appears here.
                    WalkiesTextField(
                        modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                        value = note,
                        onValueChanged = { model.updateNote(it) },
                        label = "Note"
                    )
                }
            }
        }
    }
}

/**
 * Multiplies by the system display density, not the Compose density: 10f at density 2.0 becomes
 * 20f.
 */
val Float.toPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * The inverse of toPx: 20f at density 2.0 becomes 10f.
 */
val Float.toDp: Float
    get() = this / Resources.getSystem().displayMetrics.density
