/*
 * IdentificationResult case that carries an image URI string and an integer stone id.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

data class NotRecognized(
    val imageUri: String,
    val stoneId: Int
) : IdentificationResult()
