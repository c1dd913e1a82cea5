// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.pluginOf

/** Keeps every annotation manager made through it, in order. */
class AnnotationPlugin {
    internal val polylineManagers = ArrayList<PolylineAnnotationManager>()
    val managers: List<PolylineAnnotationManager> get() = polylineManagers
}

val MapView.annotations: AnnotationPlugin get() = pluginOf { AnnotationPlugin() }
