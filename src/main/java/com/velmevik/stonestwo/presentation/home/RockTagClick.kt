/*
 * Turns a category-id callback into a no-argument click handler bound to one category.
 */
package com.velmevik.stonestwo.presentation.home

internal class RockTagClick(
    private val onTagClick: (Long) -> Unit,
    private val stoneCategory: StoneCategory
) : () -> Unit {

    override fun invoke() {
        onTagClick(stoneCategory.id)
    }
}
