// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.logo.generated

class LogoSettings(block: LogoSettings.() -> Unit = {}) {
    var enabled = true

    init { block() }
}
