/*
 * Shows confirmed appointments for a chosen date inside a scaffold whose large app bar collapses
 * as the list scrolls. The composable collects the selected page, week days, selected day index,
 * appointment state and selected date from the view model, and the team member role from the app
 * repository. The Today action and the date dialog send new dates back through updateSelectedDate,
 * and the body switches between loading, error, empty and list views according to the appointment
 * state. DaySelector and DayHeader draw the row of day cells, and inThePastOrComplete classifies a
 * single appointment by its activities and start day.
 */
package com.dorlebex.walkies.features.home.appointments

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Today
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.alpha
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatToEEEDDMMM
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesLargeAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.vm.AppointmentsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import java.util.Date
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Dependencies default to Koin-provided instances, so callers such as previews or tests can pass
 * their own view model and repositories instead.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun AppointmentsScreen(
    model: AppointmentsScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
    repo: FirestoreRepo = koinInject()
) {
    // The State object is kept as well as its delegated value because the object itself goes to
    // AppointmentsScreenContent and AppointmentItemContent, while the value read through the
    // delegate is used directly here.
    val selectedPageState = model.selectedPage.collectAsState()
    val selectedPage by selectedPageState
    val daysOfTheWeekState = model.daysOfTheWeek.collectAsState()
    val selectedDayIndexState = model.selectedDayIndex.collectAsState()
    val appointmentsState by model.appointmentsState.collectAsState()
    val selectedDate by model.selectedDate.collectAsState()
    val teamMemberRole by repository.teamMemberRole.collectAsState()

    // Set to true by the calendar action and reset to false by both dismiss and confirm, so the
    // dialog closes on either path.
    var showDatePicker by remember { mutableStateOf(false) }
    val state = rememberDatePickerState(selectedDate.time)

    // Passed on to every AppointmentItemContent row.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Two pages; the screen loads the whole month for page 1 when it fetches.
    val pagerState = rememberPagerState(pageCount = { 2 })

    // The dialog opens on the currently selected date; confirming closes it first, then converts
    // the chosen local value to a Date and hands it to the view model.
    WalkiesDateDialog(
        showDialog = showDatePicker,
        initialDateMillis = selectedDate.time,
        onDismiss = {
            showDatePicker = false
        },
        onConfirmLocal = {
            showDatePicker = false
            model.updateSelectedDate(it.toLocalDateTime().toDate())
        })

    // With exitUntilCollapsed, the large bar shrinks as the content scrolls up and expands again
    // only once the list is back at its top; the nestedScroll on the Scaffold feeds it the scroll
    // events.
    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarState)

    // Keyed on Unit, so it runs once when the screen enters composition and later date or page
    // changes do not restart it; selectedPage here is the value from the first composition, for
    // example 1 gives month = true.
    LaunchedEffect(Unit) {
        // The start time is the selected date moved to the start of its day, read from the flow's
        // current value rather than the collected state.
        model.getAppointments(
            status = AppointmentStatus.confirmed,
            from = Timestamp(model.selectedDate.value).startOfTheDay(),
            month = selectedPage == 1
        )
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            val navigateAction = WalkiesAppBarAction(
                icon = Icons.Rounded.Menu
            ) {
                // Uses a safe call, so nothing happens when no controller has been set on the
                // repository.
                repository.navController?.navigate("settings")
            }
            val actions = listOf(
                WalkiesAppBarAction(
                    icon = Icons.Rounded.Today
                ) {
                    // Resets the selection to the current moment, which also turns the title back
                    // to "Today".
                    model.updateSelectedDate(Date())
                },
                WalkiesAppBarAction(
                    icon = Icons.Rounded.CalendarMonth
                ) {
                    showDatePicker = true
                }
            )
            WalkiesLargeAppBar(
                title =
                if (selectedDate.formatToEEEDDMMM() == Date().formatToEEEDDMMM()) {
                    "Today"
                } else {
                    // The title compares the two dates by their formatted text rather than by
                    // instant, so any time that formats the same as now shows "Today".
                    selectedDate.formatToEEEDDMMM()
                },
                navAction = navigateAction,
                actions = actions,
                scrollBehavior = scrollBehavior
            ) {

                // The Day/All switch, with the day strip for the Day page.
                AppointmentsScreenContent(
                    viewModel = model,
                    selectedPageState = selectedPageState,
                    daysOfTheWeekState = daysOfTheWeekState,
                    selectedDayIndexState = selectedDayIndexState
                )
            }
        },

        floatingActionButton = {
            if (teamMemberRole != TeamMemberRole.teamMember) {
                // Shown for every role except teamMember. The click clears the in-flight draft and
                // the editing appointment, then seeds a new draft whose start and end both equal
                // the selected date, using an empty company ID when there is no user, and only
                // then navigates.
                WalkiesExtendedFAB(
                    modifier = Modifier,
                    onClick = {
                        repository.inFlightAppointmentCreation.value = null
                        repository.updateEditingAppointment(null)
                        repository.inFlightAppointmentCreation.value = Appointment(
                            companyID = repo.user?.companyID ?: "",
                            startDate = Timestamp(selectedDate),
                            endDate = Timestamp(selectedDate)
                        )
                        repository.navController?.navigate("select_pets_add_appointment")
                    },
                    icon = Icons.Rounded.Add,
                    title = "Add Appointment"
                )
            }
        },
        containerColor = WalkiesTheme.colors.backgroundLight,
        contentWindowInsets = WindowInsets(0.dp)
    ) { scaffoldPadding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(top = scaffoldPadding.calculateTopPadding())) {
            // Loading and Failure each replace the whole body; only Success renders appointments.
            when (appointmentsState) {
                is NetworkResponse.Loading -> {
                    FullscreenLoading(WalkiesTheme.colors.backgroundLight)
                }

                is NetworkResponse.Failure -> {
                    FullscreenError()
                }

                is NetworkResponse.Success -> {
                    // A null payload renders nothing, while an empty list shows the centred
                    // illustration and the message.
                    appointmentsState.data?.let { appointments ->
                        if (appointments.isEmpty()) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Column(
                                    modifier = Modifier.align(Alignment.TopCenter),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Layer 1: The Animation
                                    AnimatableView(
                                        modifier = Modifier.fillMaxWidth(0.6f)
                                        ,
                                        animatableViewType = AnimatableViewType.FLOAT_AND_ROTATE
                                    ) {
                                        appointmentsIllustration()
                                    }

                                    // Layer 2: The Text
                                    Text(
                                        text = "No appointments for the date selected.",
                                        color = WalkiesTheme.colors.textSecondary,
                                        style = WalkiesTheme.typography.paragraphVerySmall
                                    )
                                }
                            }
                        }

                        LazyColumn(
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Pages other than 0 get an extra spacer of xLarge minus large above
                            // the first row.
                            if (selectedPage != 0) {
                                // extra top spacing when not on the first page
                                item {
                                    SpaceH(WalkiesTheme.dimens.xLarge - WalkiesTheme.dimens.large)
                                }
                            }
                            // One row per appointment; each row wraps the full list in an
                            // AppointmentItemContent and invokes it with that row's index.
                            items(appointments.size) { index ->
                                with(AppointmentItemContent(appointments, context, repository, model, selectedPageState)) {
                                    invoke(index)
                                }
                            }

                            // Trailing spacer, so the last card keeps a large gap below it.
                            item {
                                SpaceH(WalkiesTheme.dimens.large)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out one equal-weight cell per Triple of day letter, day number and date. When
 * showSelectedDate is false the whole row is drawn at 30% opacity and every cell gets a null click
 * handler, so nothing can be tapped. A cell is highlighted only when its index equals
 * selectedIndex: with seven days and selectedIndex 2, the third cell is highlighted, and an index
 * outside 0..6 highlights none.
 */
@Composable
fun DaySelector(
    showSelectedDate: Boolean,
    days: List<Triple<String, Int, Date>>,
    selectedIndex: Int,
    onSelected: (index: Int, Date) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
            .alpha(if (showSelectedDate) 1f else 0.3f),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        days.forEachIndexed { index, dayInfo ->
            DayHeader(
                modifier = Modifier.weight(1f),
                dayLetter = dayInfo.first,
                day = dayInfo.second.toString(),
                selected = index == selectedIndex,
                onClick = if (showSelectedDate)
                {
                    {
                        // Reports both the position and the Triple's Date, so the caller does not
                        // need to look the date up again.
                        onSelected(index, dayInfo.third)
                    }
                } else null
            )
        }
    }
}

/**
 * Makes the cell clickable with a white ripple only when onClick is non-null; otherwise the given
 * modifier is used unchanged.
 */
@Composable
fun DayHeader(
    modifier: Modifier,
    dayLetter: String,
    day: String,
    selected: Boolean,
    onClick: (() -> Unit)?
) {
    Column(
        modifier = if (onClick != null) {
            // The interaction source is remembered only in the clickable branch, so toggling
            // onClick between null and non-null adds or drops this remembered value.
            val interactionSource = remember { MutableInteractionSource() }
            val indication = ripple(color = Color.White)
            modifier.then(
                Modifier.clickable(
                    interactionSource = interactionSource, indication = indication,
                    onClick = onClick
                ))
        } else modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Day Letter
        Text(
            text = dayLetter,
            style = WalkiesTheme.typography.titleVerySmall
        )

        // Small gap between the letter and the number circle.
        SpaceH(2.dp)

        // Day Number with Circle Background
        Box(
            modifier = Modifier
                .size(38.dp)
                .background(
                    color = if (selected) {
                        WalkiesTheme.colors.primary
                    } else {
                        Color.Transparent
                    },
                    shape = CircleShape
                )
                .aspectRatio(1f)
        ) {
            Text(
                text = day,
                modifier = Modifier.align(Alignment.Center),
                style = WalkiesTheme.typography.titleSmall.copy(
                    color = if (selected) Color.White else Color.Black
                )
            )
        }

        // Bottom gap below the circle inside the cell.
        SpaceH(4.dp)
    }
}

/**
 * Returns true as soon as any activity ID is recorded, whatever the date. Otherwise it compares
 * start-of-day values with a strict less-than: a start at 23:00 yesterday gives true, while 00:01
 * today gives false, so every appointment dated today counts as neither past nor complete.
 */
fun Appointment.inThePastOrComplete(): Boolean {
    if (!activityIDs.isNullOrEmpty()) {
        return true
    }
    val startDate = startDate.startOfTheDay()
    val now = Timestamp.now().startOfTheDay()
    return startDate < now
}
