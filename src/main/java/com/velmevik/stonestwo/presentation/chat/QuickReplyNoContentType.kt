/*
 * Returns null for every item, so all quick replies share one content type.
 */
package com.velmevik.stonestwo.presentation.chat

object QuickReplyNoContentType: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
