/*
 * Carries a user profile that Gson decodes by mapping snake_case keys such as full_name and
 * solved_tasks_size onto camelCase properties.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

/**
 * Avatar is the only nullable field, so the other values, including the collection, history,
 * wishlist and solved-task counts, are declared non-null.
 */
data class ProfileResponse(
        var id: Int,
        @SerializedName("full_name")
        var fullName: String,
        @SerializedName("collection_size")
        var collectionSize: Int,
        var location: String,
        var avatar: String?,
        var level: String,
        @SerializedName("history_size")
        var historySize: Int,
        @SerializedName("wishlist_size")
        var wishlistSize: Int,
        @SerializedName("solved_tasks_size")
        var solvedTasksSize: Int

)
