/*
 * Backs a chat screen by exposing the stored messages, premium status, remaining suggestion ids,
 * the typed text and a sync state as state flows, and one-shot screen events through channels.
 * Sending runs from checkAndSend to sendChatMessage, which saves the message locally, sends it,
 * then pulls remote messages. Each sync step sets chatSyncStateMSF to InProgress before the
 * repository call and to the returned SyncState after it. An init collector watches the last
 * stored message and, while it has a sender, keeps pushing unsent messages and pulling remote ones
 * every few seconds.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.local.ShPreferences
import com.velmevik.stonestwo.data.local.db.entities.MessageEntity
import com.velmevik.stonestwo.data.model.SyncState
import com.velmevik.stonestwo.data.remote.rocks.DataRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

import timber.log.Timber

class ChatVM(
    private val dataRepository: DataRepository,
    private val premiumStatusProvider: PremiumStatusProvider,
    private val shPreferences: ShPreferences,
) : ViewModel() {

    /**
     * Time in ms of the last accepted checkAndSend call; calls within 1000 ms of it are dropped,
     * e.g. latest = 5000 and a call at 5600 gives 600 < 1000, so nothing happens.
     */
    var latest = 0L

    // While the last message is from a sender, an empty placeholder message is appended
    val messagesSF = dataRepository.messagesDao.getAllMessagesFlow()
        .map { messages ->
            if (messages.lastOrNull()?.sender != null)
                (messages.toMutableList() + MessageEntity(text = "", isSynced = false)).toList()
            else messages
        }
        .flowOn(Dispatchers.IO).stateIn(viewModelScope, started = SharingStarted.Lazily, listOf())

    /**
     * Read from preferences once at construction; checkAndSend writes both preferences and this
     * flow so the two stay equal.
     */
    private val suggestionsMSF = MutableStateFlow<List<Int>>(shPreferences.getSuggestionsIdsList())
    val suggestionsSF = suggestionsMSF.asStateFlow()

    /**
     * Starts as true until the provider emits, so the message limit in checkAndSend applies before
     * the first emission.
     */
    val isGetPremiumVisibleSF =
        premiumStatusProvider.isFreeFlow.flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.Lazily, true)

    /**
     * Counts messages with a non-null sender; checkAndSend compares this count with 3.
     */
    val userMessagesCountSF = dataRepository.messagesDao.getAllMessagesFlow()
        .map { messages ->
            messages.count { it.sender != null }
        }
        .flowOn(Dispatchers.IO).stateIn(viewModelScope, started = SharingStarted.Lazily, 0)

    /**
     * Null until the first sync sets a result, and reset to null after blank input; InProgress
     * hides suggestions.
     */
    val chatSyncStateMSF = MutableStateFlow<SyncState?>(null)
    val chatSyncStateSF = chatSyncStateMSF.asStateFlow()

    /**
     * True only when no sync is running, ids remain, and the last message has no sender and
     * non-empty text; e.g. a last message "Hi" with a null sender, state Success and ids [5] gives
     * true.
     */
    val isSuggestionsVisibleSF = combine(
        suggestionsMSF,
        dataRepository.messagesDao.getAllMessagesFlow(),
        chatSyncStateMSF,
    ) { suggestions, messages, chatSyncState ->
        val lastMessageId = messages.lastOrNull()
        chatSyncState!= SyncState.InProgress && suggestions.isNotEmpty() && lastMessageId?.sender == null && !lastMessageId?.text.isNullOrEmpty()
    }
        .flowOn(Dispatchers.IO).stateIn(
            viewModelScope,
            started = SharingStarted.Lazily, false
        )

    val messageMSF = MutableStateFlow<String?>(null)
    val messageSF: StateFlow<String?> = messageMSF.asStateFlow()

    /**
     * Any non-empty string counts, whitespace included; blank text is rejected later in
     * checkAndSend.
     */
    val isMessageNotEmptySF = messageMSF.map { message ->
        if (message.isNullOrEmpty())
            false
        else
            true
    }
        .flowOn(Dispatchers.IO).stateIn(
            viewModelScope,
            started = SharingStarted.Lazily, false
        )

    init {
        // collectLatest cancels the running poll loop when a new last message arrives, so only the
        // loop for the newest message runs.
        viewModelScope.launch {
            dataRepository.messagesDao.getLastMessageFlow()
                .collectLatest {
                    Timber.d(
                        "ChatVM-TAG, " +
                                        "init, " +
                                        "dataRepository.getLastMessageFlow().collectLatest" +
                                        "\nit?.sender: ${it?.sender}"
                    )
                    // A last message without a sender starts no polling.
                    if (it?.sender == null)
                        return@collectLatest
                    delay(3000)
                    // Polls the remote until a newer last message cancels this collector
                    while (true) {
                        val nonSyncedEventsCount =
                            dataRepository.getNotSyncedMessagesCount()
                        Timber.d(
                            "ChatVM-TAG, " +
                                            "init, " +
                                            "dataRepository.getLastMessageFlow().collectLatest" +
                                            "\nnonSyncedEventsCount: $nonSyncedEventsCount"
                        )
                        // Unsent local messages are pushed first, with a 1 s pause before remote
                        // messages are pulled.
                        if (nonSyncedEventsCount != 0) {
                            dataRepository.syncLocalToRemoteMessages()
                            delay(1000L)
                        }
                        dataRepository.syncRemoteToLocalMessages()
                        if (it?.sender == null)
                            return@collectLatest
                        delay(3000)
                    }
                }
        }

        // Pulls remote messages once when the view model is created.
        viewModelScope.launch {
            chatSyncStateMSF.value = SyncState.InProgress
            chatSyncStateMSF.emit(
                dataRepository.syncRemoteToLocalMessages()
            )
        }
    }

    fun syncLocalToRemoteMessages() {
        viewModelScope.launch {
            chatSyncStateMSF.value = SyncState.InProgress
            chatSyncStateMSF.emit(
                dataRepository.syncLocalToRemoteMessages()
            )
        }
    }

    private suspend fun sendChatMessage(message: String) {
        Timber.d(
            "ChatVM-TAG, " +
                            "sendChatMessage()" +
                            "\nmessage: $message"
        )
        chatSyncStateMSF.value = SyncState.InProgress
        // Stored locally as not sent before the network call, so the message stays in the list if
        // sending fails.
        dataRepository.saveNotSentMessage(message = message, greet = false)
        val syncState = dataRepository.sendChatMessage(message)
        chatSyncStateMSF.value = syncState
        // On GenericError background sync work is enqueued; any result other than Success ends
        // here and stays in the state flow.
        if (syncState == SyncState.GenericError)
            dataRepository.enqueueSyncMessagesWork()
        if (syncState != SyncState.Success)
            return
        chatSyncStateMSF.value = SyncState.InProgress
        delay(1000L)
        // The reply pull runs in its own coroutine after a 1 s pause, so sendChatMessage returns
        // without waiting for it.
        viewModelScope.launch {
            chatSyncStateMSF.value = SyncState.InProgress
            chatSyncStateMSF.emit(
                dataRepository.syncRemoteToLocalMessages()
            )
        }
    }

    /**
     * A default Channel has no buffer, so send suspends until the screen collects the event.
     */
    private val _goToPremiumEvent = Channel<Unit>()
    val goToPremiumEvent = _goToPremiumEvent.receiveAsFlow()

    private val _hideKeyboardEvent = Channel<Unit>()
    val hideKeyboardEvent = _hideKeyboardEvent.receiveAsFlow()

    private val _showToastEvent = Channel<Unit>()
    val showToastEvent = _showToastEvent.receiveAsFlow()

    fun checkAndSend(text: String, suggestionResId: Int?) {
        val current = System.currentTimeMillis()
        if (current - latest >= 1000L) {
            Timber.d(
                "ChatVM-TAG, " +
                                "checkAndSend()" +
                                "\ntext: $text"
            )
            viewModelScope.launch {
                // Free users with 3 or more sender messages get the premium event instead of
                // sending; with a count of 2 the message is sent.
                if (
                    (isGetPremiumVisibleSF.value) &&
                    (userMessagesCountSF.value >= 3)
                ) {
                    _goToPremiumEvent.send(Unit)
                } else {
                    chatSyncStateMSF.value = SyncState.InProgress
                    // Blank text clears the InProgress state and asks for a toast.
                    if (text.isBlank()) {
                        chatSyncStateMSF.value = null
                        _showToastEvent.send(Unit)
                    } else {
                        _hideKeyboardEvent.send(Unit)
                        suggestionResId?.let {
                            // The used suggestion id is removed from the stored list and the flow;
                            // removing an id not in the list leaves it unchanged.
                            val suggestionsIdsList = shPreferences.getSuggestionsIdsList() - it
                            shPreferences.setSuggestionsIdsList(suggestionsIdsList)
                            suggestionsMSF.value = suggestionsIdsList
                        }
                        // Clears the input field before the message is sent.
                        setCurrentMessage("")
                        sendChatMessage(text)
                    }
                }
            }
            // Set when the call is accepted, before the launched coroutine finishes.
            latest = current
        }
    }

    fun setCurrentMessage(query: String) {
        // The value changes inside a coroutine, so messageSF updates after this method returns.
        viewModelScope.launch {
            Timber.d("searchRocks $query")
            messageMSF.value = query
        }
    }
}
