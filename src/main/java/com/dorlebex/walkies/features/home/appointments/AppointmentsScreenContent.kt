/*
 * Draws the top of the appointments screen, a Day/All segmented control above a day selector. All
 * values are read from Compose State holders, and every user change is sent back to the view
 * model.
 */
package com.dorlebex.walkies.features.home.appointments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.walkies.features.home.appointments.vm.AppointmentsScreenViewModel
import java.util.Date

@Composable
internal fun AppointmentsScreenContent(
    viewModel: AppointmentsScreenViewModel,
    selectedPageState: State<Int>,
    daysOfTheWeekState: State<List<Triple<String, Int, Date>>>,
    selectedDayIndexState: State<Int>,
) {
    val selectedPage by selectedPageState
    val daysOfTheWeek by daysOfTheWeekState
    val selectedDayIndex by selectedDayIndexState
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Index 0 is "Day" and index 1 is "All", which the showSelectedDate check below depends
        // on.
        SegmentedControl(
            initialSelection = selectedPage,
            onChanged = viewModel::updateSelectedPage,
            items = listOf("Day", "All"),
        )
        SpaceH()
        // The selector is shown on both pages, and showSelectedDate is true only on the Day page.
        DaySelector(
            showSelectedDate = selectedPage == 0,
            days = daysOfTheWeek,
            selectedIndex = selectedDayIndex,
            onSelected = { index, date ->
                viewModel.updateSelectedDay(index)
                viewModel.updateSelectedDate(date)
            }
        )
    }
    // This spacer sits outside the Column, so it follows the Column in the caller's layout.
    SpaceH()
}
