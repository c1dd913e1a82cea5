// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer

/** Keeps its colour and width; [lineColor] and [lineWidth] read them back. */
class LineLayer(layerId: String, val sourceId: String) : Layer(layerId) {
    /**
     * Held here, so it reads back before the layer joins a style; Mapbox reads it from the style
     * the layer was added to.
     */
    var lineColor: String? = null
        private set
    var lineWidth: Double? = null
        private set

    fun lineColor(lineColor: String): LineLayer = apply { this.lineColor = lineColor }
    fun lineWidth(lineWidth: Double): LineLayer = apply { this.lineWidth = lineWidth }
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayer.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)
