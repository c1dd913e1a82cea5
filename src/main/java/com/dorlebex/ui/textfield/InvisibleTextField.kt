/*
 * Renders a borderless text field whose text is owned by the caller. Each edit goes back through
 * onValueChanged, and the label and empty-value placeholder come from the decoration box built by
 * invisibleTextFieldDecorationBox. If a FocusRequester is supplied, focus is requested once when
 * the field first enters composition, and the keyboard's search action releases that focus and
 * hides the soft keyboard.
 */
package com.dorlebex.ui.textfield

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorlebex.ui.extensions.black54
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun InvisibleTextField(
    modifier: Modifier = Modifier,
    value: String,
    placeholderText: String,
    onValueChanged: (String) -> Unit,
    labelText: String? = null,
    showPlaceholder: Boolean = true,
    showLabel: Boolean = true,
    enabled: Boolean = true,
    focusRequester: FocusRequester? = null
) {
    // Keyed on Unit, so the focus request runs only on first composition, not on later
    // recompositions; with a null requester the safe call makes this a no-op.
    LaunchedEffect(key1 = Unit) {
        focusRequester?.requestFocus()
    }
    // Read during composition so the onSearch lambda can hide the keyboard; it may be null, hence
    // the safe call there.
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With default arguments placeholderText appears twice: here as a caption, and inside the
        // decoration box while value is empty.
        if (showPlaceholder) {
            Text(
                text = placeholderText,
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ), style = MaterialTheme
                    .typography.labelMedium
                    .black54()
            )
        }

        // Text is not stored here: each keystroke is handed to onValueChanged, and the field only
        // shows the new text once the caller passes it back as value.
        BasicTextField(
            value = value,
            onValueChange = { onValueChanged(it) },
            singleLine = false,
            maxLines = 1,
            enabled = enabled,
            textStyle = TextStyle(
                color = WalkiesTheme.colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                letterSpacing = 0.5.sp,
                lineHeight = 24.sp
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                focusRequester?.freeFocus()
                keyboardController?.hide()
            }),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester ?: FocusRequester.Default),
            decorationBox = invisibleTextFieldDecorationBox(
                showLabel = showLabel,
                labelText = labelText,
                value = value,
                placeholderText = placeholderText
            )
        )
    }
}

/**
 * An optional label above the field, and placeholderText in grey while the value is empty.
 */
internal fun invisibleTextFieldDecorationBox(
    showLabel: Boolean,
    labelText: String?,
    value: String,
    placeholderText: String,
): @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    Column(modifier = Modifier.padding(16.dp)) {
        // Both conditions must hold, so the default showLabel = true still shows nothing while
        // labelText is null.
        if (showLabel && labelText != null) {
            Text(text = labelText, style = MaterialTheme.typography.labelMedium.black54())
        }
        // Box stacks its children, so the placeholder is drawn at the same position as the
        // editable text. BasicTextField requires innerTextField to be called exactly once here.
        Box {
            // This is the value captured when the box was built. InvisibleTextField rebuilds the
            // box with the current value on each recomposition, so the placeholder vanishes after
            // the first typed character.
            if (value.isEmpty()) {
                Text(text = placeholderText, style = MaterialTheme.typography.bodyLarge.black54())
            }
            innerTextField()
        }
    }
}
