/*
 * Turns the IS_ORGANIC_PREF boolean into a cold flow. Each collector registers its own change
 * listener, receives the current value if one is stored, and then receives every later update of
 * that key.
 */
package com.velmevik.stonestwo.utils

import android.content.SharedPreferences
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

// Emits the stored value (if present) and then every later change of the key.
fun SharedPreferences.getIsOrganicFlow(): Flow<Boolean> {
    val key = "IS_ORGANIC_PREF"
    // Reached only in the listener, where a removed key makes getBoolean return true.
    val defaultValue = true
    return callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, updatedKey ->
            if (key == updatedKey) {
                val value = getBoolean(updatedKey, defaultValue)
                // trySend cannot fail for lack of room because the flow uses an unlimited buffer.
                trySend(value)
            }
        }

        // The listener is registered before the initial read, so a change made in between is still
        // emitted.
        this@getIsOrganicFlow.registerOnSharedPreferenceChangeListener(listener)

        if (this@getIsOrganicFlow.contains(key)) {
            // With no stored value nothing is sent, so a collector waits until the first write.
            send(getBoolean(key, defaultValue))
        }


        // Unregistering here stops callbacks once the collector cancels.
        awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
    }.buffer(Channel.UNLIMITED)
}
