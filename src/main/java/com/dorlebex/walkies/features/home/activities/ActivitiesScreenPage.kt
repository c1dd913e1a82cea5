/*
 * Renders one page of a pager: page 0 lists the active activities as cards, page 1 lists the pets,
 * and any other page number draws nothing. Both pages use a full-size lazy column with 16 dp
 * spacing between items. Each page falls back to a single empty-state item when its list is empty.
 * The composable only reads the two State values, so recomposition follows their changes. Card
 * clicks are built by ActivityCardClick from the item, this list scope, the view model, context
 * and repository.
 */
package com.dorlebex.walkies.features.home.activities

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.components.cards.ActivityCard
import com.dorlebex.ui.components.cards.FlatVeryRoundedCard
import com.dorlebex.ui.components.cards.activityCardData
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.vm.ActivitiesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository

@Composable
fun PagerScope.ActivitiesScreenPage(
    page: Int,
    active: State<List<Any?>?>,
    context: Context,
    viewModel: ActivitiesScreenViewModel,
    appRepository: AppRepository,
    pets: State<List<Pet>>
) {
    when(page) {
        0 -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // An empty list shows the empty state. A null list skips this branch and, through
                // the emptyList fallback, renders only the trailing spacer.
                if (active.value?.isEmpty() == true) {
                    item(content = emptyActiveStateLambda)
                } else {
                    // Each item must be a WalkiesActivity or a PetsActivity; anything else,
                    // including null, fails the PetsActivity cast. The current user's uid is read
                    // per card and may be null when nobody is signed in.
                    itemsIndexed(active.value ?: emptyList()) { _, it ->
                        ActivityCard(
                            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                            // Walk activities first, anything else is treated as a pets activity
                            data = (it as? WalkiesActivity)?.activityCardData(
                                context,
                                FirebaseAuth.getInstance().currentUser?.uid
                            ) ?: (it as PetsActivity).activityCardData(
                                context,
                                FirebaseAuth.getInstance().currentUser?.uid
                            ),
                            ctaClick = ActivityCardClick(it!!, this, viewModel, context, appRepository)
                        )
                    }
                    // Trailing spacer after the cards; it is never added in the empty state.
                    item(content = spaceLambda)
                }
            }
        }
        1 -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Unlike the active list, the pets State holds a non-null list, so only the empty
                // case needs handling.
                if (pets.value.isEmpty()) {
                    item(content = emptyPickupStateLambda)
                } else {
                    itemsIndexed(pets.value) { _, it ->
                        FlatVeryRoundedCard(
                            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
                        ) {
                            // The trailing () invokes whatever PetActivityContent returns, inside
                            // the card's content.
                            PetActivityContent(
                                pet = it,
                                repository = appRepository,
                                viewModel = viewModel
                            )()
                        }
                    }
                }
            }
        }
    }
}
