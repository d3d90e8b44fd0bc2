/*
 * Failure wraps the error, and as a Res<Nothing> it fits any Res<T>.
 */
package com.velmevik.stonestwo.data.result

data class Failure(val throwable: Throwable) : Res<Nothing>()
