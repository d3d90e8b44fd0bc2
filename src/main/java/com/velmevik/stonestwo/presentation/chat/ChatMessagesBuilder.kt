/*
 * Adds the chat history to a lazy list: one fixed leading item, then one row per MessageEntity in
 * list order. A message with a null sender becomes a left-aligned lilac bubble, or a looping
 * typing animation when its text is empty. Any other message becomes a right-aligned Primary
 * bubble with white text. Each row reads only its own message, so order and updates come entirely
 * from the list passed in.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmevik.stonestwo.data.local.db.entities.MessageEntity
import com.velmevik.stonestwo.presentation.ui.theme.Primary
import com.velmevik.stonestwo.presentation.ui.theme.WhiteLilac
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.stonecheck.R

/**
 * Appends messages.size + 1 items: the leading item at position 0, then message i at position i +
 * 1. For example, three messages give four list items.
 */
fun LazyListScope.chatMessageItems(
    messages: List<MessageEntity>,
) {
        // Added once, before the messages, so every message's list position is shifted by one.
        item(content = chatGnomeItem)
        // With key null the lazy list keys rows by position, so a message inserted above others
        // makes rows reuse state by index rather than by message. A null contentType puts all rows
        // in one reuse pool.
        items(
            count = messages.size,
            key = null,
            contentType = { null },
            itemContent = { index ->
                val message: MessageEntity = messages[index]
                val sender = message.sender
                if(sender == null) {
                    // An empty incoming message is shown as a typing animation
                    if(message.text.isEmpty()) {
                        // The composition loads from the raw resource and is null until loaded.
                        // remember keeps it across recompositions of this row.
                        val botIsTyping by rememberLottieComposition(
                            LottieCompositionSpec.RawRes(R.raw.chat_typing)
                        )
                        // Modifier order matters here. The outer padding, with its wide 114 dp end
                        // margin, keeps incoming bubbles to the left. clip and background paint
                        // the lilac bubble with a square top-left corner, and size fixes it at 46
                        // dp. The inner 12 dp padding leaves 22 dp for the animation.
                        LottieAnimation(
                            composition = botIsTyping,
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 4.dp,
                                    end = 114.dp,
                                    bottom = 4.dp
                                )
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 12.dp,
                                        bottomEnd = 12.dp,
                                        bottomStart = 12.dp
                                    )
                                )
                                .background(WhiteLilac)
                                .size(46.dp)
                                .padding(12.dp),
                            iterations = LottieConstants.IterateForever,
                        )
                    } else {
                        // Same bubble as the typing animation but sized by its text. Because
                        // padding follows clip and background, the 12 dp inset lies inside the
                        // coloured area.
                        Text(
                            text = message.text,
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 4.dp,
                                    end = 114.dp,
                                    bottom = 4.dp
                                )
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 12.dp,
                                        bottomEnd = 12.dp,
                                        bottomStart = 12.dp
                                    )
                                )
                                .background(WhiteLilac)
                                .padding(12.dp),
                            color = midnightBlack,
                            textAlign = TextAlign.Start,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 18.sp
                        )
                    }
                } else {
                    // The full-width box lets the bubble be aligned to the end edge.
                    // IntrinsicSize.Min keeps the box only as tall as its content.
                    Box(
                        modifier = Modifier
                            .height(IntrinsicSize.Min)
                            .fillMaxWidth()
                    ) {
                        // Mirrors the incoming bubble with a 114 dp start margin and a square
                        // top-right corner. CenterEnd pushes short messages against the right
                        // edge, while long ones wrap within the remaining width.
                        Text(
                            text = message.text,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(
                                    start = 114.dp,
                                    top = 4.dp,
                                    end = 16.dp,
                                    bottom = 4.dp
                                )
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 12.dp,
                                        topEnd = 0.dp,
                                        bottomEnd = 12.dp,
                                        bottomStart = 12.dp
                                    )
                                )
                                .background(Primary)
                                .padding(12.dp),
                            color = Color.White,
                            textAlign = TextAlign.End,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 18.sp,
                        )
                    }
                }
            },
        )
}
