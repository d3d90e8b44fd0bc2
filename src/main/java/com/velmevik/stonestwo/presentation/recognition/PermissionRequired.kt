/*
 * Field-less RecognitionState singleton; equality checks against it match only this one object.
 */
package com.velmevik.stonestwo.presentation.recognition

data object PermissionRequired : RecognitionState()
