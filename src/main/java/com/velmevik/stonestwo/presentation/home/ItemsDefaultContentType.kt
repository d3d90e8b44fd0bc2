/*
 * Default content type function that returns null for every item.
 */
package com.velmevik.stonestwo.presentation.home

private val itemsDefaultContentType: (item: Any) -> Any? = { null }
