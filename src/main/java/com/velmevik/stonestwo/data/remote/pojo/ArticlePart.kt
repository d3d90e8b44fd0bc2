/*
 * One section of an article, where title and image may be absent.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ArticlePart(
        val title: String?,
        val text: String,
        val image: String?
)
