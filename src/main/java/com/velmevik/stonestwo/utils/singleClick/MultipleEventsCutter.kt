/*
 * A contract for throttling events; the companion's get() returns a new, unshared
 * MultipleEventsCutterImpl.
 */
package com.velmevik.stonestwo.utils.singleClick

interface MultipleEventsCutter {
    fun processEvent(event: () -> Unit)

    companion object
}

fun MultipleEventsCutter.Companion.get(): MultipleEventsCutter = MultipleEventsCutterImpl()
