/*
 * A recognition state that is a single object and carries no data.
 */
package com.velmevik.stonestwo.presentation.recognition

data object Closed : RecognitionState()
