/*
 * Shows a full-screen confirmation after a subscription is bought, in one of two variants chosen
 * by a flag. ProSuccessPage and PlusSuccessPage both pass that flag to SuccessContent, and the
 * previews render each variant inside the light theme. SuccessContent picks the image, title and
 * body text by the flag and centers them above a bottom "Done" button. That button leaves the page
 * by popping the back stack through the navigation controller held by the injected repository.
 */
package com.dorlebex.walkies.features.subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.R
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject

@Composable
@Preview
private fun PreviewPro() {
    WalkiesTheme<WalkiesLightTheme> {
        ProSuccessPage()
    }
}

@Composable
@Preview
private fun PreviewPlus() {
    WalkiesTheme<WalkiesLightTheme> {
        PlusSuccessPage()
    }
}

@Composable
fun ProSuccessPage() {
    SuccessContent(true)
}

@Composable
fun PlusSuccessPage() {
    SuccessContent(false)
}

/**
 * Callers pass only the flag, because the repository and utils are resolved from Koin unless they
 * are given explicitly.
 */
@Composable
private fun SuccessContent(
    pro: Boolean,
    repository: AppRepository = koinInject(),
    utils: SubscriptionUtils = koinInject()
) {
    Scaffold(
        containerColor = Color.White
    ) {
        // Only the top and bottom scaffold insets are applied here, so horizontal spacing comes
        // solely from the inner paddings.
        Column(
            Modifier
                .fillMaxSize()
                .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
        ) {
            // weight(1f) gives this box all the height left after the button is measured, so the
            // text block is centered in that space and the button stays at the bottom.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = WalkiesTheme.dimens.large),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = if (pro) R.drawable.illo_walkies_pro else R.drawable.illo_pets),
                        contentDescription = null
                    )
                    Text(
                        text = if (pro) "You're PRO" else "Welcome to Walkies Plus",
                        style = WalkiesTheme.typography.titleHuge
                    )
                    SpaceH()
                    Text(
                        text = if (pro) "Thank you for becoming a Walkies PRO member! By joining you’ve taken your pet sitting business to the next level!" else "Thank you for becoming a Walkies Plus member! By joining you’ve taken your pet sitting business up a notch!",
                        style = WalkiesTheme.typography.paragraphRegular,
                        textAlign = TextAlign.Center
                    )
                }
            }
            WalkiesPrimaryButton(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 40.dp),
                title = "Done"
            ) {
                // navController is nullable, so when it is null a tap does nothing; otherwise the
                // page closes and the previous destination is shown.
                repository.navController?.popBackStack()
            }
        }
    }
}
