/*
 * Wraps the Material 3 checkbox in Walkies theme colors, and previews its four combinations of
 * checked and enabled under the light theme. The component keeps no state of its own: the caller
 * owns `checked` and must feed the value from `onCheckChanged` back in, or the box never visibly
 * toggles.
 */
package com.dorlebex.ui.components.checkbox

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A checkbox styled with the Walkies theme colors.
 *
 * @param checked Whether the checkbox is checked.
 * @param onCheckChanged Callback to be invoked when the checkbox is toggled.
 * @param enabled Whether the checkbox is enabled.
 */
@Composable
internal fun WalkiesCheckbox(
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // The disabled color slots reuse the enabled ones, primary when checked and dividerDark
    // otherwise, so these colors look the same whether or not the box is enabled.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckChanged,
        colors = CheckboxDefaults.colors(
            checkedColor = WalkiesTheme.colors.primary,
            uncheckedColor = WalkiesTheme.colors.dividerDark,
            disabledCheckedColor = WalkiesTheme.colors.primary,
            disabledUncheckedColor = WalkiesTheme.colors.dividerDark,
            disabledIndeterminateColor = WalkiesTheme.colors.dividerDark,
        ),
        enabled = enabled,
    )
}

/**
 * The no-op callback keeps this preview fixed in the checked state.
 */
@Preview(showBackground = true)
@Composable
fun PreviewChecked() {
    // The light theme is wrapped around the checkbox because its colors are read from
    // `WalkiesTheme.colors`.
    WalkiesTheme<WalkiesLightTheme>(
        content = {
            WalkiesCheckbox(
                checked = true,
                onCheckChanged = {},
            )
        },
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewUnchecked() {
    WalkiesTheme<WalkiesLightTheme>(
        content = {
            WalkiesCheckbox(
                checked = false,
                onCheckChanged = {},
            )
        },
    )
}

/**
 * This disabled preview should match the enabled checked colors, since the disabled slots repeat
 * them.
 */
@Preview(showBackground = true)
@Composable
fun PreviewDisabledChecked() {
    WalkiesTheme<WalkiesLightTheme>(
        content = {
            WalkiesCheckbox(
                checked = true,
                onCheckChanged = {},
                enabled = false,
            )
        },
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewDisabledUnChecked() {
    WalkiesTheme<WalkiesLightTheme>(
        content = {
            WalkiesCheckbox(
                checked = false,
                onCheckChanged = {},
                enabled = false,
            )
        },
    )
}
