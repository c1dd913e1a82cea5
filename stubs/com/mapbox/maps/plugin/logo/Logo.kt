// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.pluginOf

class LogoPlugin {
    var enabled = true
}

val MapView.logo: LogoPlugin get() = pluginOf { LogoPlugin() }
