package com.dorlebex.ui.textfield

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.dorlebex.core.SafeCurrency
import java.text.NumberFormat
import java.util.Locale

/**
 * A [VisualTransformation] that returns a mask representation of the current [Currency]. The returned mask is [currency].*
 *
 * Where `*` represents any remaining text entered by the user.
 *
 * @sample
 * ```kotlin
 * @Composable
 * fun CurrencyTextField() {
 *    val value = remember { mutableStateOf("")}
 *    OutlinedTextField(
 *      value = value.value,
 *      onValueChange = { value.value = it},
 *      visualTransformation = CurrencyVisualTransformation(),
 *      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
 *    )
 * }
 * ```
 */
class CurrencyVisualTransformation : VisualTransformation {
    /**
     * Currency comes from the default locale, and fraction digits are capped at zero.
     */
    private val numberFormatter =
        NumberFormat.getCurrencyInstance().also {
            it.currency = SafeCurrency.getInstance(Locale.getDefault())
            it.maximumFractionDigits = 0
        }

    override fun filter(text: AnnotatedString): TransformedText {
        // Keeps only digits, dots and '£', then prefixes the default-locale currency symbol, so
        // "12a.5" becomes "12.5" with the symbol in front.
        val formattedText =
            text
                .filter { numberToCheck ->
                    "0123456789.".contains(numberToCheck) || numberToCheck == '£'
                }
                .let {
                    "${SafeCurrency.getInstance(Locale.getDefault()).symbol}$it"
                }

        val numberOffsetTranslator =
            object : OffsetMapping {
                // Every original offset maps to the end of the shown text, so the cursor always
                // sits after the last character.
                override fun originalToTransformed(offset: Int): Int = formattedText.length

                // Every shown offset maps to the end of the raw input, whatever the user taps.
                override fun transformedToOriginal(offset: Int): Int = text.length
            }

        return TransformedText(AnnotatedString(formattedText), numberOffsetTranslator)
    }
}
