// A stand-in for the app's backend, which can't be had here: an in-memory HTTP server answering the
// calls of the app's Retrofit interfaces (auth, rocks, wishlist, collection, profile, chats, articles,
// zodiac, classification) under /api/, with the catalogue from seed.json. Tests start it in-process.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

private class HttpError(val status: Int, message: String) : Exception(message)

private class Resp(val status: Int, val body: ByteArray?, val type: String = "application/json; charset=utf-8")

private class UserPhoto(val id: Int, val image: String, val latitude: String?, val longitude: String?, val name: String?)
private class CollectionItem(val id: Int, val stone: Int, val createdAt: String) {
    val photos = mutableListOf<UserPhoto>()
}
private class Match(val id: Int, val stone: Int, val chance: String)
private class Classification(val id: Int, val createdAt: String, val matches: List<Match>)
private class Message(val id: Int, val sender: Int?, val text: String, val createdAt: String)
private class Chat(val id: Int, val createdAt: String) {
    val messages = mutableListOf<Message>()
}

private class Account(val id: Int, val username: String, val password: String, val token: String) {
    val wishlist = LinkedHashMap<Int, Int>() // stone id -> wishlist entry id
    val collection = mutableListOf<CollectionItem>()
    val classifications = mutableListOf<Classification>()
    val chats = mutableListOf<Chat>()
    val devices = mutableListOf<Map<String, Any?>>()
}

/** One request: its path below /api/ without the trailing slash, query, body and (once checked) user. */
private class Ctx(val method: String, val path: String, val rawPath: String, val query: Map<String, String>,
                  val contentType: String?, val body: ByteArray) {
    lateinit var user: Account
    var pathMatched = false

    fun intQuery(key: String): Int? =
        query[key]?.let { it.toIntOrNull() ?: throw HttpError(400, "$key must be a whole number") }

    /** Int path parameters when method and pattern ("rocks/{id}") both match, else null. */
    fun on(method: String, pattern: String): List<Int>? {
        val re = Regex(pattern.replace("{id}", "(\\d+)").replace(".", "\\."))
        val m = re.matchEntire(path) ?: return null
        pathMatched = true
        return if (method == this.method) m.groupValues.drop(1).map { it.toInt() } else null
    }

    fun json(): JsonObject = if (body.isEmpty()) JsonObject() else
        runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull()
            ?: throw HttpError(400, "a JSON object body is expected")
}

private fun JsonObject.value(key: String) = get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }
private fun JsonObject.str(key: String): String? = value(key)?.asString
private fun JsonObject.int(key: String): Int? =
    value(key)?.let { runCatching { it.asInt }.getOrNull() ?: throw HttpError(400, "$key must be a whole number") }
private fun JsonObject.bool(key: String): Boolean? = value(key)?.let { it.asString.toBoolean() }

class StubServer(seedPath: String = "stubs/server/seed.json") {
    private val seed = Seed.load(seedPath)
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val accounts = mutableListOf<Account>()
    private val uploads = HashMap<Int, Pair<ByteArray, String>>() // classification id -> image, type
    private val counters = HashMap<String, Int>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var origin = ""

    /** Starts on a free port of "localhost" and returns the base URL, e.g. http://localhost:PORT/api/. */
    @Synchronized
    fun start(): String {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        val ex = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        executor = ex
        origin = "http://localhost:${s.address.port}"
        return "$origin/api/"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(ex: HttpExchange) {
        val resp = try {
            val body = ex.requestBody.readBytes()
            synchronized(this) { route(ex, body) }
        } catch (e: HttpError) {
            json(e.status, mapOf("detail" to e.message))
        } catch (e: Exception) {
            json(500, mapOf("detail" to e.toString()))
        }
        ex.responseHeaders.set("Content-Type", resp.type)
        if (resp.body == null) {
            ex.sendResponseHeaders(resp.status, -1)
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.size.toLong())
            ex.responseBody.write(resp.body)
        }
        ex.close()
    }

