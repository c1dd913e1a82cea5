/*
 * Empty ViewModel for the date-selection page; it holds no state or logic.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages.vm

import androidx.lifecycle.ViewModel

class SelectDatesViewModel : ViewModel()
