package com.velmevik.stonestwo.domain.dataLoading

/**
 * The UIState case shown while a load runs.
 */
data object Loading : UIState()
