// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.common

object MapboxOptions {
    @JvmStatic
    var accessToken: String = ""
}
