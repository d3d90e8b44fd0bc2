/*
 * Maps a list index to that item's content type; out-of-range indices throw.
 */
package com.velmevik.stonestwo.presentation.home

private class ItemsByIndex(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
