// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.geojson

interface Geometry

class Point private constructor(private val lng: Double, private val lat: Double) : Geometry {
    fun longitude(): Double = lng
    fun latitude(): Double = lat

    override fun equals(other: Any?) = other is Point && other.lng == lng && other.lat == lat
    override fun hashCode() = 31 * lng.hashCode() + lat.hashCode()
    /**
     * The real Point prints its GeoJSON fields instead of this short form.
     */
    override fun toString() = "Point($lng, $lat)"

    companion object {
        @JvmStatic
        fun fromLngLat(longitude: Double, latitude: Double) = Point(longitude, latitude)
    }
}

class LineString private constructor(private val points: List<Point>) : Geometry {
    fun coordinates(): List<Point> = points

    companion object {
        @JvmStatic
        fun fromLngLats(points: List<Point>) = LineString(points.toList())
    }
}
