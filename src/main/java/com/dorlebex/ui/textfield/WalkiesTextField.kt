/*
 * Draws a themed outlined text input that can work as a password field, a currency field, a
 * read-only picker with a clickable overlay, or a field with extra content attached below it. The
 * caller owns the text. Every edit and every reformat goes back out through onValueChanged, and
 * the field only shows the value passed in. The only local state is whether the password is
 * revealed. getVisualTransformation combines that flag with the current text and the field kind to
 * choose how the text is drawn. PlaceholderFilter builds a display text that holds only a
 * placeholder, styled in the secondary colour.
 */
package com.dorlebex.ui.textfield

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorlebex.core.number.parseAmount
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import java.text.NumberFormat

/**
 * The modifier parameter is applied to the inner OutlinedTextField, not to the outer Box. Passing
 * onTrailingIconClick makes the field read-only and covers it with a click overlay, so the user
 * can no longer type into it.
 */
@Composable
fun WalkiesTextField(
    modifier: Modifier = Modifier,
    value: String,
    // callback
    onValueChanged: (String) -> Unit,
    label: String,
    // customizations
    enabled: Boolean = true,
    passwordField: Boolean = false,
    currencyField: Boolean = false,
    onTrailingIconClick: (() -> Unit)? = null,
    trailingIcon: ImageVector? = null,
    hint: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    singleLine: Boolean = true,
    padding: Dp? = null,
    bottomContent: (@Composable () -> Unit)? = null
) {

    // This starts hidden for each new instance of the composable. Only the trailing IconButton
    // changes it, and nothing resets it when passwordField changes.
    var passwordVisible by remember { mutableStateOf(false) }

    // The Box takes the intrinsic minimum height of its column. This lets the fillMaxSize overlay
    // below match the field plus any bottom content, instead of stretching to the parent's full
    // height.
    Box(
        Modifier.height(IntrinsicSize.Min)
    ) {

        // The negative spacing overlaps the field's outline and the bottom box's border by 1dp.
        Column(
            verticalArrangement = Arrangement.spacedBy((-1).dp),
            horizontalAlignment = Alignment.Start,
        ) {

            OutlinedTextField(
                value = value,
                onValueChange = onValueChanged,
                modifier = modifier
                    .then(
                        if (!singleLine) Modifier.height(IntrinsicSize.Min) else Modifier
                    )
                    .fillMaxWidth()
                    .onFocusChanged(remember(currencyField, onValueChanged, value) {
                        { focusState: FocusState ->
                            if (currencyField) {
                                // This runs on every focus change, both gaining and losing focus,
                                // because focusState is never read. It is remembered with value as
                                // a key so the handler formats the latest text. For example, if
                                // parseAmount returns 1234.5 in a US default locale, format gives
                                // "$1,234.50", and that becomes "1,234.50" once the symbol is
                                // stripped.
                                try {
                                    // The currency instance comes from the device's default
                                    // locale, so the separators and the number of decimals depend
                                    // on that locale.
                                    val formatter = NumberFormat.getCurrencyInstance()
                                    /*** do formatting */
                                    var text = formatter.format(value.parseAmount())
                                    // Only the currency symbol is removed. Grouping and decimal
                                    // separators stay in the text that is sent back to the caller.
                                    text = text.replace(formatter.currency.symbol, "")
                                    onValueChanged(
                                        text
                                    )
                                } catch (e: Exception) {
                                    // Any exception from parsing or formatting lands here. A
                                    // non-empty value is replaced with "0.00", while an empty
                                    // value stays empty, so a cleared field is left blank.
                                    if (value.isNotEmpty()) {
                                        onValueChanged("0.00")
                                    }
                                }
                            }
                        }
                    }),
                enabled = enabled,
                readOnly = onTrailingIconClick != null,
                textStyle = WalkiesTheme.typography.paragraphRegular,
                label = {
                    Text(label, style = WalkiesTheme.typography.titleVerySmall)
                },
                placeholder = {
                    Text(
                        label,
                        style = WalkiesTheme.typography.paragraphRegular.copy(
                            color = WalkiesTheme.colors.textSecondary
                        )
                    )
                },
                trailingIcon = {
                    if (passwordField) {
                        // Flipping the flag recomposes the field, and getVisualTransformation then
                        // switches between masked and plain text.
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            // The icon shows the action that will happen next: VisibilityOff while
                            // the password is shown, Visibility while it is masked.
                            Icon(
                                imageVector = if (passwordVisible) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
                                contentDescription = null,
                                tint = WalkiesTheme.colors.dividerDark
                            )
                        }
                    } else
                        if (trailingIcon != null) {
                            // This icon has no click handler of its own. When onTrailingIconClick
                            // is set, taps reach the overlay box instead.
                            Icon(imageVector = trailingIcon, contentDescription = null)
                        }
                },
                // special properties
                visualTransformation = getVisualTransformation(
                    value,
                    hint ?: label,
                    passwordField,
                    passwordVisible,
                    currencyField
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = capitalization,
                    keyboardType = keyboardType,
                    imeAction = imeAction
                ),
                // constraints
                singleLine = singleLine,
                shape = RoundedCornerShape(
                    topStart = 4.dp,
                    topEnd = 4.dp,
                    bottomStart = if (bottomContent != null) 0.dp else 4.dp,
                    bottomEnd = if (bottomContent != null) 0.dp else 4.dp,

                    ),
                // re-implement theme setup
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = WalkiesTheme.colors.primary,
                    selectionColors =
                    TextSelectionColors(
                        handleColor = WalkiesTheme.colors.primary,
                        backgroundColor = WalkiesTheme.colors.secondary
                    ),
                    focusedBorderColor = WalkiesTheme.colors.dividerLight,
                    unfocusedBorderColor = WalkiesTheme.colors.dividerLight,
                    focusedLabelColor = WalkiesTheme.colors.textPrimary,
                    unfocusedLabelColor = WalkiesTheme.colors.dividerLight
                )
            )

            // When bottomContent is present, the field's bottom corners are squared in the shape
            // above, so this bordered box reads as its continuation.
            bottomContent?.let {

                // The padding parameter, or WalkiesTheme.dimens.large when it is null, insets this
                // box on the start, end and bottom sides. It does not affect the text field
                // itself.
                Box(
                    modifier = Modifier
                        .padding(
                            start = padding ?: WalkiesTheme.dimens.large,
                            end = padding ?: WalkiesTheme.dimens.large,
                            bottom = padding ?: WalkiesTheme.dimens.large
                        )
                        .border(
                            1.dp,
                            WalkiesTheme.colors.dividerLight,
                            RoundedCornerShape(
                                bottomStart = 4.dp,
                                bottomEnd = 4.dp
                            )
                        )
                ) {
                    // The inner box fills the width and paints the light background behind the
                    // caller's content.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(WalkiesTheme.colors.backgroundLight)
                    ) {

                        /*** render content */
                        it.invoke()
                    }
                }
            }
        }

        // This box is declared after the column, so it is drawn on top and takes every tap on the
        // field and its bottom content. The lambda is remembered per callback so the clickable
        // modifier keeps the same instance across recompositions.
        onTrailingIconClick?.let { onLeadingIconClick ->
            Box(
                Modifier
                    .fillMaxSize()
                    .clickable(onClick = remember(onLeadingIconClick) {
                        { onLeadingIconClick.invoke() }
                    })
            )
        }

    }
}

