/*
 * Singleton case of the sealed RecognitionState, with data-object equality and toString.
 */
package com.velmevik.stonestwo.presentation.recognition

data object Recognition : RecognitionState()
