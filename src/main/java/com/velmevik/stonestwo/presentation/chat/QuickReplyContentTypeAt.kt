package com.velmevik.stonestwo.presentation.chat

/**
 * Maps position index to its resource id in items before calling contentType. index must be a
 * valid index in items.
 */
class QuickReplyContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Int>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
