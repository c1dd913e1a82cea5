/*
 * Shows one tab of completed activities for a given ActivityType. CompletePagerContent starts a
 * load on the view model when the type changes, then passes the matching state flow to one of two
 * list renderers. Walk and taxi lists go to WalkiesActivities, and the five pet-care types go to
 * PetActivities. Both renderers map NetworkResponse states to a loading screen, an error screen,
 * an empty message or a card list, and a card click navigates through the navController held by
 * AppRepository.
 */
package com.dorlebex.walkies.features.complete.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.core.date.formatDateAndTime
import com.dorlebex.core.list.formatToString
import com.dorlebex.core.number.secondsToMinutes
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.components.cards.CompletedActivityCard
import com.dorlebex.ui.components.cards.CompletedActivityCardData
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.getCompletedEmptyText
import com.dorlebex.ui.extensions.getTint
import com.dorlebex.ui.extensions.getTitle
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.extensions.joinNames
import com.dorlebex.ui.extensions.semiBold
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import com.dorlebex.walkies.features.complete.vm.CompleteContentViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Entry point for a tab. The view model and repository default to Koin-injected instances, so
 * callers normally pass only the activity type.
 */
@Composable
fun CompletePagerContent(
    activityType: ActivityType,
    model: CompleteContentViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
) {
    val context = LocalContext.current
    // Keyed on activityType, so the load runs on first composition and again only when the tab's
    // type changes, not on every recomposition.
    LaunchedEffect(key1 = activityType) {
        when (activityType) {
            ActivityType.walk -> {
                model.getWalks()
            }
            ActivityType.taxi -> {
                model.getTaxis()
            }
            // All five pet-care types trigger the same getSittings call, yet the rendering below
            // reads a separate flow for each of them.
            ActivityType.grooming,
            ActivityType.training,
            ActivityType.dropIn,
            ActivityType.homeSitting,
            ActivityType.meetAndGreet -> {
                model.getSittings()
            }
            else -> Unit
        }
    }

    // All seven flows are collected on every composition, whatever the tab, so a change in any of
    // them recomposes this function even though only the flow matched below is drawn.
    val walks by model.walks.collectAsState()
    val sittings by model.sittings.collectAsState()
    val dropIns by model.dropIns.collectAsState()
    val taxis by model.taxis.collectAsState()
    val training by model.training.collectAsState()
    val grooming by model.grooming.collectAsState()
    val meetAndGreet by model.meetAndGreet.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // This dispatch must stay in step with the one in the LaunchedEffect above. A type handled
        // here but not loaded there would keep showing whatever state its flow already holds.
        when (activityType) {
            ActivityType.walk -> {
                WalkiesActivities(
                    response = walks,
                    activityType = activityType
                )
            }
            ActivityType.taxi -> {
                WalkiesActivities(
                    response = taxis,
                    activityType = activityType
                )
            }
            ActivityType.homeSitting -> {
                PetActivities(
                    response = sittings,
                    activityType = activityType
                )
            }
            ActivityType.dropIn -> {
                PetActivities(
                    response = dropIns,
                    activityType = activityType
                )
            }
            ActivityType.grooming -> {
                PetActivities(
                    response = grooming,
                    activityType = activityType
                )
            }
            ActivityType.training -> {
                PetActivities(
                    response = training,
                    activityType = activityType
                )
            }
            ActivityType.meetAndGreet -> {
                PetActivities(
                    response = meetAndGreet,
                    activityType = activityType
                )
            }
            else -> {
                // Fallback for types with no list, matching the else branch of the load step.
                Box {}
            }
        }
    }
}

/**
 * Renders walks and taxis. It only reads the response passed in and never starts a load itself.
 */
