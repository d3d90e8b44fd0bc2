/*
 * Data-free singleton case of RecognitionState, so every use is the same instance.
 */
package com.velmevik.stonestwo.presentation.recognition

data object PermissionRejected : RecognitionState()