/**
 * The checks run in a fixed order. A currency field wins even if passwordField is also true.
 * Otherwise an empty text shows the hint, which the caller resolves to the label when hint is
 * null.
 */
private fun getVisualTransformation(
    text: String,
    hint: String,
    passwordField: Boolean,
    passwordVisible: Boolean,
    currencyField: Boolean
) =
    if (currencyField) {

        CurrencyVisualTransformation()

    } else when (passwordField) {
        /** checks if password field */
        true -> {
            /** password is empty. showing placeholder */
            if (text.isEmpty()) {
                // An empty password shows the placeholder whether or not it is revealed.
                PlaceholderTransformation(hint)
            }  // can reveal password value
            else if (passwordVisible) {
                // A revealed password is drawn as plain text with no masking.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            }
        }
        /**
         * this is not password field. checks if we have placeholder.
         * show place holder and hides text if text field is empty
         **/
        false -> {
            when {
                // A non-password field with text draws it unchanged.
                text.isEmpty() -> PlaceholderTransformation(hint)
                else -> VisualTransformation.None
            }
        }
    }

@Composable
fun PreviewTextField() {
    // Previews are wrapped in WalkiesTheme so that WalkiesTheme.colors, typography and dimens
    // resolve.
    WalkiesTheme<WalkiesLightTheme> {

        WalkiesTextField(value = "", onValueChanged = {}, label = "Label")

    }
}

@[Preview Composable]
fun PreviewTextFieldDifferentHint() {
    WalkiesTheme<WalkiesLightTheme> {

        WalkiesTextField(value = "", onValueChanged = {}, label = "Label", hint = "Hint")

    }
}

@[Preview Composable]
fun PreviewTextFieldDisabled() {
    WalkiesTheme<WalkiesLightTheme> {

        WalkiesTextField(value = "Text", onValueChanged = {}, label = "Label", enabled = false)

    }
}

@[Preview Composable]
fun PreviewTextFieldWithBottomComp() {
    WalkiesTheme<WalkiesLightTheme> {

        WalkiesTextField(value = "", onValueChanged = {}, label = "Label", bottomContent = { Text(text = "Bottom") })

    }
}

@Composable
private fun PreviewTextFieldWithTrailingIcon() {
    WalkiesTheme<WalkiesLightTheme> {

        WalkiesTextField(value = "", onValueChanged = {}, label = "Label", trailingIcon = Icons.Rounded.Visibility, onTrailingIconClick = {})

    }
}

/**
 * The returned display text shows only the placeholder and never the original text.
 */
fun PlaceholderFilter(text: AnnotatedString, placeholder: String): TransformedText {

    val offsetMapping = object : OffsetMapping {
        // Every offset maps to 0 in both directions. This matches an original text of length zero,
        // and the cursor is drawn before the placeholder.
        override fun originalToTransformed(offset: Int): Int {
            return 0
        }

        override fun transformedToOriginal(offset: Int): Int {
            return 0
        }
    }

    val annotatedString = AnnotatedString.Builder().run {
        // This function is not composable, so it cannot read WalkiesTheme. The colour comes from a
        // newly built NewWalkiesColors instead.
        withStyle(SpanStyle(color = NewWalkiesColors().textSecondary)) {
            append(placeholder)
        }
        toAnnotatedString()
    }

    return TransformedText(annotatedString, offsetMapping)
}
