/*
 * Asks the sitting use case to fetch the activity with the given id.
 */
package com.dorlebex.walkies.features.activities.dropin

import com.dorlebex.network.usecase.SittingUseCase

private suspend fun dropInLoadActivity(
    sittingUseCase: SittingUseCase,
    activityId: String,
) {
    sittingUseCase.getActivity(activityId = activityId)
}
