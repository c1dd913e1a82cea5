/*
 * Renders a card row with a round image, a title, an optional subtitle and an optional trailing
 * composable, and builds that card's data from a Pet. InfoCard takes everything it shows from one
 * InfoCardData value plus an optional click handler, so callers build the data directly or through
 * Pet.infoCardData. Spacing and text styles come from WalkiesTheme, and each preview wraps the
 * card in WalkiesTheme<WalkiesLightTheme>.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.components.RoundImage
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The white background sits behind the whole card, and taps register only when onClick is
 * non-null, because enabled follows that check.
 */
@Composable
fun InfoCard(
    modifier: Modifier = Modifier,
    data: InfoCardData,
    onClick: (() -> Unit)? = null,
) = Box(
    modifier = modifier
        .background(Color.White)
        .clickable(enabled = onClick != null) { onClick?.invoke() },
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(
                horizontal = WalkiesTheme.dimens.large,
                vertical = WalkiesTheme.dimens.medium,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image keeps a fixed 56dp size, so rows line up whatever the title length.
        RoundImage(Modifier.size(56.dp), data.photoUrl, data.initialForEmptyImageState)

        SpaceW()

        // Weight 1f lets the text column take all width left after the image, which pushes the
        // trailing content to the row's end.
        Column(Modifier.weight(1f)) {
            Text(data.title, style = WalkiesTheme.typography.titleRegular)
            // With an empty subtitle, both the subtitle and its spacer are skipped, so the title
            // stands alone.
            if (data.subtitle.isNotEmpty()) {
                SpaceH(WalkiesTheme.dimens.xSmall)
                // In Compose Text, an explicit color argument takes precedence over the color in
                // style, so textSecondary is the one drawn.
                Text(
                    text = data.subtitle,
                    style = WalkiesTheme.typography.paragraphSmall.copy(
                        color = WalkiesTheme.colors.textPrimary,
                    ),
                    color = WalkiesTheme.colors.textSecondary,
                )
            }
        }

        // Trailing content, such as a checkbox, is drawn last when it is set.
        data.trailing?.invoke()
    }
}

@Preview
@Composable
private fun PreviewInfoCard() {
    WalkiesTheme<WalkiesLightTheme> {
        InfoCard(
            data = InfoCardData(
                photoUrl = "https://dogecoinmagazine.com/wp-content/uploads/2023/12/qW9MINlH.png",
                title = "Dummy Name",
                subtitle = "Dummy Family Name"
            )
        )
    }
}

/**
 * The checkbox is always checked and ignores changes, so this preview only shows layout.
 */
@Preview
@Composable
private fun PreviewInfoCardWithCheckbox() {
    WalkiesTheme<WalkiesLightTheme> {
        InfoCard(
            data = InfoCardData(
                photoUrl = "https://dogecoinmagazine.com/wp-content/uploads/2023/12/qW9MINlH.png",
                title = "Dummy Name",
                subtitle = "Dummy Family Name",
                trailing = {
                    Checkbox(
                        modifier = Modifier,
                        checked = true,
                        onCheckedChange = {},
                    )
                }
            )
        )
    }
}

/**
 * An empty photoUrl with an initial shows the card's no-image state.
 */
@Preview
@Composable
private fun PreviewInfoCardWithInitial() {
    WalkiesTheme<WalkiesLightTheme> {
        InfoCard(
            data = InfoCardData(
                photoUrl = "",
                initialForEmptyImageState = "J",
                title = "Dummy Name",
                subtitle = "Dummy Family Name"
            )
        )
    }
}

@Preview
@Composable
private fun PreviewInfoCardNoSubtitle() {
    WalkiesTheme<WalkiesLightTheme> {
        InfoCard(
            data = InfoCardData(
                photoUrl = "https://dogecoinmagazine.com/wp-content/uploads/2023/12/qW9MINlH.png",
                title = "Dummy Name",
            )
        )
    }
}

/**
 * A null picture becomes an empty string, and the subtitle joins both names with a space, so "Ann"
 * and "Lee" give "Ann Lee"; two empty names still give " ", which is not empty, so the subtitle
 * row is kept.
 */
fun Pet.infoCardData(trailing: (@Composable () -> Unit)? = null) = InfoCardData(
    photoUrl = this.picture.orEmpty(),
    title = this.name,
    subtitle = "${this.customerFirstName} ${this.customerLastName}",
    trailing = trailing,
)
