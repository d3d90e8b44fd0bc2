/*
 * Wraps the remote rock, zodiac and classification APIs plus the local messages DAO behind suspend
 * calls that turn each network result into a Res (Success or Failure) or a SyncState, logging
 * failures with Timber instead of throwing. Some successful results are also pushed into
 * StateFlows (classification result, stone details, profile), so observers see the latest value.
 * loadCategories chains the tag, rock and zodiac calls to build stoneCategories with a price
 * ceiling per category. Chat messages are kept in the local table with a synced flag. They are
 * pushed by sendChatMessage or syncLocalToRemoteMessages and pulled by syncRemoteToLocalMessages,
 * all sharing the lazily resolved chatId, while enqueueSyncMessagesWork schedules a SyncWorker to
 * try again later.
 */
package com.velmevik.stonestwo.data.remote.rocks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.velmevik.stonestwo.data.local.UiDataRepository
import com.velmevik.stonestwo.data.local.db.dao.MessagesDao
import com.velmevik.stonestwo.data.local.db.entities.MessageEntity
import com.velmevik.stonestwo.data.model.SyncState
import com.velmevik.stonestwo.data.remote.SyncWorker
import com.velmevik.stonestwo.data.remote.classification.ClassificationApi
import com.velmevik.stonestwo.data.remote.pojo.ChatMessageBody
import com.velmevik.stonestwo.data.remote.pojo.ChatStartBody
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.remote.pojo.CollectionPostBody
import com.velmevik.stonestwo.data.remote.pojo.CollectionPostResponse
import com.velmevik.stonestwo.data.remote.pojo.ClassificationHistoryResultDto
import com.velmevik.stonestwo.data.remote.pojo.PostClassificationResponse
import com.velmevik.stonestwo.data.remote.pojo.ProfileResponse
import com.velmevik.stonestwo.data.remote.pojo.RockTagDto
import com.velmevik.stonestwo.data.remote.pojo.StoneDetailsDto
import com.velmevik.stonestwo.data.remote.pojo.StoneShortDto
import com.velmevik.stonestwo.data.remote.pojo.WishListResult
import com.velmevik.stonestwo.data.remote.pojo.WishlistAdd
import com.velmevik.stonestwo.data.remote.pojo.ZodiacDetailsResponse
import com.velmevik.stonestwo.data.remote.zodiac.ZodiacApi
import com.velmevik.stonestwo.data.result.Failure
import com.velmevik.stonestwo.data.result.Res
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.presentation.home.StoneCategory
import com.velmevik.stonestwo.presentation.search.SearchViewModel.Companion.TAG_ALL_STONES_ID
import com.velmevik.stonestwo.presentation.search.SearchViewModel.Companion.TAG_ZODIAC_STONES_ID
import com.velmevik.stonestwo.utils.retrieveLocalFile
import com.stonecheck.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * tagsCache, chatId and stoneCategories are plain vars on this instance. The suspend methods below
 * write them and later calls read them back, so their values are whatever the last completed call
 * left behind.
 */
