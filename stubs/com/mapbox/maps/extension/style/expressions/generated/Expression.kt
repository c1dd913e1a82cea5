// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.extension.style.expressions.generated

/** An expression kept as its JSON text, e.g. ["interpolate",["linear"],["zoom"],0.0,0.6]. */
class Expression internal constructor(private val json: String) {
    fun toJson(): String = json

    open class ExpressionBuilder internal constructor(private val operator: String) {
        internal val args = ArrayList<String>()

        /**
         * Only double literals can be added here, while the Mapbox builder also takes other
         * literal types and operator functions.
         */
        fun literal(value: Double) {
            args += value.toString()
        }

        internal fun build() = Expression((listOf("\"$operator\"") + args).joinToString(",", "[", "]"))
    }

    class InterpolatorBuilder internal constructor() : ExpressionBuilder("interpolate") {
        fun linear() {
            args += "[\"linear\"]"
        }

        fun zoom() {
            args += "[\"zoom\"]"
        }

        /** A stop's input and output, added in line. */
        fun stop(block: ExpressionBuilder.() -> Unit) {
            args += ExpressionBuilder("stop").apply(block).args
        }
    }
}
