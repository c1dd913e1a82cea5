/*
 * Declares a walk-details ViewModel that holds no state or behaviour.
 */
package com.dorlebex.walkies.features.complete.vm

import androidx.lifecycle.ViewModel

class WalkDetailsViewModel: ViewModel() {

}