    private fun json(status: Int, value: Any?) = Resp(status, gson.toJson(value).toByteArray(Charsets.UTF_8))
    private val noContent = Resp(204, null)

    private fun route(ex: HttpExchange, body: ByteArray): Resp {
        val raw = ex.requestURI.rawPath
        if (!raw.startsWith("/api/")) throw HttpError(404, "Not found.")
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
        val c = Ctx(ex.requestMethod.uppercase(), raw.removePrefix("/api/").trimEnd('/'), raw, query,
            ex.requestHeaders.getFirst("Content-Type"), body)

        // Images need no token: the app's image loader sends none.
        Regex("media/solid/([0-9A-Fa-f]{6})\\.png").matchEntire(c.path)?.takeIf { c.method == "GET" }?.let {
            return Resp(200, Colors.solidPng(Colors.parse(it.groupValues[1])), "image/png")
        }
        c.on("GET", "media/uploads/{id}")?.let { (id) ->
            val (bytes, type) = uploads[id] ?: throw HttpError(404, "Not found.")
            return Resp(200, bytes, type)
        }
        c.on("POST", "auth/login")?.let { return login(c) }
        c.on("POST", "auth/sign-up")?.let { return signUp(c) }

        val token = ex.requestHeaders.getFirst("Authorization")?.trim()
            ?.takeIf { it.startsWith("Token ") }?.removePrefix("Token ")?.trim()
        c.user = accounts.firstOrNull { it.token == token }
            ?: throw HttpError(401, if (token == null) "Authentication credentials were not provided." else "Invalid token.")

        c.on("POST", "push/fcm_devices")?.let { return addDevice(c) }
        c.on("GET", "rocks")?.let { return rocks(c) }
        c.on("GET", "rocks/tags")?.let { return json(200, page(c, seed.tags.map { tagJson(it) })) }
        c.on("GET", "rocks/wishlist")?.let { return wishlist(c) }
        c.on("POST", "rocks/wishlist")?.let { return addToWishlist(c) }
        c.on("DELETE", "rocks/{id}/remove-from-wishlist")?.let { (id) -> return removeFromWishlist(c, id) }
        c.on("GET", "rocks/{id}")?.let { (id) -> return json(200, details(stone(id, 404), c.user)) }
        c.on("GET", "collection")?.let { return json(200, page(c, c.user.collection.map { collectionJson(it, c.user) })) }
        c.on("POST", "collection")?.let { return addToCollection(c) }
        c.on("DELETE", "collection/photo/{id}")?.let { (id) -> return deleteCollectionPhoto(c, id) }
        c.on("DELETE", "collection/{id}")?.let { (id) ->
            if (!c.user.collection.removeIf { it.id == id }) throw HttpError(404, "Not found.")
            return noContent
        }
        c.on("GET", "profile")?.let { return profile(c.user) }
        c.on("GET", "chats")?.let { return json(200, page(c, c.user.chats.map { chatJson(it, c.user) })) }
        c.on("POST", "chats")?.let { return startChat(c) }
        c.on("GET", "chats/{id}")?.let { (id) ->
            val chat = chat(c, id)
            return json(200, chatJson(chat, c.user) + ("messages" to chat.messages.map { messageJson(it) }))
        }
        c.on("POST", "chats/{id}")?.let { (id) -> return sendMessage(c, chat(c, id)) }
        c.on("GET", "articles")?.let { return json(200, page(c, seed.articles.map { articleJson(it) })) }
        c.on("GET", "articles/{id}")?.let { (id) -> return articleDetails(id) }
        c.on("GET", "zodiac/verbose")?.let { return json(200, page(c, seed.zodiac.map { zodiacJson(it) })) }
        c.on("POST", "classification")?.let { return classify(c) }
        c.on("GET", "classification/history")?.let {
            return json(200, page(c, c.user.classifications.reversed().map { historyJson(it, c.user) }))
        }
        c.on("GET", "classification/history/{id}")?.let { (id) ->
            val cl = c.user.classifications.firstOrNull { it.id == id } ?: throw HttpError(404, "Not found.")
            return json(200, classificationJson(cl, c.user))
        }
        throw if (c.pathMatched) HttpError(405, "Method \"${c.method}\" not allowed.") else HttpError(404, "Not found.")
    }

