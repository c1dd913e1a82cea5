/*
 * Returns the currency for a locale and falls back to US dollars when the lookup throws, for
 * example for a locale with no country.
 */
package com.dorlebex.core

import java.util.Currency
import java.util.Locale

object SafeCurrency {
    fun getInstance(locale: Locale): Currency = try {
        Currency.getInstance(locale)
    } catch (ex: Exception) {
        Currency.getInstance("USD")
    }
}
