/*
 * Recognition state that carries an image URI string and an integer stone id, compared by both
 * values.
 */
package com.velmevik.stonestwo.presentation.recognition

data class Identification(val imageUri: String, val stoneId: Int) : RecognitionState()
