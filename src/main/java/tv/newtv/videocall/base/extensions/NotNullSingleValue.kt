/*
 * Delegate for a property that may be set once: reading it before it is set, or setting it a
 * second time, throws IllegalStateException.
 */
package tv.newtv.videocall.base.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class NotNullSingleValue<T> : ReadWriteProperty<Any?, T> {

    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value ?: throw IllegalStateException("not initialized")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A stored null counts as unset, so after setting null a later set still succeeds.
        if (this.value == null) {
            this.value = value
        } else {
            throw IllegalStateException("already initialized")
        }
    }
}