    // ---- helpers ----

    private fun newId(kind: String): Int = counters.merge(kind, 1) { a, b -> a + b }!!

    private fun now(): String =
        OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    private fun img(color: Int) = "$origin/api/media/solid/${Colors.hex(color)}.png"
    private fun uploadUrl(classificationId: Int) = "$origin/api/media/uploads/$classificationId"

    private fun stone(id: Int, status: Int): SeedStone = seed.stone(id) ?: throw HttpError(status, "Unknown stone $id.")

    /** A page of a list, by limit (default 100) and offset; next/previous are URLs or null. */
    private fun page(c: Ctx, items: List<Any?>): Map<String, Any?> {
        val limit = c.intQuery("limit") ?: 100
        val offset = c.intQuery("offset") ?: 0
        if (limit < 1 || offset < 0) throw HttpError(400, "limit must be positive and offset not negative")
        fun link(o: Int) = origin + c.rawPath + "?" + (c.query + mapOf("limit" to "$limit", "offset" to "$o"))
            .entries.joinToString("&") { URLEncoder.encode(it.key, Charsets.UTF_8) + "=" + URLEncoder.encode(it.value, Charsets.UTF_8) }
        return mapOf(
            "count" to items.size,
            "next" to if (offset + limit < items.size) link(offset + limit) else null,
            "previous" to if (offset > 0) link(maxOf(0, offset - limit)) else null,
            "results" to items.drop(offset).take(limit),
        )
    }

    // ---- accounts ----

    private fun credentials(c: Ctx): Pair<String, String> {
        val o = c.json()
        val username = o.str("username")?.trim().orEmpty()
        val password = o.str("password").orEmpty()
        if (username.isEmpty() || password.isEmpty()) throw HttpError(400, "username and password are required")
        return username to password
    }

    private fun authJson(a: Account) = mapOf("token" to a.token, "user" to mapOf("id" to a.id, "username" to a.username))

    private fun login(c: Ctx): Resp {
        val (username, password) = credentials(c)
        val a = accounts.firstOrNull { it.username == username && it.password == password }
            ?: throw HttpError(400, "Unable to log in with provided credentials.")
        return json(200, authJson(a))
    }

    private fun signUp(c: Ctx): Resp {
        val (username, password) = credentials(c)
        if (accounts.any { it.username == username }) throw HttpError(400, "A user with that username already exists.")
        val a = Account(newId("user"), username, password, UUID.randomUUID().toString().replace("-", ""))
        accounts += a
        return json(201, authJson(a))
    }

