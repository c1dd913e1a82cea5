// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

/** Keeps the last geometry given; [geometry] reads it back. */
class GeoJsonSource private constructor(sourceId: String, geometry: Geometry?) : Source(sourceId) {
    var geometry: Geometry? = geometry
        private set

    fun geometry(value: Geometry): GeoJsonSource = apply { geometry = value }

    class Builder(val sourceId: String) {
        private var value: Geometry? = null
        fun geometry(value: Geometry): Builder = apply { this.value = value }
        fun build() = GeoJsonSource(sourceId, value)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
