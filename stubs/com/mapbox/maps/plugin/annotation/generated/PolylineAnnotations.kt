// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PolylineAnnotation internal constructor(
    val points: List<Point>,
    val lineColorString: String?,
    val lineWidth: Double?,
)

class PolylineAnnotationOptions {
    /**
     * Stays empty when withPoints is never called, and the line is still built; the Mapbox options
     * throw when no points were given.
     */
    private var points: List<Point> = emptyList()
    private var lineColor: String? = null
    private var lineWidth: Double? = null

    fun withPoints(points: List<Point>) = apply { this.points = points.toList() }
    fun withLineColor(lineColor: String) = apply { this.lineColor = lineColor }
    fun withLineWidth(lineWidth: Double) = apply { this.lineWidth = lineWidth }

    internal fun build() = PolylineAnnotation(points, lineColor, lineWidth)
}

/** Keeps the lines created until [deleteAll]. */
class PolylineAnnotationManager internal constructor() {
    private val created = ArrayList<PolylineAnnotation>()
    val annotations: List<PolylineAnnotation> get() = created

    fun create(option: PolylineAnnotationOptions): PolylineAnnotation = option.build().also { created += it }

    fun deleteAll() = created.clear()
}

fun AnnotationPlugin.createPolylineAnnotationManager(): PolylineAnnotationManager =
    PolylineAnnotationManager().also { polylineManagers += it }