    private fun addDevice(c: Ctx): Resp {
        val o = c.json()
        val token = o.str("token")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "token is required")
        val device = mapOf("id" to newId("device"), "token" to token, "application_id" to o.str("application_id"))
        c.user.devices.removeIf { it["token"] == token }
        c.user.devices += device
        return json(201, device)
    }

    private fun profile(u: Account): Resp {
        val size = u.collection.size
        val level = when {
            size <= 10 -> "Beginner"
            size <= 20 -> "Professional"
            size <= 30 -> "Expert"
            else -> "Guru"
        }
        return json(200, mapOf(
            "id" to u.id, "full_name" to u.username, "collection_size" to size, "location" to "",
            "avatar" to null, "level" to level, "history_size" to u.classifications.size,
            "wishlist_size" to u.wishlist.size, "solved_tasks_size" to 0,
        ))
    }

    // ---- stones ----

    private fun tagJson(t: SeedTag) = mapOf("id" to t.id, "name" to t.name)

    private fun photos(s: SeedStone) = (0 until maxOf(1, s.photos)).map { n ->
        mapOf("id" to s.id * 100 + n + 1, "image" to img(Colors.shade(Colors.parse(s.color), n)),
            "stone" to s.id, "is_primary" to (n == 0))
    }

    private fun prices(s: SeedStone) = mapOf(
        "price_per_carat" to s.price_per_carat, "price_per_carat_from" to s.price_per_carat_from,
        "price_per_carat_to" to s.price_per_carat_to, "price_per_pound" to s.price_per_pound,
        "price_per_pound_from" to s.price_per_pound_from, "price_per_pound_to" to s.price_per_pound_to,
    )

    private fun short(s: SeedStone, u: Account) =
        mapOf("id" to s.id, "image" to img(Colors.parse(s.color)), "name" to s.name) + prices(s) +
            ("is_favorite" to (s.id in u.wishlist))

    private fun details(s: SeedStone, u: Account) = short(s, u) + mapOf(
        "description" to s.description, "chemical_formula" to s.chemical_formula, "hardness" to s.hardness,
        "colors" to s.colors, "health_risks" to s.health_risks,
        "tags" to s.tags.map { id -> tagJson(seed.tags.first { it.id == id }) },
        "locations" to s.locations.map { mapOf("latitude" to it.latitude, "longitude" to it.longitude, "name" to it.name) },
        "photos" to photos(s),
        "articles" to seed.articles.filter { s.id in it.related_stones }.map { articleJson(it) },
        "user_collection" to u.collection.firstOrNull { it.stone == s.id }?.let {
            mapOf("id" to it.id, "created_at" to it.createdAt, "user_photos" to it.photos.map { p -> photoJson(p) })
        },
    )

    private fun rocks(c: Ctx): Resp {
        val search = c.query["search"]?.trim()?.lowercase()
        val tag = c.intQuery("tags")
        val found = seed.stones.filter {
            (search.isNullOrEmpty() || search in it.name.lowercase()) && (tag == null || tag in it.tags)
        }
        return json(200, page(c, found.map { short(it, c.user) }))
    }

    private fun wishlist(c: Ctx): Resp =
        json(200, page(c, c.user.wishlist.map { (stoneId, id) -> mapOf("id" to id, "stone" to short(stone(stoneId, 404), c.user)) }))

    private fun addToWishlist(c: Ctx): Resp {
        val s = stone(c.json().int("stone") ?: throw HttpError(400, "stone is required"), 400)
        val existing = c.user.wishlist[s.id]
        val id = existing ?: newId("wish").also { c.user.wishlist[s.id] = it }
        return json(if (existing == null) 201 else 200, mapOf("id" to id, "stone" to s.id))
    }

    private fun removeFromWishlist(c: Ctx, stoneId: Int): Resp {
        stone(stoneId, 404)
        c.user.wishlist.remove(stoneId) ?: throw HttpError(404, "The stone is not in the wishlist.")
        return noContent
    }

    // ---- collection ----

    private fun photoJson(p: UserPhoto) = mapOf(
        "id" to p.id, "image" to p.image,
        "location" to if (p.latitude != null && p.longitude != null)
            mapOf("latitude" to p.latitude, "longitude" to p.longitude, "name" to p.name) else null,
    )

    private fun collectionJson(item: CollectionItem, u: Account) = mapOf(
        "id" to item.id, "created_at" to item.createdAt, "stone" to short(stone(item.stone, 404), u),
        "user_photos" to item.photos.map { photoJson(it) },
    )

    private fun addToCollection(c: Ctx): Resp {
        val o = c.json()
        val s = stone(o.int("stone") ?: throw HttpError(400, "stone is required"), 400)
        val requestId = o.int("request") ?: throw HttpError(400, "request is required")
        val cl = c.user.classifications.firstOrNull { it.id == requestId }
            ?: throw HttpError(400, "Unknown classification request $requestId.")
        val item = c.user.collection.firstOrNull { it.stone == s.id }
            ?: CollectionItem(newId("collection"), s.id, now()).also { c.user.collection += it }
        item.photos += UserPhoto(newId("photo"), uploadUrl(cl.id), o.str("latitude"), o.str("longitude"), o.str("name"))
        return json(201, mapOf("created_at" to item.createdAt, "id" to item.id, "stone" to s.id,
            "user_photos" to item.photos.map { photoJson(it) }))
    }

    private fun deleteCollectionPhoto(c: Ctx, photoId: Int): Resp {
        val item = c.user.collection.firstOrNull { i -> i.photos.any { it.id == photoId } } ?: throw HttpError(404, "Not found.")
        item.photos.removeIf { it.id == photoId }
        if (item.photos.isEmpty()) c.user.collection.remove(item) // the app expects an item to have a photo
        return noContent
    }

    // ---- classification ----

    private fun classify(c: Ctx): Resp {
        val (bytes, image) = uploadedImage(c) ?: throw HttpError(400, "No readable image in the upload.")
        val avg = Colors.average(image)
        val matches = seed.stones
            .map { it to Colors.distance(avg, Colors.parse(it.color)) }
            .filter { it.second <= MATCH_DISTANCE }
            .sortedBy { it.second }
            .map { (s, d) -> Match(newId("result"), s.id, "%.2f".format(Locale.ROOT, 1 - d / (2 * MATCH_DISTANCE))) }
        val cl = Classification(newId("classification"), now(), matches)
        val type = when {
            bytes.size > 1 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
            bytes.size > 3 && String(bytes, 1, 3, Charsets.ISO_8859_1) == "PNG" -> "image/png"
            else -> "application/octet-stream"
        }
        uploads[cl.id] = bytes to type
        c.user.classifications += cl
        return json(201, classificationJson(cl, c.user))
    }

    /** The first multipart part (any name) that decodes as an image; a bare image body works too. */
    private fun uploadedImage(c: Ctx): Pair<ByteArray, BufferedImage>? {
        fun decode(b: ByteArray) = runCatching { ImageIO.read(ByteArrayInputStream(b)) }.getOrNull()?.let { b to it }
        val boundary = c.contentType?.takeIf { it.startsWith("multipart/", ignoreCase = true) }
            ?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"') ?: return decode(c.body)
        val text = String(c.body, Charsets.ISO_8859_1) // one char per byte, so indexes are byte offsets
        val delimiter = "--$boundary"
        var i = text.indexOf(delimiter)
        while (i >= 0 && !text.startsWith("--", i + delimiter.length)) {
            val headersEnd = text.indexOf("\r\n\r\n", i)
            val end = text.indexOf("\r\n$delimiter", maxOf(headersEnd, 0))
            if (headersEnd < 0 || end < 0) break
            decode(c.body.copyOfRange(headersEnd + 4, end))?.let { return it }
            i = end + 2
        }
        return null
    }

    private fun classificationJson(cl: Classification, u: Account) = mapOf(
        "id" to cl.id, "image" to uploadUrl(cl.id), "created_at" to cl.createdAt, "completed" to true,
        "results" to cl.matches.map { m ->
            val s = stone(m.stone, 404)
            mapOf("id" to m.id, "name" to s.name, "chance" to m.chance, "stone" to details(s, u))
        },
    )

    private fun historyJson(cl: Classification, u: Account) = mapOf(
        "completed" to true, "created_at" to cl.createdAt, "id" to cl.id, "image" to uploadUrl(cl.id),
        "results" to cl.matches.map { m ->
            val s = stone(m.stone, 404)
            mapOf("id" to m.id, "name" to s.name, "stone" to short(s, u), "chance" to m.chance)
        },
    )

    // ---- chats ----

    private fun chat(c: Ctx, id: Int) = c.user.chats.firstOrNull { it.id == id } ?: throw HttpError(404, "Not found.")

    private fun chatJson(chat: Chat, u: Account) = mapOf(
        "id" to chat.id, "title" to "Stone expert", "last_message" to chat.messages.lastOrNull()?.text,
        "created_at" to chat.createdAt, "suggestions" to seed.stones.take(3).map { "Tell me about ${it.name}" },
        "user" to u.id,
    )

    private fun messageJson(m: Message) = mapOf("id" to m.id, "sender" to m.sender, "text" to m.text, "created_at" to m.createdAt)

    private fun startChat(c: Ctx): Resp {
        val greet = c.json().bool("greet") ?: true // ChatStartBody defaults greet to true
        val chat = Chat(newId("chat"), now())
        if (greet) {
            chat.messages += Message(newId("message"), null,
                "Hello! I am your stone expert. Ask me about ${seed.stones.joinToString { it.name }}.", now())
        }
        c.user.chats += chat
        return json(201, chatJson(chat, c.user))
    }

    private fun sendMessage(c: Ctx, chat: Chat): Resp {
        val text = c.json().str("text")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "text is required")
        val mine = Message(newId("message"), c.user.id, text, now())
        chat.messages += mine
        chat.messages += Message(newId("message"), null, expertReply(text), now())
        return json(201, messageJson(mine))
    }

    /** Facts about each catalogue stone the text names, else the list of stones known. */
    private fun expertReply(text: String): String {
        val named = seed.stones.filter { it.name.lowercase() in text.lowercase() }
        if (named.isEmpty()) {
            return "I don't know that one. I can tell you about ${seed.stones.joinToString { it.name }}."
        }
        return named.joinToString("\n\n") { s ->
            buildString {
                append("${s.name} (${s.chemical_formula}): ${s.description}")
                append(" Hardness: ${s.hardness} on the Mohs scale. Colours: ${s.colors}.")
                s.price_per_carat?.let { append(" Price per carat: $it.") }
                s.price_per_pound?.let { append(" Price per pound: $it.") }
                s.health_risks?.let { append(" Caution: $it") }
                s.locations.mapNotNull { it.name }.takeIf { it.isNotEmpty() }?.let { append(" Found in: ${it.joinToString("; ")}.") }
            }
        }
    }

    // ---- articles and zodiac ----

    private fun articleJson(a: SeedArticle) = mapOf(
        "id" to a.id, "pinned" to a.pinned, "published_at" to a.published_at,
        "thumbnail" to img(Colors.parse(a.color)), "title" to a.title,
    )

    private fun articleDetails(id: Int): Resp {
        val a = seed.articles.firstOrNull { it.id == id } ?: throw HttpError(404, "Not found.")
        return json(200, articleJson(a) + mapOf(
            "parts" to a.parts.map { mapOf("title" to it.title, "text" to it.text, "image" to it.image?.let { h -> img(Colors.parse(h)) }) },
            "related_stones" to a.related_stones.map { stone(it, 404) }
                .map { mapOf("id" to it.id, "name" to it.name, "image" to img(Colors.parse(it.color))) },
        ))
    }

    private fun zodiacJson(z: SeedZodiac) = mapOf(
        "id" to z.id, "name" to z.name, "image" to img(Colors.parse(z.color)), "date_range" to z.date_range,
        "element" to z.element, "planet" to z.planet, "chakra" to z.chakra,
        "stones" to z.stones.mapIndexed { i, zs ->
            val s = stone(zs.stone, 404)
            mapOf("id" to z.id * 100 + i + 1, "description" to zs.description, "stone" to mapOf(
                "id" to s.id, "name" to s.name, "image" to img(Colors.parse(s.color)),
                "photos" to photos(s).map { mapOf("id" to it["id"], "image" to it["image"]) },
                "price_per_carat" to s.price_per_carat, "price_per_pound" to s.price_per_pound,
            ))
        },
    )

    private companion object {
        /** RGB distance within which a photo's mean colour counts as a stone's. */
        const val MATCH_DISTANCE = 80.0
    }
}

fun main() {
    val url = StubServer().start()
    println("Stand-in backend listening at $url")
    Thread.currentThread().join()
}
