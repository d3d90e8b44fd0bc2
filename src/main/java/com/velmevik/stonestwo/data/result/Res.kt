/*
 * Sealed result type in which out T makes Res<Nothing> a subtype of every Res<T>.
 */
package com.velmevik.stonestwo.data.result

sealed class Res<out T>
