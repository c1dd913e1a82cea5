/*
 * Builds the advice text for a team settings card from the team size and subscription status, and
 * shows it in an IconCard. The public composable and the previews all go through the private text
 * builder, with the previews passing fixed sizes and statuses.
 */
package com.dorlebex.walkies.features.settings.team.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.settings.maxTeamMembers

@Composable
fun TeamSubscriptionAdvice(
    teamMembersListSize: Int,
    subscriptionStatus: SubscriptionStatus
) {
    IconCard(title = subscriptionAdviceText(teamMembersListSize, subscriptionStatus))
}

/**
 * The team size minus one is compared with maxTeamMembers(), so the limit shown is that value plus
 * one. For example, with a max of 2, a team of 3 gives 2 == 2 and reads "upto 3".
 */
private fun subscriptionAdviceText(
    teamMembersListSize: Int,
    subscriptionStatus: SubscriptionStatus
) = when {
    // Checked first, so an ACTIVE status shows the monthly-cost text whatever the team size.
    subscriptionStatus == SubscriptionStatus.ACTIVE -> "Adding and removing team members will automatically update your monthly cost"
    teamMembersListSize == 0 -> ""
    // Size 1 with a max of 0 would otherwise match the equal branch below (0 == 0). This branch
    // catches it first with singular wording.
    teamMembersListSize == 1 && subscriptionStatus.maxTeamMembers() == 0 ->
        "Your subscription allows you to have 1 active team member."
    (teamMembersListSize - 1) < subscriptionStatus.maxTeamMembers() ->
        "Your subscription allows you to have ${subscriptionStatus.maxTeamMembers() + 1} active team member."
    (teamMembersListSize - 1) == subscriptionStatus.maxTeamMembers() ->
        "Your subscription allows you to have upto ${subscriptionStatus.maxTeamMembers() + 1} " +
                "active team members. You have $teamMembersListSize active team members."
    (teamMembersListSize - 1) > subscriptionStatus.maxTeamMembers() ->
        "Your subscription allows you to have upto ${subscriptionStatus.maxTeamMembers() + 1} " +
                "active team members. You currently have $teamMembersListSize active team members.\n\n" +
                "Having too many team members stops all of your team from being able to access the app.\n\n" +
                "Remove a team member or upgrade your Subscription to allow your team to access the app again."
    else -> ""
}

@Preview
@Composable
fun PreviewSubAdviceNotSubbed() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(title = subscriptionAdviceText(1, SubscriptionStatus.INACTIVE))
    }
}

@Preview
@Composable
fun PreviewSubAdviceSubbedSpaceLeft() {
    WalkiesTheme<WalkiesLightTheme> {
        // Because ACTIVE is checked first, the size of 3 here has no effect on the text.
        IconCard(title = subscriptionAdviceText(3, SubscriptionStatus.ACTIVE))
    }
}

@Preview
@Composable
fun PreviewSubAdviceSubbedNoSpaceLeft() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(title = subscriptionAdviceText(3, SubscriptionStatus.INACTIVE))
    }
}

@Preview
@Composable
fun PreviewSubAdviceOverSubbed() {
    WalkiesTheme<WalkiesLightTheme> {
        IconCard(title = subscriptionAdviceText(5, SubscriptionStatus.INACTIVE))
    }
}
