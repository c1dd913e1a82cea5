/*
 * Shows a full-screen invite page: a back-navigating app bar, an illustration with explanatory
 * text, and a bottom button. Pressing the button asks LinkRepo for a team link for companyId using
 * the current context, then passes that link to ShareUtils to share. Both repositories default to
 * Koin injection, so callers normally supply only companyId. Back navigation goes through
 * AppRepository's navController with a safe call, so a null controller makes the back tap do
 * nothing.
 */
package com.dorlebex.walkies.features.settings.team

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.network.repo.LinkRepo
import com.dorlebex.ui.R
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject

@Composable
fun InviteTeamMemberPage(
    repo: LinkRepo = koinInject(),
    companyId: String,
    repository: AppRepository = koinInject()
) {
    // Read here during composition because the click lambdas run later, outside composition, where
    // LocalContext.current cannot be read; the captured value is used by the invite button.
    val localContext = LocalContext.current
    // The app bar state is remembered, so its collapse position survives recomposition.
    val parentBehaviour = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    Scaffold(
        topBar = {
            WalkiesSmallAppBar(
                title = "",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() },
                ),
                actions = emptyList(),
                scrollBehavior = parentBehaviour
            )
        }
    ){ innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding()),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // weight(1f) gives this inner column all height left after the button, which keeps the
            // button pinned to the bottom of the screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = WalkiesTheme.dimens.large),
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // A null contentDescription marks the illustration as decorative, so screen
                // readers skip it.
                Image(
                    painter = painterResource(id = R.drawable.illo_team),
                    contentDescription = null,
                    modifier = Modifier.height(300.dp)
                )
                Text(
                    text = "Add A Team Member",
                    style = WalkiesTheme.typography.titleHuge,
                    textAlign = TextAlign.Center
                )
                SpaceH(WalkiesTheme.dimens.medium)
                // The one-hour expiry is only stated in this text; nothing on this page tracks or
                // checks link age.
                Text(
                    text = "Send your team member a link, they’ll be asked to download the Walkies app and after they’ve signed up they’ll be automatically added to your team.\n\nThis link will expire within 1 hour.",
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.paragraphRegular
                )
            }
            // Each tap calls createTeamLink afresh and shares the result directly inside the click
            // handler, so two taps produce two create calls and two share actions.
            WalkiesPrimaryButton(
                modifier = Modifier
                    .padding(
                        start = WalkiesTheme.dimens.large,
                        end = WalkiesTheme.dimens.large,
                        top = WalkiesTheme.dimens.large,
                        bottom = 40.dp
                    )
                    .fillMaxWidth(),
                title = "Invite Team Member",
                onClick = {
                    val link = repo.createTeamLink(localContext, companyId)
                    ShareUtils.shareTeamLink(localContext, link)
                }
            )
        }
    }
}
