// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView
import com.mapbox.maps.pluginOf

class CompassPlugin {
    var enabled = true
    var visibility = true
}

val MapView.compass: CompassPlugin get() = pluginOf { CompassPlugin() }
