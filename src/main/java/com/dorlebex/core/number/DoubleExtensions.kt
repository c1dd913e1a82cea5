/*
 * Truncates miles to at most two decimals, e.g. 5000 m is 3.106856 mi, shown as "3.1 mi".
 */
package com.dorlebex.core.number

import java.math.RoundingMode
import java.text.DecimalFormat

internal fun Double.metersToMiles() =
    DecimalFormat("#.##").apply { roundingMode = RoundingMode.DOWN }.format(this * 0.0006213712) + " mi"
