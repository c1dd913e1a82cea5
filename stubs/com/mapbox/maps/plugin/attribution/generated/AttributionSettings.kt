// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.attribution.generated

class AttributionSettings(block: AttributionSettings.() -> Unit = {}) {
    var enabled = true

    init { block() }
}
