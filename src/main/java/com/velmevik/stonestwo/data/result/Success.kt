/*
 * Success carries the value of an operation as a Res<T>.
 */
package com.velmevik.stonestwo.data.result

data class Success<out T>(val value: T) : Res<T>()
