/*
 * Wraps a private SharedPreferences file, exposing an organic-type flow built once at construction
 * and a list of suggestion ids persisted as one delimited string.
 */
package com.velmevik.stonestwo.data.local

import android.content.Context
import android.content.SharedPreferences
import com.velmevik.stonestwo.utils.getIsOrganicFlow
import kotlinx.coroutines.flow.Flow

class ShPreferences(context: Context) {

    val mPrefs: SharedPreferences =
        context.getSharedPreferences("locator_preferences", Context.MODE_PRIVATE)

    //Flow for Organic type
    val isOrganicFlow: Flow<Boolean>

    init {
        isOrganicFlow = mPrefs.getIsOrganicFlow()
    }

    //ids are stored as one "|"-separated string
    fun getSuggestionsIdsList(): ArrayList<Int> {
        val listInPrefs: String = mPrefs.getString(
            "SUGGESTIONS_PREF",
            ""
        ) ?: ""
        // Empty storage splits into one empty token that toIntOrNull drops, giving an empty list;
        // non-numeric parts are skipped, so "3|7|x" yields [3, 7].
        return listInPrefs.split("|")
            .mapNotNullTo(ArrayList()) { it.toIntOrNull() }
    }

    fun setSuggestionsIdsList(value: List<Int>) {
        // apply() writes asynchronously; an empty list stores an empty string, which reads back as
        // an empty list.
        mPrefs.edit()
            .putString("SUGGESTIONS_PREF", value.joinToString("|") { it.toString() }).apply()
    }


}
