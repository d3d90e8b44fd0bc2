/*
 * IdentificationResult case with no fields; as a data object it has a single shared instance.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

data object Processing : IdentificationResult()
