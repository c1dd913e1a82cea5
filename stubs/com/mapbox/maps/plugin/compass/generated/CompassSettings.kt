// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.compass.generated

class CompassSettings(block: CompassSettings.() -> Unit = {}) {
    var enabled = true

    init { block() }
}
