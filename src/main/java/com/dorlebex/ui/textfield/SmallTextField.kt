/*
 * Provides a compact, undecorated price field whose raw string is owned by the caller: every
 * keystroke is logged and passed straight to valueChanged, while CurrencyVisualTransformation
 * shows it with the locale's currency symbol. On every focus change the current value is parsed,
 * currency-formatted and sent back without its symbol, so the caller's state is normalised when
 * focus enters or leaves.
 */
package com.dorlebex.ui.textfield

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.core.number.parseAmount
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import java.text.NumberFormat

/**
 * Expects a [value] and a [valueChanged]. Here we're using native [BasicTextField].
 *
 * @param value Expect the string value of the inputted value.
 * @param valueChanged returns the callback of the value as a string inside of the [BasicTextField].
 */
@Composable
fun SmallPriceTextField(value: String, valueChanged: (String) -> Unit) {

    val modifier =
        Modifier.background(Color.Blue.copy(alpha = 0f))
            .onFocusChanged {
                // If parsing or formatting throws, a non-empty value is reset to "0.00" and an
                // empty one is left unchanged.
                try {
                    val currencyFormat = NumberFormat.getCurrencyInstance()
                    val formattedValue = currencyFormat.format(value.parseAmount())
                    val stripSymbol = currencyFormat.currency.symbol
                    // Example: where the default locale formats 1234.5 as £1,234.50, the caller
                    // receives 1,234.50; the grouping comma is later dropped from the display by
                    // the transformation's digit filter.
                    valueChanged(formattedValue.replace(stripSymbol, ""))
                } catch (e: Exception) {
                    if (value.isNotEmpty()) {
                        valueChanged("0.00")
                    }
                }
            }
    val keyboardOptions =
        KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next)
    BasicTextField(
        value = value,
        onValueChange = {
            Log.d("VALUE", it.toString())
            valueChanged(it)
        },
        modifier = modifier,
        textStyle =
            WalkiesTheme.typography.paragraphRegular
                .copy(color = WalkiesTheme.colors.textPrimary),
        keyboardOptions = keyboardOptions,
        visualTransformation = CurrencyVisualTransformation(),
        decorationBox = { innerTextField -> innerTextField() }
    )
}

@Preview
@Composable
private fun PreviewSmallTextField() {

    WalkiesTheme<WalkiesLightTheme> { SmallPriceTextField("") {} }
}
