/*
 * The outcome state shown when the classification request itself fails.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

data object NetworkError : IdentificationResult()
