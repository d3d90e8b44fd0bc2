package com.velmevik.stonestwo.data.remote.pojo

/**
 * The account that signed in; the app reads none of its fields.
 */
class User
