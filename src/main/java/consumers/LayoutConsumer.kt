/*
 * A single-method interface, so a lambda can receive display-feature lists.
 */
package consumers

fun interface LayoutConsumer {
    fun accept(displayFeatures: List<*>)
}
