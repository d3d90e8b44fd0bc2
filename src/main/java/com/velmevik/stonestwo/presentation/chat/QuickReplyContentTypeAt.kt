package com.velmevik.stonestwo.presentation.chat

/**
 * Maps position p1 to its resource id in items before calling contentType. p1 must be a valid
 * index in items.
 */
class QuickReplyContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Int>
): (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
