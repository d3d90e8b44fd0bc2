/*
 * Singleton RecognitionState case with no fields; being a data object, it prints as its name.
 */
package com.velmevik.stonestwo.presentation.recognition

data object PermissionRequest: RecognitionState()
