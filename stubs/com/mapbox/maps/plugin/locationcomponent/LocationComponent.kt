// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.pluginOf

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

class LocationComponentSettings {
    var enabled = false
    var pulsingEnabled = false
    var pulsingColor = 0
    var pulsingMaxRadius = 10f
    var locationPuck: LocationPuck2D? = null
}

/** Keeps its settings and listeners; no location reaches the listeners unless a caller sends one. */
class LocationComponentPlugin {
    val settings = LocationComponentSettings()
    private val positionListeners = ArrayList<OnIndicatorPositionChangedListener>()
    val indicatorPositionChangedListeners: List<OnIndicatorPositionChangedListener> get() = positionListeners

    fun updateSettings(block: LocationComponentSettings.() -> Unit) = settings.block()

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners += listener
    }
}

val MapView.location: LocationComponentPlugin get() = pluginOf { LocationComponentPlugin() }
