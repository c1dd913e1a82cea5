/*
 * Lays out four action buttons in a two-by-two grid and gives them all the width of the widest
 * one. WalkGridCluster holds one remembered pixel width. Each WalkGridButton reports its measured
 * size through onSizeChanged, and the cluster keeps the largest width it sees. Recomposition then
 * applies that width to every button. WalkGridButtonLarge draws the same card as a pill and takes
 * the same callbacks.
 */
package com.dorlebex.walkies.features.activities.walk.composables

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.NearMe
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.composables.buttons.pxToDp
import com.dorlebex.walkies.R

/**
 * The four click callbacks are passed straight to the buttons, and the cluster only handles
 * layout. buttonSize starts at 0, so the first pass measures every button at its natural width.
 */
@Composable
fun WalkGridCluster(
    modifier: Modifier = Modifier,
    onClosePressed: () -> Unit,
    onEndPressed: () -> Unit,
    onCenterPressed: () -> Unit,
    onSharePressed: () -> Unit
) {

    // Widest measured button width in px, shared so all buttons get the same width
    val buttonSize = remember { mutableStateOf(0) }

    // The caller's modifier comes before the 16.dp padding, so any size the caller sets includes
    // that padding.
    Column(
        modifier = modifier.padding(16.dp),
        horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {

            // While buttonSize is 0 the button is unconstrained. After a wider size is reported,
            // every button gets Modifier.width of that value passed through pxToDp. For example,
            // natural widths of 120, 150, 110 and 130 px leave buttonSize at 150 in any reporting
            // order, and all four cards become that wide.
            WalkGridButton(
                modifier = if (buttonSize.value == 0) Modifier else Modifier.width(pxToDp(buttonSize.value)),
                vector = Icons.Rounded.Close,
                title = stringResource(R.string.close),
                blue = true,
                onSizeChanged = remember {
                    { it: IntSize ->
                        if (buttonSize.value < it.width) {
                            Log.d("WIDTH_", it.width.toString())
                            // The width only ever grows. Once the shared width is applied, each
                            // button reports exactly buttonSize, and the strict less-than test
                            // stops further writes, so recomposition settles after the widest
                            // button is seen. Because the value never shrinks, narrower titles
                            // after a change keep the old width.
                            buttonSize.value = it.width
                        }
                    }
                },
                onClick = remember(onClosePressed) {
                    {
                        onClosePressed()
                    }
                })
            SpaceW(8.dp)
            // Uses the same size-reporting lambda as the other three buttons. All four write to
            // the one shared state, so the order in which they report does not change the result.
            WalkGridButton(
                modifier = if (buttonSize.value == 0) Modifier else Modifier.width(pxToDp(buttonSize.value)),
                vector = Icons.Rounded.Check,
                title = stringResource(R.string.end),
                blue = false,
                onSizeChanged = remember {
                    { it: IntSize ->
                        if (buttonSize.value < it.width) {
                            Log.d("WIDTH_", it.width.toString())
                            buttonSize.value = it.width
                        }
                    }
                },
                onClick = remember(onEndPressed) {
                    {
                        onEndPressed()
                    }
                })


        }
        SpaceH(8.dp)
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // The second row repeats the first row's pattern, so both rows end up the same width
            // as well.
            WalkGridButton(
                modifier = if (buttonSize.value == 0) Modifier else Modifier.width(pxToDp(buttonSize.value)),
                vector = Icons.Rounded.NearMe,
                title = stringResource(R.string.center),
                blue = true,
                onSizeChanged = remember {
                    { it: IntSize ->
                        if (buttonSize.value < it.width) {
                            Log.d("WIDTH_", it.width.toString())
                            buttonSize.value = it.width
                        }
                    }
                },
                onClick = remember(onCenterPressed) {
                    {
                        onCenterPressed()
                    }
                })
            SpaceW(8.dp)
            WalkGridButton(
                modifier = if (buttonSize.value == 0) Modifier else Modifier.width(pxToDp(buttonSize.value)),
                vector = Icons.Rounded.Share,
                title = stringResource(R.string.share),
                blue = true,
                onSizeChanged = remember {
                    { it: IntSize ->
                        if (buttonSize.value < it.width) {
                            Log.d("WIDTH_", it.width.toString())
                            buttonSize.value = it.width
                        }
                    }
                },
                onClick = remember(onSharePressed) {
                    {
                        onSharePressed()
                    }
                })
        }

    }
}