class DataRepository(
    val context: Context,
    val apiInterface: ApiInterface,
    val zodiacApi: ZodiacApi,
    val classificationApi: ClassificationApi,
    val uiDataRepository: UiDataRepository,
    val messagesDao: MessagesDao,
) {

    /**
     * Both postClassification and getClassificationHistoryById write this, so it holds whichever
     * of the two succeeded last. It is null until the first success, and a failed call leaves the
     * previous value in place.
     */
    val postClassificationResponseMSF = MutableStateFlow<PostClassificationResponse?>(null)
    val postClassificationResponseSF: StateFlow<PostClassificationResponse?> =
        postClassificationResponseMSF.asStateFlow()

    /**
     * Written only by getRockById on success; a failed lookup keeps showing the previously loaded
     * stone.
     */
    val stoneDetailsMSF = MutableStateFlow<StoneDetailsDto?>(null)
    val stoneDetailsSF: StateFlow<StoneDetailsDto?> = stoneDetailsMSF.asStateFlow()

    /**
     * Written only by getProfile on success; a failed request leaves the last profile here.
     */
    val profileMSF = MutableStateFlow<ProfileResponse?>(null)
    val profileSF: StateFlow<ProfileResponse?> = profileMSF.asStateFlow()

    /**
     * Filled by the first successful getRocksTags and never cleared in this class, so later calls
     * return the same list without a request. After a failure it stays null, so the next call asks
     * the server again.
     */
    var tagsCache: List<RockTagDto>? = null

    /**
     * Null until it is resolved from the first entry of getChats or set by startChat. The chat
     * methods below fill it before they use it with the !! operator, and a greet row in
     * syncLocalToRemoteMessages overwrites it with a freshly started chat.
     */
    var chatId: Int? = null

    /**
     * These two categories always come first in stoneCategories. Their names are read from string
     * resources once, when the repository is built, and their upToCost stays empty until
     * loadCategories copies them with a computed value.
     */
    val defaultCategories: List<StoneCategory> = listOf(
        StoneCategory(
            id = TAG_ALL_STONES_ID,
            name = uiDataRepository.appContext.getString(R.string.all_stones_tag),
            image = R.drawable.ic_all_stones,
            imageTintLight = 0xFFE7EFFC,
            upToCost = "",
            imageTintDark = 0xFF577FBF
        ),
        StoneCategory(
            id = TAG_ZODIAC_STONES_ID,
            name = uiDataRepository.appContext.getString(R.string.zodiac_stones_tag),
            image = R.drawable.ic_zodiac_stones_tag,
            imageTintLight = 0xFFFBE2E6,
            upToCost = "",
            imageTintDark = 0xFFC14D5F
        )
    )

    /**
     * Stays empty until loadCategories gets a successful tag list, then holds the two default
     * categories followed by one per tag. If loading the tags fails, the old value is kept.
     */
    var stoneCategories: List<StoneCategory> = listOf()

    /**
     * The result is Success(true) only when the stone id in the response equals the requested one.
     * A response that names another stone still counts as Success, but with false. Any Throwable
     * from the call becomes a Failure.
     */
    suspend fun addToWishList(stoneId: Int): Res<Boolean> {
        try {
            Timber.d("DataRepositoryImpl-TAG, addToWishList()\nid: $stoneId")
            val response = apiInterface.addToWishList(WishlistAdd(stone = stoneId))
            Timber.d("DataRepositoryImpl-TAG, addToWishList()\nid: $stoneId\nresponse: $response")
            return Success(response.stone == stoneId)
        } catch (t: Throwable) {
            Timber.e("DataRepositoryImpl-TAG, addToWishList()\nid: $stoneId\nThrowable: $t")
            return Failure(t)
        }
    }

    /**
     * Reports only the outcome as a SyncState. Nothing from the response is read, and any
     * Exception maps to GenericError.
     */
    suspend fun deleteCollection(collectionId: Int): SyncState {
        return try {
            apiInterface.deleteCollection(collectionId)
            SyncState.Success
        } catch (ex: Exception) {
            Timber.e(
                "DataRepository-TAG, " +
                "deleteCollection(collectionId: $collectionId)\nException: ${ex.stackTraceToString()}"
            )
            SyncState.GenericError
        }
    }

    /**
     * Same shape as deleteCollection: the id is forwarded unchanged, and any Exception maps to
     * GenericError.
     */
    suspend fun deleteCollectionPhoto(collectionId: Int): SyncState {
        return try {
            apiInterface.deleteCollectionPhoto(collectionId)
            SyncState.Success
        } catch (ex: Exception) {
            Timber.e(
                "DataRepository-TAG, " +
                "deleteCollectionPhoto(collectionId: $collectionId)\nException: ${ex.stackTraceToString()}"
            )
            SyncState.GenericError
        }
    }

    /**
     * Schedules a one-off SyncWorker under the shared tag. Because it waits on the WorkManager
     * future, it should be called off the main thread even though suspend callers below invoke it
     * directly.
     */
    fun enqueueSyncMessagesWork() {
        val workManager = WorkManager.getInstance(context)

        // `get()` blocks the calling thread until WorkManager answers. Any waiting sync for the tag
        // stops a new one from being queued; a running or finished sync does not.
        val workInfos = workManager.getWorkInfosByTag(SYNC_MESSAGES_WORKER_NAME).get()

        // Only schedule a new sync when none is already waiting
        if (workInfos.none { it.state == WorkInfo.State.ENQUEUED }) {
            // The worker starts only while a connected network is available, so offline attempts
            // wait instead of failing.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // With BACKOFF_DELAY set to 5, the first run starts after 5 seconds. If the worker
            // asks for a retry, the exponential policy waits 5 seconds, then 10, then 20, and so
            // on.
            val workerRequest: WorkRequest =
                OneTimeWorkRequestBuilder<SyncWorker>()
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        BACKOFF_DELAY,
                        TimeUnit.SECONDS
                    )
                    .addTag(SYNC_MESSAGES_WORKER_NAME)
                    .setInitialDelay(BACKOFF_DELAY, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build()

            // This is a plain enqueue, not unique work, so the ENQUEUED check above is the only
            // thing that stops duplicate requests from piling up.
            workManager.enqueue(workerRequest)
        }
    }

    /**
     * Requests a single page of up to 500 entries and rewrites each createdAt from an ISO
     * date-time into day.month.year with a four-digit year. If any entry's date fails to parse,
     * the whole call becomes a Failure.
     */
    suspend fun getClassificationHistory(): Res<List<ClassificationHistoryResultDto>> {
        val formatterFrom: DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd.MM.uuuu")

        return try {
            // LocalDate.parse keeps only the date fields of the ISO timestamp and drops the time
            // and any offset, without converting to the device's zone.
            val result = classificationApi.getClassificationHistory(500, null).results
                .map { it.copy(createdAt = LocalDate
                    .parse(it.createdAt, DateTimeFormatter.ISO_DATE_TIME)
                    .format(formatterFrom)
                )}
            Success(result)
        } catch (t: Throwable) {
            Timber.e("Res-TAG, asResult()\nThrowable: ${t.stackTraceToString()}")
            Failure(t)
        }
    }

    /**
     * Besides returning the entry, it publishes it through postClassificationResponseMSF, so
     * screens that observe a fresh classification show this older one the same way.
     */
    suspend fun getClassificationHistoryById(id: Int): Res<PostClassificationResponse> {
        return try {
            val response = classificationApi.getClassificationHistoryById(id)
            postClassificationResponseMSF.value = response
            Success(response)
        } catch (t: Throwable) {
            Timber.e("Res-TAG, asResult()\nThrowable: ${t.stackTraceToString()}")
            Failure(t)
        }
    }

    /**
     * Pages hold 100 items. The first request sends a null offset, and each later page uses limit
     * * page, for example 100 and then 200. If any page fails, everything gathered so far is
     * dropped and a Failure is returned.
     */
    suspend fun getCollectionsList(): Res<List<CollectionItemDto>> {
        try {
            val limit = 100
            var page = 0
            var callsResponse = apiInterface.getCollection(limit, null)
            var result = callsResponse.results
            // Follow the pagination until the server reports no next page
            while (callsResponse.next != null) {
                page++
                val offset = limit * page
                callsResponse = apiInterface.getCollection(limit, offset)
                // result is a read-only List, so += builds a new list each time and reassigns the
                // var.
                result += callsResponse.results
            }
            return Success(result)
        } catch (t: Throwable) {
            Timber.e("DataRepository-TAG, getCollectionsList()\nThrowable: ${t.stackTraceToString()}")
            return Failure(t)
        }
    }

    /**
     * Counts the unsynced rows by loading all of them and taking the size of the list.
     */
    suspend fun getNotSyncedMessagesCount(): Int {
        return messagesDao.getNotSynced().size
    }

    /**
     * Unlike most methods here, it returns null instead of a Failure on error, and profileMSF
     * keeps its previous value.
     */
    suspend fun getProfile(): ProfileResponse? {
        return try {
            val response = apiInterface.getProfile()
            profileMSF.value = response
            response
        } catch (ex: Exception) {
            Timber.e("DataRepository-TAG, getProfile() Exception: ${ex.stackTraceToString()}")
            null
        }
    }

    /**
     * On success the details are also published through stoneDetailsMSF for observers.
     */
    suspend fun getRockById(id: Int): Res<StoneDetailsDto> {
        return try {
            val response = apiInterface.getRockById(id)
            stoneDetailsMSF.value = response
            Success(response)
        } catch (t: Throwable) {
            Timber.e("Res-TAG, asResult()\nThrowable: ${t.stackTraceToString()}")
            Failure(t)
        }
    }

    /**
     * Makes one request with a limit of 500 and no offset. Only that first page is returned,
     * because the next link is not followed.
     */
    suspend fun getRocks(
        search: String?,
        tags: Long?,
    ): Res<List<StoneShortDto>> {
        try {
            val response = apiInterface.getRocks(search, tags, 500, null)
            return Success(response.results)
        } catch (t: Throwable) {
            Timber.e("DataRepositoryImpl-TAG, getRocks()\nThrowable: ${t.stackTraceToString()}")
            return Failure(t)
        }
    }

    /**
     * The early return inside let skips the network entirely once the cache is filled.
     */
    suspend fun getRocksTags(): Res<List<RockTagDto>> {
        try {
            tagsCache?.let { return Success(it) }
            val result = apiInterface.getRocksTags().results
            tagsCache = result
            return Success(result)
        } catch (t: Throwable) {
            Timber.e("DataRepositoryImpl-TAG, getRocksTags()\nThrowable: ${t.stackTraceToString()}")
            return Failure(t)
        }
    }

    /**
     * Like getRocks, it returns only the first page of up to 500 entries.
     */
    suspend fun getWishList(): Res<List<WishListResult>> {
        return try {
            val response = apiInterface.getWishList(500, null)
            Success(response.results)
        } catch (t: Throwable) {
            Timber.e("Res-TAG, asResult()\nThrowable: ${t.stackTraceToString()}")
            Failure(t)
        }
    }

    /**
     * All zodiac details come from one call to getZodiacVerbose, which has no paging arguments.
     */
    suspend fun getZodiacs(): Res<List<ZodiacDetailsResponse>> {
        try {
            val result = zodiacApi.getZodiacVerbose().results
            return Success(result)
        } catch (t: Throwable) {
            Timber.e("DataRepositoryImpl-TAG, getZodiacs()\nThrowable: ${t.stackTraceToString()}")
            return Failure(t)
        }
    }

    /**
     * Takes the text after the first '$', removes commas and parses it as an Int; for example
     * "$1,200" becomes 1200. Entries that are null or don't parse are skipped, so a value that
     * still contains '+' is ignored here. The highest price, or null when none parse, goes to
     * getUpToCostString. A Failure or null result gives an empty string.
     */
    private fun rocksUpToCost(res: Res<List<StoneShortDto>>?): String {
        val maxPrice = when (res) {
            is Success -> {
                res.value.mapNotNull {
                    it.pricePerCaratTo?.substringAfter('$')?.replace(",", "")
                        ?.toIntOrNull()
                }.maxOrNull()
            }
            else -> return ""
        }
        return uiDataRepository.getUpToCostString(maxPrice)
    }

    /**
     * Takes the text after the last '$', removes commas and '+', and parses it; for example "$10 -
     * $1,500+" becomes 1500. The maximum is taken per zodiac sign and then over all signs. Signs
     * with no parsable price drop out, and a non-Success result gives an empty string.
     */
    private fun zodiacUpToCost(res: Res<List<ZodiacDetailsResponse>>?): String {
        val maxPrice = when (res) {
            is Success -> {
                res.value.mapNotNull { details ->
                    details.stones.mapNotNull {
                        it.stone.pricePerCarat?.substringAfterLast('$')
                            ?.replace(",", "")?.replace("+", "")?.toIntOrNull()
                    }.maxOrNull()
                }.maxOrNull()
            }
            else -> return ""
        }
        return uiDataRepository.getUpToCostString(maxPrice)
    }

    /**
     * Runs the requests one after another: one for the tags, one getRocks per tag, then one
     * getRocks and one getZodiacs for the two defaults. When a single rock or zodiac call fails,
     * only that category's upToCost becomes empty. When the tag call fails, stoneCategories is
     * left untouched.
     */
    suspend fun loadCategories() {
        Timber.d("DataRepositoryImpl-TAG, loadCategories()")

        val loadedTags = getRocksTags()
        Timber.d("DataRepositoryImpl-TAG, loadCategories()\nloadedTags: $loadedTags")

        when (loadedTags) {
            is Success -> {
                val loadedCategories = loadedTags.value.map { tag ->

                    val rocks = getRocks(null, tag.id)
                    val upTo = rocksUpToCost(rocks)

                    StoneCategory(
                        id = tag.id,
                        name = tag.name,
                        image = when (tag.id) {
                            // Only tag ids 1 and 2 have their own icon and tints. Any other id
                            // logs an error and falls back to the values in the else branches.
                            1L -> R.drawable.ic_rdfl
                            2L -> R.drawable.ic_ant
                            else -> {
                                Timber.e("Unknown tag id")
                                R.drawable.ic_all_stones
                            }
                        },
                        imageTintLight = when (tag.id) {
                            1L -> 0xFFFFEBD0
                            2L -> 0xFFD4ECEB
                            else -> {
                                Timber.e("Unknown tag id")
                                0xFFE7EFFC
                            }
                        },
                        upToCost = upTo,
                        imageTintDark = when (tag.id) {
                            1L -> 0xFFD9881A
                            2L -> 0xFF2B908C
                            else -> {
                                Timber.e("Unknown tag id")
                                0xFFFFFFFF
                            }
                        }
                    )
                }

                // The All Stones entry uses the highest price of the unfiltered rock list. The
                // zodiac entry uses zodiacUpToCost over the zodiac details.
                val defaultCategoriesWithUpTo = defaultCategories.map { category ->
                    when (category.id) {
                        TAG_ALL_STONES_ID -> {
                            val rocks = getRocks(null, null)
                            val upTo = rocksUpToCost(rocks)
                            category.copy(upToCost = upTo)
                        }

                        TAG_ZODIAC_STONES_ID -> {
                            val zodiacs = getZodiacs()
                            val upTo = zodiacUpToCost(zodiacs)
                            category.copy(upToCost = upTo)
                        }

                        else -> category
                    }
                }

                Timber.d("DataRepositoryImpl-TAG, loadCategories()\ndefaultCategoriesWithUpTo: $defaultCategoriesWithUpTo\nloadedCategories: $loadedCategories")

                // The default categories are placed before the tag categories, so they show first.
                stoneCategories = defaultCategoriesWithUpTo.plus(loadedCategories)
            }
            else -> {
            }
        }
    }

    suspend fun postClassification(path: String): Res<PostClassificationResponse> {
        try {
            val file = retrieveLocalFile(context, path)
                ?: return Failure(Throwable("File not found"))

            val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The file's name is used both as the form field name and as the uploaded filename.
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData(file.name, file.name, requestFile)

            val response = classificationApi.postClassification(body)

            postClassificationResponseMSF.value = response
            return Success(response)
        } catch (t: Throwable) {
            Timber.e("Res-TAG, asResult()\nThrowable: ${t.stackTraceToString()}")
            return Failure(t)
        }
    }

    /**
     * The request body carries only the stone and request ids, with latitude, longitude and name
     * sent as null. Unlike most methods here, it catches Exception rather than Throwable.
     */
    suspend fun postCollection(
        stoneId: Int,
        requestId: Int,
        height: String? = null,
        length: String? = null,
        weight: String? = null,
    ): Res<CollectionPostResponse> {
        return try {
            Timber.d("DataRepository-TAG, postCollection()\nstoneId: $stoneId\nrequestId: $requestId")
            val response = apiInterface.postCollection(
                CollectionPostBody(
                    stone = stoneId,
                    request = requestId,
                    latitude = null,
                    longitude = null,
                    name = null
                )
            )
            Timber.d("DataRepository-TAG, postCollection()\nresponse.id: ${response.id}\nresponse.stoneId: ${response.stoneId}")
            Success(response)
        } catch (ex: Exception) {
            Timber.e(
                "DataRepository-TAG, " +
                "postCollection(stoneId: $stoneId, requestId: $requestId)\nException: ${ex.stackTraceToString()}"
            )
            Failure(ex)
        }
    }

    /**
     * The Boolean comes from the HTTP status of the raw response, so a non-2xx reply that doesn't
     * throw yields Success(false) rather than a Failure.
     */
    suspend fun removeFromWishList(stoneId: Int): Res<Boolean> {
        return try {
            val response = apiInterface.removeFromWishList(stoneId)
            Success(response.raw().isSuccessful)
        } catch (t: Throwable) {
            Timber.e("Res-TAG, asResult()\nThrowable: ${t.stackTraceToString()}")
            Failure(t)
        }
    }

    /**
     * Stores the row as unsynced, with sender set to the DAO's last id, or 0 when getLastId
     * returns null. A greet row is later turned into a chat start instead of a sent message.
     * Errors are only logged, so the caller can't tell whether the row was saved.
     */
    suspend fun saveNotSentMessage(message: String, greet: Boolean) {
        try {
            Timber.d("DataRepository-TAG, saveNotSentMessage()\nmessage: $message")
            val lastId = messagesDao.getLastId() ?: 0
            messagesDao.insertMessage(
                MessageEntity(
                    sender = lastId,
                    text = message,
                    isSynced = false,
                    greet = greet
                )
            )
        } catch (ex: Exception) {
            Timber.e("DataRepository-TAG, saveNotSentMessage(). Exception: ${ex.stackTraceToString()}")
        }
    }
    /**
     * chatId is resolved in order: the cached value, then the first chat from getChats, then a new
     * chat from startChat. If starting fails, an empty greet row is stored and a sync is
     * scheduled, but the message text itself is not saved here.
     */
    suspend fun sendChatMessage(message: String): SyncState {
        return try {
            Timber.d("DataRepository-TAG, sendChatMessage()\nmessage: $message")
            if (chatId == null) {
                val chat = apiInterface.getChats().results.firstOrNull()
                if (chat != null)
                    chatId = chat.id
                else {
                    val startChatState = startChat()
                    if (startChatState == SyncState.GenericError) {
                        saveNotSentMessage("", true)
                        enqueueSyncMessagesWork()
                        return SyncState.GenericError
                    }
                }
            }
            val syncedMessage =
                apiInterface.sendChatMessage(chatId!!, ChatMessageBody(message))
            // The local row is marked synced only when the server echoes non-empty text and a
            // sender. Otherwise local rows stay as they were, yet the call still reports Success.
            if (syncedMessage.text.isNotEmpty()) {
                syncedMessage.sender?.let {
                    messagesDao.markSynced(
                        text = syncedMessage.text,
                        sender = it
                    )
                }
            }
            SyncState.Success
        } catch (ex: Exception) {
            Timber.e("DataRepository-TAG, sendChatMessage(). Exception: ${ex.stackTraceToString()}")
            SyncState.GenericError
        }
    }

    /**
     * Opens a chat with a default ChatStartBody and caches its id in chatId for the send calls
     * that follow.
     */
    suspend fun startChat(): SyncState {
        return try {
            Timber.d("DataRepository-TAG, startChat()")
            val response = apiInterface.startChat(ChatStartBody())
            chatId = response.id
            SyncState.Success
        } catch (ex: Exception) {
            Timber.e("DataRepository-TAG, startChat(). Exception: ${ex.stackTraceToString()}")
            SyncState.GenericError
        }
    }


    /**
     * Walks the unsynced rows that were loaded once at the start. An exception stops the loop, so
     * rows handled earlier stay synced and the rest wait for the next run. Rows with a null sender
     * are skipped without being marked.
     */
    suspend fun syncLocalToRemoteMessages(): SyncState {
        try {
            Timber.d("DataRepository-TAG, syncLocalToRemoteMessages()")
            val notSyncedMessages = messagesDao.getNotSynced()
            notSyncedMessages.forEach { messageEntity ->
                if (messageEntity.greet) {
                    // A greet row always opens a new chat and replaces chatId, even when one is
                    // already cached. A failure here goes to the outer catch and ends the whole
                    // sync.
                    val response = apiInterface.startChat(ChatStartBody())
                    chatId = response.id
                    // Greet rows are saved with empty text, so they are matched here by empty text
                    // and their sender.
                    messagesDao.markSynced("", messageEntity.sender)
                    // return@forEach only moves on to the next row, like continue in a loop.
                    return@forEach
                }

                messageEntity.sender?.let {
                    if (chatId == null) {
                        val list = apiInterface.getChats().results
                        val chat = list.firstOrNull()
                        Timber.d("DataRepository-TAG, syncLocalToRemoteMessages()\nchat: $chat")
                        if (chat == null) {
                            val startChatState = startChat()
                            if (startChatState == SyncState.GenericError) {
                                // The greet row added here is not in the list already being
                                // walked, so it is handled on a later run.
                                saveNotSentMessage("", true)
                                enqueueSyncMessagesWork()
                                return SyncState.GenericError
                            } else
                                delay(1000)
                        } else
                            chatId = chat.id
                    }
                    val syncedMessage =
                        apiInterface.sendChatMessage(chatId!!, ChatMessageBody(messageEntity.text))
                    // As in sendChatMessage, only a non-empty echo with a sender marks the local
                    // row as synced.
                    if (syncedMessage.text.isNotEmpty()) {
                        syncedMessage.sender?.let { sender ->
                            messagesDao.markSynced(
                                text = syncedMessage.text,
                                sender = sender
                            )
                        }
                    }
                }
            }
            return SyncState.Success
        } catch (ex: Exception) {
            Timber.e("DataRepository-TAG, syncLocalToRemoteMessages(). Exception: ${ex.stackTraceToString()}")
            return SyncState.GenericError
        }
    }

    /**
     * Always asks the server for the chat list instead of trusting the cached chatId, and
     * refreshes chatId from the first chat. If there is none, it starts a chat and waits one
     * second before reading messages.
     */
    suspend fun syncRemoteToLocalMessages(): SyncState {
        try {
            Timber.d("DataRepository-TAG, syncRemoteToLocalMessages()")

            val list = apiInterface.getChats().results
            val chat = list.firstOrNull()
            Timber.d("DataRepository-TAG, syncRemoteToLocalMessages()\nchat: $chat")
            if (chat == null) {
                val startChatState = startChat()
                if (startChatState == SyncState.GenericError) {
                    saveNotSentMessage("", true)
                    enqueueSyncMessagesWork()
                    return SyncState.GenericError
                } else
                    delay(1000)
            } else
                chatId = chat.id

            val remoteMessages = apiInterface.getChatMessages(chatId!!).messages
            // Every remote message becomes a row already flagged as synced. greet is not passed,
            // so the entity's default value applies.
            val messageEntities = remoteMessages.map {
                MessageEntity(
                    sender = it.sender,
                    text = it.text,
                    isSynced = true
                )
            }
            // The DAO receives the full remote message list in a single call.
            messagesDao.updateMessages(messageEntities)
            return SyncState.Success
        } catch (ex: Exception) {
            Timber.e("DataRepository-TAG, syncRemoteToLocalMessages(). Exception: ${ex.stackTraceToString()}")
            return SyncState.GenericError
        }
    }

    /**
     * The tag string is used both to look up existing work and to tag new requests, so the two
     * must stay the same.
     */
    companion object {
        private const val SYNC_MESSAGES_WORKER_NAME = "SYNC_MESSAGES_WORKER_NAME"
        /**
         * BACKOFF_DELAY is in seconds. It serves both as the initial delay and as the base of the
         * exponential backoff.
         */
        private const val BACKOFF_DELAY = 5L
    }
}
