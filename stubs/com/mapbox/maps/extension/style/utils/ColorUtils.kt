// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.extension.style.utils

object ColorUtils {
    /** An ARGB colour as "rgba(r, g, b, a)", with alpha from 0 to 1. */
    @JvmStatic
    fun colorToRgbaString(color: Int): String {
        val alpha = (color ushr 24) / 255.0
        return "rgba(${color shr 16 and 0xFF}, ${color shr 8 and 0xFF}, ${color and 0xFF}, $alpha)"
    }
}