/**
 * Draws a rounded card with an icon above a text label. The blue flag picks the container color
 * and the tint shared by the icon and the text. onSizeChanged is optional, so the button also
 * works on its own, as the previews show.
 */
@Composable
fun WalkGridButton(
    modifier: Modifier = Modifier,
    vector: ImageVector,
    title: String,
    blue: Boolean,
    onSizeChanged: ((IntSize) -> Unit)? = null,
    onClick: () -> Unit
) {
    // The caller's modifier is chained first. A width set there fixes the constraints for
    // clickable and onGloballyPositioned, so the size reported back equals the imposed width once
    // it is set.
    Card(
        modifier = modifier.then(
            Modifier
                .clickable { onClick() }
                .onGloballyPositioned {
                    // Called after each layout pass with the card's size in pixels. This is the
                    // size WalkGridCluster compares against its shared width.
                    onSizeChanged?.invoke(it.size)
                }
                .clip(RoundedCornerShape(20.dp))
        ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (blue)
                WalkiesTheme.colors.backgroundSelected
            else
                Color(0xFFE8FBF7)
        ),
    ) {
        // Centering the column inside the card keeps the icon and label in the middle when the
        // cluster stretches the card wider than its content.
        Column(
            modifier = Modifier
                .padding(
                    vertical = 14.dp,
                    horizontal = 16.dp
                )
                .align(Alignment.CenterHorizontally),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (blue) WalkiesTheme.colors.primary else WalkiesTheme.colors.secondary
            )
            SpaceH(height = 4.dp)
            // The label copies the theme typography with only the color replaced, so it matches
            // the icon's tint for both values of blue.
            Text(
                text = title,
                style = WalkiesTheme.typography.buttonVeryVerySmall.copy(color = if (blue) WalkiesTheme.colors.primary else WalkiesTheme.colors.secondary)
            )
        }
    }
}

/**
 * Takes the same parameters as WalkGridButton. RoundedCornerShape(100) is a percentage, which
 * gives fully rounded pill ends. The vertical padding is 10.dp instead of 14.dp. No clip modifier
 * is added, so only the card shape rounds it.
 */
@Composable
fun WalkGridButtonLarge(
    modifier: Modifier = Modifier,
    vector: ImageVector,
    title: String,
    blue: Boolean,
    onSizeChanged: ((IntSize) -> Unit)? = null,
    onClick: () -> Unit
) {
    // The modifier order matches WalkGridButton, so a caller can share widths in the same way
    // through onSizeChanged.
    Card(
        modifier = modifier.then(
            Modifier
                .clickable { onClick() }
                .onGloballyPositioned {
                    onSizeChanged?.invoke(it.size)
                }
        ),
        shape = RoundedCornerShape(100),
        colors = CardDefaults.cardColors(
            containerColor = if (blue)
                WalkiesTheme.colors.backgroundSelected
            else
                Color(0xFFE8FBF7)
        ),
    ) {
        Column(
            modifier = Modifier
                .padding(
                    vertical = 10.dp,
                    horizontal = 16.dp
                )
                .align(Alignment.CenterHorizontally),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (blue) WalkiesTheme.colors.primary else WalkiesTheme.colors.secondary
            )
            SpaceH(height = 4.dp)
            Text(
                text = title,
                style = WalkiesTheme.typography.buttonVeryVerySmall.copy(color = if (blue) WalkiesTheme.colors.primary else WalkiesTheme.colors.secondary)
            )
        }
    }
}

/**
 * Renders the blue variant inside the light theme with a no-op click and no size callback, so it
 * shows the button's natural width.
 */
@PreviewLightDark
@Composable
private fun BlueGridButton() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkGridButton(
            vector = Icons.Rounded.Check,
            title = "Deactivate",
            blue = true,
            onClick = {}
        )
    }
}

/**
 * Same as the blue preview but with blue set to false, showing the fixed container color and the
 * secondary tint.
 */
@PreviewLightDark
@Composable
private fun GreenGridButton() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkGridButton(
            vector = Icons.Rounded.Check,
            title = "Deactivate",
            blue = false,
            onClick = {}
        )
    }
}
