/*
 * Holds a swappable composable, empty by default, kept in a ViewModel.
 */
package com.dorlebex.walkies

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel

class AppBarViewModel : ViewModel() {
    var bottomComposable: @Composable () -> Unit = {}
}
