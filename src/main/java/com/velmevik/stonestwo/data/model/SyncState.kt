/*
 * Sync status as one of three fixed outcomes: success, generic error, in progress.
 */
package com.velmevik.stonestwo.data.model

sealed interface SyncState {
    data object Success : SyncState
    data object GenericError : SyncState
    data object InProgress : SyncState
}
