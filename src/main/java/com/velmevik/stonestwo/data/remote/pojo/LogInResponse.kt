/*
 * Pairs a token string with the User record parsed from the same response.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class LogInResponse(
    val token: String,
    val user: User
)
