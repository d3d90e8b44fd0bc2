/*
 * Lists the stages of the post-notifications permission flow as singleton data objects, so a when
 * over them can be exhaustive.
 */
package com.velmevik.stonestwo.presentation.root

sealed class PostNotificationsPermissionState {
    data object Init: PostNotificationsPermissionState()
    data object PermissionRequired: PostNotificationsPermissionState()
    data object PermissionRequest: PostNotificationsPermissionState()
    data object Granted: PostNotificationsPermissionState()
    data object PermissionRejected: PostNotificationsPermissionState()
}
