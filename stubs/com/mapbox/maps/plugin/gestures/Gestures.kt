// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.pluginOf
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

/** Keeps the settings and listeners; no touch is turned into a gesture here. */
class GesturesPlugin {
    var settings = GesturesSettings()
    var pitchEnabled: Boolean
        get() = settings.pitchEnabled
        set(value) { settings.pitchEnabled = value }
    private val moves = ArrayList<OnMoveListener>()
    val moveListeners: List<OnMoveListener> get() = moves

    fun addOnMoveListener(listener: OnMoveListener) { moves += listener }
}

val MapView.gestures: GesturesPlugin get() = pluginOf { GesturesPlugin() }

fun MapboxMap.addOnMoveListener(listener: OnMoveListener) = mapView.gestures.addOnMoveListener(listener)
