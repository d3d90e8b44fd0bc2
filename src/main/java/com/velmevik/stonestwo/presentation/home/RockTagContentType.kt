package com.velmevik.stonestwo.presentation.home

// Content type for the rock category grid items; always null
class RockTagContentType(private val items: List<StoneCategory>) : Function1<Int, Any?> {

    override fun invoke(i: Int): Any? {
        // Indexing throws for an index outside items before null is returned.
        items[i]
        return null
    }
}
