/*
 * Holds an organic flag defaulting to true and a separate flag starting false.
 */
package com.velmevik.platforms.analytics

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class IsOrganicDefiner() {
    val isOrganicInitedMSF = MutableStateFlow(false)
    /**
     * Read-only view, so only code holding isOrganicInitedMSF can change it.
     */
    val isOrganicInitedSF = isOrganicInitedMSF.asStateFlow()

    var isOrganic: Boolean = true
}
