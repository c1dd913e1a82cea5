/*
 * Renders one tappable option row from a SheetOptionData: an optional leading icon or custom
 * leading content, a title with an optional subtitle, and an optional trailing chevron. All layout
 * and colour decisions read the data's fields and the WalkiesTheme dimens, typography and colours.
 * The previews below draw the row under the light theme with different field combinations.
 */
package com.dorlebex.ui.components.sheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun SheetOption(
    data: SheetOptionData
) {
    // The row's height is its children's minimum intrinsic height. Because clickable comes before
    // padding, the padded area also triggers onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickable { data.onClick() }
            .padding(
                horizontal = WalkiesTheme.dimens.large,
                vertical = WalkiesTheme.dimens.medium
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon wins over leading. If both are set, leading is never drawn. If neither is set,
        // there is no spacer and the title starts at the padding edge.
        when {
            data.icon != null -> {
                Icon(
                    imageVector = data.icon,
                    contentDescription = null,
                    tint = data.iconTint
                )

                SpaceW()
            }

            data.leading != null -> {
                data.leading.invoke()

                SpaceW()
            }
        }

        // Weight 1f gives the text block all the width the leading and trailing parts leave, which
        // pushes the chevron to the row's end.
        Box(modifier = Modifier.weight(1f).align(Alignment.CenterVertically)) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The title's colour comes from data.textTint. The subtitle below always uses the
                // theme's secondary text colour.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(),
                    text = data.title,
                    style = WalkiesTheme.typography.buttonRegular.copy(
                        color = data.textTint,
                        textAlign = TextAlign.Start
                    )
                )

                // Both texts carry weight 1f, so when a subtitle is present they split the
                // column's height equally.
                if (data.subtitle != null) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = data.subtitle,
                        style = WalkiesTheme.typography.paragraphSmall.copy(
                            color = WalkiesTheme.colors.textSecondary
                        )
                    )
                }
            }
        }

        // The chevron gets its own spacer so it never touches the text block.
        if (data.disclosureIcon) {
            SpaceW()
            Icon(
                imageVector = Icons.Rounded.ChevronRight,
                contentDescription = null,
                tint = WalkiesTheme.colors.dividerDark
            )
        }
    }
}

@Preview
@Composable
fun PreviewSheetOption() = WalkiesTheme<WalkiesLightTheme> {
    SheetOption(
        data = SheetOptionData(
            title = "Option",
            subtitle = null,
            icon = Icons.Rounded.Add,
            onClick = {}
        )
    )
}

@Preview
@Composable
fun PreviewSheetOptionWithSubtitle() = WalkiesTheme<WalkiesLightTheme> {
    SheetOption(
        data = SheetOptionData(
            title = "Option",
            subtitle = "Description",
            icon = Icons.Rounded.Add,
            onClick = {}
        )
    )
}

/**
 * Sets no icon or leading content, so this preview shows the row without a leading spacer.
 */
@Preview
@Composable
fun PreviewSheetOptionNoIcon() = WalkiesTheme<WalkiesLightTheme> {
    SheetOption(
        data = SheetOptionData(
            title = "Option",
            subtitle = "Description",
            onClick = {}
        )
    )
}

/**
 * The only preview that turns on the trailing chevron.
 */
@Preview
@Composable
fun PreviewSheetOptionWithDisclosure() = WalkiesTheme<WalkiesLightTheme> {
    SheetOption(
        data = SheetOptionData(
            title = "Option",
            subtitle = "Description",
            onClick = {},
            disclosureIcon = true
        )
    )
}
