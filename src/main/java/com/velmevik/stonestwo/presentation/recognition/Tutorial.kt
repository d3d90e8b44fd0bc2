package com.velmevik.stonestwo.presentation.recognition

/**
 * The first-run state: the screen opens the recognition tutorial and then moves on to Recognition.
 */
data object Tutorial : RecognitionState()
