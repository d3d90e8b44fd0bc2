/*
 * Wraps a value of any type as a UIState variant carrying it.
 */
package com.velmevik.stonestwo.domain.dataLoading

data class Data<T>(val data: T) : UIState()
