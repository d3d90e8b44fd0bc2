/*
 * Carries a username and a password as two plain string fields.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class LoginPassword(
    val username: String,
    val password: String
)
