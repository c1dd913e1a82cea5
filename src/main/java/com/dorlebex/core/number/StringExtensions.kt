/*
 * Parses amounts with the default-locale currency format, falling back to the plain number format,
 * and builds a two-decimal currency format.
 */
package com.dorlebex.core.number

import java.text.NumberFormat

/**
 * Reads an amount as typed ("1,200.5") or as the currency format wrote it back ("$1,200.50").
 */
fun String.parseAmount(): Double =
    (runCatching { NumberFormat.getCurrencyInstance().parse(this) }.getOrNull()
        ?: NumberFormat.getNumberInstance().parse(this)).toDouble()

/**
 * The default-locale currency format with two fraction digits in every currency, so the digits of
 * what it writes are the amount in pence.
 */
fun penceCurrencyFormat(): NumberFormat = NumberFormat.getCurrencyInstance().apply {
    // Minimum and maximum are both 2, so 1200.5 always writes with a .50 fraction and 3 writes
    // with .00.
    minimumFractionDigits = 2
    maximumFractionDigits = 2
}
