/*
 * Shows the inbox's conversations as a scrolling list of cards, or an illustrated hint when there
 * are none. A null list renders nothing. Each row takes its name, initial and last message from
 * the conversation, and looks up its photo in the customers list by customer id. Tapping a row
 * navigates through the repository's nav controller to that customer's conversation route.
 */
package com.dorlebex.walkies.features.home.inbox.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Conversation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

import org.koin.compose.koinInject

@Composable
fun InboxMessagesPage(
    appRepository: AppRepository = koinInject(),
    list: List<Conversation>?,
    customers: List<Customer>
) {

    // A null list returns before drawing anything, so the page stays blank instead of showing the
    // empty-state hint. Only an empty, non-null list reaches the else branch.
    if(list == null) return

    if(list.isNotEmpty()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            items(list) { model ->

                val fullName = model.customerFirstName + " " + model.customerLastName
                // The initials are the first character of customerFirstName, or empty when the
                // first name is empty.
                val initials = model.customerFirstName.take(1)
                // A conversation with no last message gets an empty subtitle rather than a
                // placeholder.
                val subtitle = model.lastMessage?.message ?: ""
                // The first customer whose id matches customerID supplies the photo, and no match
                // or a null picture gives an empty photoUrl. Each row scans the whole list, so the
                // work grows with conversations times customers.
                val image = customers.firstOrNull { it.id == model.customerID }?.picture ?: ""

                // The trailing badge appears only when unreadCustomerMessageCount is above zero: 0
                // gives no trailing content, and 3 gives a plain Badge with no count text. The
                // click does nothing while appRepository.navController is null.
                InfoCard(
                    data = InfoCardData(
                        photoUrl = image,
                        initialForEmptyImageState = initials,
                        title = fullName,
                        subtitle = subtitle,
                        trailing = if(model.unreadCustomerMessageCount > 0) {
                            { Badge() }
                        } else null
                    ),
                    onClick = {
                        appRepository.navController?.navigate(
                            WalkiesNav.RouteCreator.inboxConversation(
                                customerId = model.customerID,
                                customerName = model.customerFirstName + " " + model.customerLastName
                            )
                        )
                    }
                )
            }
        }
    } else {
        // The -60dp vertical offset lifts the centred empty-state content above the true centre of
        // the page.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset(y = -60.dp)
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The illustration fills 60% of the column's width and plays the left-right wave
                // animation.
                AnimatableView(
                    animatableViewType = AnimatableViewType.WAVE_LEFT_RIGHT,
                    modifier = Modifier.fillMaxWidth(0.6f),
                    content = ComposableSingletonsInboxMessagesPageKt.inboxIllustration
                )
                Text(
                    text = "Clients who have linked their Walkies Journal can instant message you.",
                    modifier = Modifier.padding(
                        horizontal = WalkiesTheme.dimens.xLarge
                    ),
                    color = WalkiesTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.paragraphVerySmall
                )
            }
        }
    }
}
