// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.pluginOf

class AttributionPlugin {
    var enabled = true
}

val MapView.attribution: AttributionPlugin get() = pluginOf { AttributionPlugin() }
