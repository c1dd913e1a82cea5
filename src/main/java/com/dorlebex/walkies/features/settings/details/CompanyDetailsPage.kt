/*
 * Shows a company's profile, its logo and name, for editing. It has a back action and a Done
 * button that saves and leaves the page. On first composition it asks the view model to load the
 * info, then renders the latest companyInfoState as a loading screen, an error screen or the edit
 * form. A logo change goes out to the host's photo picker and comes back through the repository's
 * photoUriSelectedEvent stream, which this page filters for logo picks and forwards to the view
 * model. Name edits go straight to the view model, so its state is the only source for what the
 * form shows.
 */
package com.dorlebex.walkies.features.settings.details

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.media.MediaPicker
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both dependencies default to Koin lookups, so callers normally pass nothing, while a caller may
 * still supply its own instances.
 */
@Composable
fun CompanyDetailsPage(
    repository: AppRepository = koinInject(),
    viewModel: CompanyDetailsViewModel = koinViewModel()
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val topAppBarState = rememberTopAppBarState()
    // The nested scroll connection attached to the Scaffold below feeds content scrolling into
    // this behavior; the pinned variant keeps the bar in place rather than collapsing it.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)
    // collectAsState recomposes the page each time the view model's state flow emits, and the when
    // below branches on that latest value.
    val companyInfoState by viewModel.companyInfoState.collectAsState()

    // Keyed on Unit, so the load runs once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getInfo()
    }

    // Apply a newly picked company logo
    LaunchedEffect(Unit) {
        // The collection runs in the page's remembered scope, so it keeps listening for picker
        // results until the page leaves composition.
        coroutineScope.launch {
            repository.photoUriSelectedEvent.collect {
                // The first element says which location a pick belongs to; picks for any other
                // location are ignored here, and only the second element of a logo pick reaches
                // the view model.
                if (it.first == MediaPickerLocation.COMPANY_LOGO) {
                    viewModel.updateCompanyLogo(it.second)
                }
            }
        }
    }

    // Back and Done both pop through the nullable navController, so when it is null neither one
    // navigates. Done calls saveCompanyInfo first and pops as soon as that call returns.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Company Profile",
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
                title = "Done",
                icon = Icons.Rounded.Check,
                onClick = {
                    viewModel.saveCompanyInfo()
                    repository.navController?.popBackStack()
                }
            )
        }
    ) { innerPadding ->
        when (val response = companyInfoState) {
            is NetworkResponse.Loading -> FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            is NetworkResponse.Failure -> FullscreenError()
            else -> {
                // Any state that is neither loading nor failure lands here; when its data is null,
                // the content area stays empty.
                response.data?.let { companyInfo ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = innerPadding.calculateTopPadding())
                            .verticalScroll(rememberScrollState())
                            .background(Color.White),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        SpaceH()
                        // A null or empty logo shows a tappable placeholder with a camera icon;
                        // otherwise the stored logo is loaded as an image.
                        if (companyInfo.logo.isNullOrEmpty()) {
                            // The background draws the rounded tile, and the clip placed before
                            // clickable keeps the press ripple inside the same corners.
                            Box(
                                modifier = Modifier
                                    .size(150.dp)
                                    .background(
                                        color = WalkiesTheme.colors.backgroundLight,
                                        shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)
                                    )
                                    .clip(RoundedCornerShape(WalkiesTheme.dimens.cornerRadius))
                                    .clickable {
                                        // Without a company id the tap does nothing. With an id,
                                        // the host Context must implement MediaPicker or this cast
                                        // throws, and the COMPANY_LOGO location and the id are
                                        // handed to the picker together as MediaLocationInfo.
                                        viewModel.getCompanyId()?.let {
                                            (context as MediaPicker).pickPhoto(
                                                MediaLocationInfo(
                                                    MediaPickerLocation.COMPANY_LOGO,
                                                    it
                                                )
                                            )
                                        }
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                Icon(
                                    modifier = Modifier.align(Alignment.Center),
                                    imageVector = Icons.Rounded.CameraAlt,
                                    contentDescription = null,
                                    tint = WalkiesTheme.colors.primary
                                )
                            }
                        } else {
                            // Tapping an existing logo opens the same picker as the placeholder,
                            // so the logo can be replaced the same way it was first set.
                            AsyncImage(
                                modifier = Modifier
                                    .height(150.dp)
                                    .clickable {
                                        viewModel.getCompanyId()?.let {
                                            (context as MediaPicker).pickPhoto(
                                                MediaLocationInfo(
                                                    MediaPickerLocation.COMPANY_LOGO,
                                                    it
                                                )
                                            )
                                        }
                                    },
                                model = companyInfo.logo.orEmpty(),
                                contentScale = ContentScale.Fit,
                                contentDescription = null
                            )
                        }
                        SpaceH()
                        // The field shows companyInfo.name from the state, not a local copy, so
                        // typed text appears only once the view model emits it back; a null name
                        // shows as empty.
                        WalkiesTextField(
                            modifier = Modifier.padding(
                                horizontal = WalkiesTheme.dimens.large,
                                vertical = 0.dp
                            ),
                            value = companyInfo.name.orEmpty(),
                            onValueChanged = {
                                viewModel.updateCompanyName(it)
                            },
                            label = "Name"
                        )
                        // Only the top inner padding is applied, so the floating Done button can
                        // overlap the bottom of the column; this trailing gap lets the name field
                        // scroll clear of it.
                        SpaceH(height = 160.dp)
                    }
                }
            }
        }
    }
}
