// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

data class LocationPuck2D(
    val topImage: ImageHolder? = null,
    val bearingImage: ImageHolder? = null,
    val shadowImage: ImageHolder? = null,
    val scaleExpression: String? = null,
)
