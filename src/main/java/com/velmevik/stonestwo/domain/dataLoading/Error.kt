package com.velmevik.stonestwo.domain.dataLoading

/**
 * The UIState case of a failed load; it carries no detail.
 */
data object Error : UIState()
