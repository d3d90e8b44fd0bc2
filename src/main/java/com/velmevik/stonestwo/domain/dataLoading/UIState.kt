/*
 * Sealed root of UI states, so a when over subclasses such as Data can be exhaustive.
 */
package com.velmevik.stonestwo.domain.dataLoading

sealed class UIState
