/*
 * Forwards an activity card click to the view model as the activity's id and type, with a missing
 * type treated as walk, plus the context and the repository's nav controller.
 */
package com.dorlebex.walkies.features.home.activities

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.walkies.features.home.vm.ActivitiesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository

/**
 * Class implementation for click of an activity card
 *
 */
internal class ActivityCardClick(
    private val activity: Any,
    private val scope: LazyItemScope,
    private val viewModel: ActivitiesScreenViewModel,
    private val context: Context,
    private val repository: AppRepository,
) : () -> Unit {

    override fun invoke() {

        val id: String
        val type: ActivityType

        when (activity) {
            is WalkiesActivity -> {
                id = activity.id
                // A null type falls back to walk here and in the other branch.
                type = activity.type ?: ActivityType.walk
            }

            else -> {
                // Precondition: the activity is a WalkiesActivity or a PetsActivity. Any other
                // type throws ClassCastException at this cast.
                id = (activity as PetsActivity).id
                type = activity.type ?: ActivityType.walk
            }
        }

        viewModel.handleActivityCardClick(
            activityId = id,
            activityType = type,
            context = context,
            navController = repository.navController,
        )
    }

}
