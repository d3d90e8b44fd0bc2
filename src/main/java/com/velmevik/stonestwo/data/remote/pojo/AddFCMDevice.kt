/*
 * Push token registration body; the one-argument constructor leaves id null and fixes
 * application_id.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class AddFCMDevice(
        private val id: Int?,
        private val token: String,
        private val application_id: String
) {
    constructor(token: String) : this(null, token, "com.stonecheck")
}
