/*
 * IdentificationResult case that holds only the integer id of a stone.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

data class StoneAdded(
    val stoneId: Int
) : IdentificationResult()