@Composable
fun WalkiesActivities(
    activityType: ActivityType,
    repository: AppRepository = koinInject(),
    response: NetworkResponse<List<WalkiesActivity>>,
) {
    val context = LocalContext.current
    // Loading and Failure replace the whole area. Only Success reaches the empty-check and the
    // list.
    when (response) {
        is NetworkResponse.Loading -> {
            FullscreenLoading(WalkiesTheme.colors.backgroundLight)
        }
        is NetworkResponse.Failure -> {
            FullscreenError()
        }
        is NetworkResponse.Success -> {
            // A null data list counts the same as an empty one and shows the type-specific empty
            // message instead of a list.
            if (response.data.isNullOrEmpty()) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // getCompletedEmptyText returns a pair for the type. The first element is
                        // the bold headline and the second is the body line beneath it.
                        Text(
                            text = getCompletedEmptyText(activityType).first,
                            style = MaterialTheme.typography.bodyLarge.semiBold()
                        )
                        Text(
                            text = getCompletedEmptyText(activityType).second,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            } else {
                // spacedBy puts a gap of dimens.large between every pair of items, spacer items
                // included.
                LazyColumn(
                    modifier = Modifier
                        .background(WalkiesTheme.colors.backgroundLight)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(
                        WalkiesTheme.dimens.large
                    )
                ) {
                    // Spacer items at the start and end give the list a spacedBy gap before the
                    // first card and after the last one.
                    item(content = ComposableSingletonsCompletePagerContentKt.activitiesTopSpacer)
                    // Each card is padded horizontally by the same dimens.large used for the
                    // vertical gaps.
                    itemsIndexed(response.data ?: listOf()) { _, activity ->
                        CompletedActivityCard(
                            modifier = Modifier
                                .padding(
                                    horizontal = WalkiesTheme.dimens.large
                                ),
                            data = CompletedActivityCardData(
                                headerIcon = activity.type?.icon() ?: Icons.Rounded.Pets,
                                header = activity.startTime.formatDateAndTime(context),
                                tint = activity.type?.getTint() ?: NewWalkiesColors().secondary,
                                subtitle = activity.dogs.formatToString(),
                                title = activity.duration.secondsToMinutes(),
                            ),
                            onClick = {
                                repository.navController?.navigate(
                                    WalkiesNav.RouteCreator.walkDetails(
                                        activityType = activity.type ?: ActivityType.walk,
                                        id = activity.id
                                    )
                                )
                            }
                        )
                    }
                    item(content = ComposableSingletonsCompletePagerContentKt.activitiesBottomSpacer)
                }
            }
        }
    }
}
/**
 * Counterpart of WalkiesActivities for pet-care activities. It has the same Loading, Failure and
 * empty handling but builds a different card and route.
 */
@Composable
fun PetActivities(
    activityType: ActivityType,
    repository: AppRepository = koinInject(),
    response: NetworkResponse<List<PetsActivity>>,
) {
    // The Context is needed only to format each card's start time.
    val context = LocalContext.current
    when (response) {
        is NetworkResponse.Loading -> {
            FullscreenLoading(WalkiesTheme.colors.backgroundLight)
        }
        is NetworkResponse.Failure -> {
            FullscreenError()
        }
        is NetworkResponse.Success -> {
            // Same null-or-empty rule as for walks. The empty texts come from the activityType of
            // the tab, not from any activity.
            if (response.data.isNullOrEmpty()) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = getCompletedEmptyText(activityType).first,
                            style = MaterialTheme.typography.bodyLarge.semiBold()
                        )
                        Text(
                            text = getCompletedEmptyText(activityType).second,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            } else {
                // Here the size is applied before the background, the reverse of the walk list.
                // Both fill the whole area with backgroundLight.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(WalkiesTheme.colors.backgroundLight),
                    verticalArrangement = Arrangement.spacedBy(
                        WalkiesTheme.dimens.large
                    )
                ) {
                    // The pet list has its own top and bottom spacer items, which give the same
                    // outer gaps as the walk list.
                    item(content = ComposableSingletonsCompletePagerContentKt.petActivitiesTopSpacer)
                    // Unlike walk cards, pet cards list pets rather than dogs in the subtitle and
                    // build the title from text instead of a duration.
                    itemsIndexed(response.data ?: listOf()) { _, activity ->
                        CompletedActivityCard(
                            modifier = Modifier
                                .padding(
                                    horizontal = WalkiesTheme.dimens.large
                                ),
                            data = CompletedActivityCardData(
                                headerIcon = activity.type?.icon() ?: Icons.Rounded.Pets,
                                header = activity.startTime.formatDateAndTime(context),
                                tint = activity.type?.getTint() ?: NewWalkiesColors().secondary,
                                subtitle = activity.pets.formatToString(),
                                title = stringResource(
                                    id = activity.type.getTitle()
                                ) + ", " + activity.teamMembers.joinNames(FirebaseAuth.getInstance().currentUser?.uid) + " ",
                            ),
                            onClick = {
                                repository.navController?.navigate(
                                    WalkiesNav.RouteCreator.sittingDetails(
                                        activityType = activity.type ?: ActivityType.dropIn,
                                        id = activity.id
                                    )
                                )
                            }
                        )
                    }
                    // Closes the list with its trailing spacer, so the last card keeps a spacedBy
                    // gap below it.
                    item(content = ComposableSingletonsCompletePagerContentKt.petActivitiesBottomSpacer)
                }
            }
        }
    }
}
