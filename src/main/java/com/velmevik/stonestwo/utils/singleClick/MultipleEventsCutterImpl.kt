package com.velmevik.stonestwo.utils.singleClick

class MultipleEventsCutterImpl : MultipleEventsCutter {

    private var lastEventTimeMs: Long = 0

    override fun processEvent(event: () -> Unit) {

        // Drops events arriving within 500 ms of the previous one
        if (System.currentTimeMillis() - lastEventTimeMs >= 500) {
            event.invoke()
        }
        // Runs even for dropped events, so taps at 0, 400 and 800 ms fire once.
        lastEventTimeMs = System.currentTimeMillis()
    }
}
