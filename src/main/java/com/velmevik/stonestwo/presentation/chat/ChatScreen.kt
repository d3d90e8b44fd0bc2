/*
 * Renders the AI chat screen by collecting the view model's state flows (messages, suggestions,
 * premium banner flag, user message count, sync state, draft text) into Compose state and laying
 * them out as a toolbar, a message list, an optional free-message banner, a suggestion row and an
 * input bar. Typing goes back through viewModel.setCurrentMessage, and sending goes through
 * checkAndSend or the Done action. One-shot events from the view model open the subscription
 * screen, hide the keyboard or show a toast. A generic sync error shows a connection dialog whose
 * buttons call back into the view model.
 */
package com.velmevik.stonestwo.presentation.chat

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.model.SyncState
import com.velmevik.stonestwo.presentation.recognition.identification.NoConnectionDialog
import com.velmevik.stonestwo.presentation.ui.components.BackTopGradientScaffold
import com.velmevik.stonestwo.presentation.ui.components.TitledBackToolbar
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.presentation.ui.theme.Primary
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel

/**
 * The view model defaults to the Koin-provided instance, and onSubscriptionClick is reached both
 * from the view model's premium event and from the banner link below.
 */
@Composable
fun ChatScreen(viewModel: ChatVM = koinViewModel(), onSubscriptionClick: () -> Unit, onBackClick: () -> Unit) {
    // Each flow is collected with lifecycle awareness, so a new value recomposes the screen and
    // updates are not collected while the screen is not at least started.
    val messages by viewModel.messagesSF.collectAsStateWithLifecycle()
    val suggestions by viewModel.suggestionsSF.collectAsStateWithLifecycle()
    val isSuggestionsVisible by viewModel.isSuggestionsVisibleSF.collectAsStateWithLifecycle()
    val isGetPremiumVisible by viewModel.isGetPremiumVisibleSF.collectAsStateWithLifecycle()
    val userMessagesCount by viewModel.userMessagesCountSF.collectAsStateWithLifecycle()
    val chatSync by viewModel.chatSyncStateSF.collectAsStateWithLifecycle()
    // The draft is nullable: null clears focus in the effect below and is shown as an empty field
    // through orEmpty.
    val messageText by viewModel.messageSF.collectAsStateWithLifecycle()
    val isNotEmptyMessage by viewModel.isMessageNotEmptySF.collectAsStateWithLifecycle()

    // Each event delivered here calls onSubscriptionClick, the same callback the get premium link
    // uses.
    viewModel.goToPremiumEvent.collectInDisposableEffectWithLifecycle { onSubscriptionClick.invoke() }

    val listState = rememberLazyListState()

    val context = LocalContext.current
    // The cast yields null when the context is not MainActivity, and then the screen-view log
    // below is skipped.
    val mainActivity = context as? MainActivity
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // If there is no software keyboard controller, the safe call makes the event do nothing.
    viewModel.hideKeyboardEvent.collectInDisposableEffectWithLifecycle() { keyboardController?.hide() }

    val isKeyboardOpen by keyboardAsState()

    // The toast always shows the same empty-fields message, whatever the event carries.
    viewModel.showToastEvent.collectInDisposableEffectWithLifecycle {
        Toast.makeText(context, context.getString(R.string.error_fields_empty), Toast.LENGTH_SHORT)
            .show()
    }

    // Keep the newest message in view whenever the list changes
    LaunchedEffect(listState) {
        // The effect is keyed on listState, so it starts once, and snapshotFlow re-emits each time
        // the messages state changes. For a list of five messages it scrolls to index 4. An empty
        // list is skipped because its lastIndex would be -1.
        snapshotFlow { messages }
            .collect { list ->
                if (list.isNotEmpty()) {
                    listState.animateScrollToItem(list.lastIndex)
                }
            }
    }

    // This runs again on every change of the draft, but focus is cleared only for null, not for an
    // empty string.
    LaunchedEffect(messageText) {
        if(messageText == null)
            focusManager.clearFocus()
    }

    // The send handlers capture this value, so they send the text from the most recent
    // composition.
    val msgText = messageText.orEmpty()

    LaunchedEffect(Unit) {
        // Keyed on Unit, this logs once each time the screen enters composition, not on every
        // recomposition.
        mainActivity?.log("view_chat_screen")
    }

    BackTopGradientScaffold() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            TitledBackToolbar(titleResId = R.string.ai_helper, iconResId = R.drawable.ic_close, onBackClick = onBackClick)

            LazyColumn(modifier = Modifier
                .padding(bottom = 8.dp)
                .weight(1f, true),
                state = listState) {
                chatMessageItems(messages)
            }

            if(isGetPremiumVisible) {
                // Free messages left out of three, never below zero
                val messagesCount = 3 - userMessagesCount
                val freeMessages = (messagesCount).coerceAtLeast(0)
                val text =
                    if (freeMessages == 1) stringResource(R.string.free_message_left)
                    else stringResource(R.string.free_messages_left)

                // The sentence is built by joining the prefix, the number and the noun with
                // spaces, so the word order is the same for every language.
                val fullText = stringResource(R.string.you_have) + " " +
                        freeMessages + " " + text

                Row(modifier = Modifier.padding(bottom = 16.dp),
                    verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Center) {
                    Text(
                        text = fullText,
                        color = NeutralLight,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )

                    // The link calls onSubscriptionClick directly and does not go through the view
                    // model.
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 2.dp)
                            .clickable { onSubscriptionClick() },
                        text = stringResource(R.string.get_premium),
                        color = Primary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }

            // The suggestion row animates in and out as the visibility flag changes instead of
            // appearing abruptly.
            AnimatedVisibility(isSuggestionsVisible) {
                SuggestionRow(suggestions, viewModel, context)
            }

            // The input bar's background extends under the navigation bar, while the padding keeps
            // the field above it.
            Box(modifier = Modifier
                .fillMaxWidth()
                .background(BackgroundDark)
                .navigationBarsPadding(),
                contentAlignment = Alignment.TopStart) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {

                    // The field is controlled: it shows only what the view model emits back after
                    // each setCurrentMessage call.
                    TextField(
                        value = msgText,
                        onValueChange = { viewModel.setCurrentMessage(it) },
                        modifier = Modifier
                            .weight(1f, true)
                            .padding(top = 8.dp, bottom = 12.dp),
                        textStyle = MaterialTheme.typography.titleSmall,
                        placeholder = {
                            Text(text = "Message")
                        },
                        trailingIcon = {
                            Image(
                                painter = painterResource(id = R.drawable.ic_send),
                                "send",
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickable(enabled = isNotEmptyMessage) {
                                        // This click is disabled while the draft is empty, and
                                        // null is passed as checkAndSend's second argument.
                                        viewModel.checkAndSend(msgText, null)
                                    }
                            )
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = SendOnDoneAction(viewModel, msgText, keyboardController, focusManager)),
                        shape = RoundedCornerShape(10.dp),
                        colors = TextFieldDefaults.colors(
                            unfocusedContainerColor = midnightBlack,
                            cursorColor = Color.White,
                            focusedIndicatorColor = Color.White,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent,
                            unfocusedPlaceholderColor = NeutralLight,
                        )
                    )

                    // The round button appears while the keyboard is open even with an empty
                    // draft, but its click is enabled only when the draft is not empty. In that
                    // case it shows and ignores taps.
                    AnimatedVisibility(isKeyboardOpen || isNotEmptyMessage) {
                        Box(modifier = Modifier.height(55.dp), contentAlignment = Alignment.Center) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_circle_arrow_up),
                                "send",
                                modifier = Modifier
                                    .size(40.dp)
                                    .padding(start = 8.dp)
                                    .clickable(enabled = isNotEmptyMessage) { viewModel.checkAndSend(msgText, null) })
                        }
                    }
                }
            }
        }

        // Only the GenericError state opens the dialog. Cancel resets the sync state and retry
        // resyncs local messages to the remote, both through action objects built on the view
        // model.
        if(chatSync == SyncState.GenericError) {
            NoConnectionDialog(onCancelClicked = ResetChatSyncStateAction(viewModel),
                onRetryClicked = SyncLocalToRemoteMessagesAction(viewModel))
        }
    }
}

// Tracks whether the soft keyboard is currently shown
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun keyboardAsState(): State<Boolean> {
    // Read from Compose's own window insets, so no listener replaces the one Compose keeps on the
    // view, and nothing outlives the screen.
    return rememberUpdatedState(WindowInsets.isImeVisible)
}
