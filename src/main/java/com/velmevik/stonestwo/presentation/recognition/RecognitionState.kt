/*
 * Sealed root of the recognition states; subclasses must be declared in this package and module.
 */
package com.velmevik.stonestwo.presentation.recognition

sealed class RecognitionState
