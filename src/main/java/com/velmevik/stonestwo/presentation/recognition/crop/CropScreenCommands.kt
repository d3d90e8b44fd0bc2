/*
 * Five commands that take no arguments, so one enum value fully describes each button press.
 */
package com.velmevik.stonestwo.presentation.recognition.crop

/**
 * Commands the crop screen's buttons send through CropVM.eventChannel to the crop view.
 */
enum class CropScreenCommands {
    DONE,
    ROTATE_LEFT,
    ROTATE_RIGHT,
    UNDO,
    ASPECT_RATIO,
}
