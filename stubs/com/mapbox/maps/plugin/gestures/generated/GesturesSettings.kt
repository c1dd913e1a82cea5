// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.gestures.generated

class GesturesSettings(block: GesturesSettings.() -> Unit = {}) {
    var pitchEnabled = true
    var doubleTapToZoomInEnabled = true
    var quickZoomEnabled = true
    var isDoubleTouchToZoomOutEnabled = true
    var pinchScrollEnabled = true
    var rotateEnabled = true
    var scrollEnabled = true
    var pinchToZoomEnabled = true

    init { block() }
}
