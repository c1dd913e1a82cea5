// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.scalebar.generated

class ScaleBarSettings(block: ScaleBarSettings.() -> Unit = {}) {
    var enabled = true

    init { block() }
}
