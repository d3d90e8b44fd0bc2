/*
 * Click action that resolves the string resource through the context, then passes both the text
 * and its id to checkAndSend.
 */
package com.velmevik.stonestwo.presentation.chat

import android.content.Context

class SendResourceString(
    private val viewModel: ChatVM,
    private val context: Context,
    private val strResId: Int,
): () -> Unit {
    override fun invoke() {
        val text = context.getString(strResId)
        viewModel.checkAndSend(text, strResId)
    }
}
