// Part of the local backend stand-in (LocalBackend.kt): accounts and cloud documents. Each sign-in
// finds or makes the user (by the token's subject when the provider sends a JWT, else by the app's
// customer id) and issues a new access token; documents are kept as files under the data folder.
package server

import java.io.File
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal class Accounts(private val dataDir: File) {

    private class User(
        val id: String,
        val name: String,
        val provider: String,
        val email: String?,
        val subject: String,
        val locale: String?,
        val timezone: String?,
        val createdAt: String,
        var lastUsedAt: String,
    )

    private inner class Document(
        val id: String,
        val owner: String,
        val key: String,
        val createdAt: String,
        var provision: String,
        var visibleName: String,
        var version: Int,
        var password: String?,
        var updatedAt: String,
    ) {
        var size = 0L
        val order = counter.incrementAndGet()
    }

    private val counter = AtomicLong()
    private val users = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val documents = ConcurrentHashMap<String, Document>()

    @Synchronized
    fun route(request: Request, segments: List<String>): Reply {
        val method = request.method
        return when {
            segments[1] == "auth" && method == "POST" && segments.size == 3 -> signIn(segments[2], request.json())
            segments[1] == "files" && method == "GET" && segments.size == 3 -> {
                val document = documents[segments[2]]?.takeIf { it.key == request.query["key"] }
                    ?: throw HttpError(404, "No such file")
                Reply.bytes(file(document).readBytes(), "application/pdf")
            }
            else -> {
                val user = user(request)
                when {
                    segments.size == 2 && segments[1] == "user" && method == "GET" -> Reply.json(userDto(user))
                    segments.size == 2 && segments[1] == "user" && method == "DELETE" -> {
                        documents.values.filter { it.owner == user.id }.forEach { delete(it) }
                        tokens.values.removeAll { it == user.id }
                        users.remove(user.id)
                        Reply.json(mapOf("status" to "deleted"))
                    }
                    segments.getOrNull(2) == "logout" && method == "POST" -> {
                        tokens.remove(token(request))
                        Reply.json(mapOf("status" to "logged out"))
                    }
                    segments.size == 2 && segments[1] == "documents" && method == "GET" -> {
                        val page = request.query["page"]?.toIntOrNull() ?: 0
                        val size = request.query["size"]?.toIntOrNull() ?: 75
                        Reply.json(owned(user).sortedBy { it.order }.drop(page * size).take(size).map { documentDto(it, request) })
                    }
                    segments.size == 2 && segments[1] == "documents" && method == "POST" -> {
                        val now = now()
                        val document = Document(UUID.randomUUID().toString(), user.id, UUID.randomUUID().toString(), now, "private", "", 1, null, now)
                        save(document, request, isNew = true)
                        Reply.json(documentDto(document, request))
                    }
                    segments.size == 3 && segments[1] == "documents" -> {
                        val document = documents[segments[2]]?.takeIf { it.owner == user.id }
                            ?: throw HttpError(404, "No such document")
                        when (method) {
                            "PUT" -> {
                                save(document, request, isNew = false)
                                Reply.json(documentDto(document, request))
                            }
                            "DELETE" -> {
                                delete(document)
                                Reply.json(mapOf("status" to "deleted"))
                            }
                            else -> throw HttpError(405, "$method is not allowed here")
                        }
                    }
                    else -> throw HttpError(404, "No such endpoint: $method ${request.path}")
                }
            }
        }
    }

    private fun signIn(provider: String, body: Map<String, Any?>): Reply {
        val customerId = body["customerId"] as? String ?: throw HttpError(400, "customerId is expected")
        val token = when (provider) {
            "google", "apple" -> body["idToken"]
            "microsoft", "dropbox" -> body["accessToken"]
            "tiktok" -> body["code"]
            else -> throw HttpError(404, "Unknown sign-in provider $provider")
        } as? String ?: throw HttpError(400, "The provider's token is expected")
        val claims = jwtClaims(token)
        val subject = (claims["sub"] ?: claims["oid"]) as? String ?: customerId
        val email = (claims["email"] ?: claims["preferred_username"] ?: claims["upn"]) as? String
        val now = now()
        val user = users.values.firstOrNull { it.provider == provider && it.subject == subject }
            ?: User(
                id = UUID.randomUUID().toString(),
                name = (claims["name"] ?: body["fullName"]) as? String ?: email?.substringBefore('@') ?: "User",
                provider = provider,
                email = email,
                subject = subject,
                locale = body["locale"] as? String,
                timezone = body["timezone"] as? String,
                createdAt = now,
                lastUsedAt = now,
            ).also { users[it.id] = it }
        user.lastUsedAt = now
        val accessToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")
        tokens[accessToken] = user.id
        return Reply.json(mapOf("accessToken" to accessToken, "user" to userDto(user)))
    }

    /** The claims of a JWT, or none when the token is not one (its signature is not checked). */
    private fun jwtClaims(token: String): Map<String, Any?> {
        val parts = token.split('.')
        if (parts.size != 3) return emptyMap()
        return try {
            @Suppress("UNCHECKED_CAST")
            Json.adapter.fromJson(String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')))) as? Map<String, Any?> ?: emptyMap()
        } catch (_: Exception) {
            emptyMap()
        }
    }

    private fun token(request: Request): String? = request.header("Authorization")?.removePrefix("Bearer ")?.trim()

    private fun user(request: Request): User =
        token(request)?.let { tokens[it] }?.let { users[it] } ?: throw HttpError(401, "Not signed in")

    private fun owned(user: User) = documents.values.filter { it.owner == user.id }

    private fun userDto(user: User): Map<String, Any?> = mapOf(
        "id" to user.id,
        "name" to user.name,
        "avatarUrl" to null,
        "avatarVersion" to 0,
        "createdAt" to user.createdAt,
        "locale" to user.locale,
        "timezone" to user.timezone,
        "authMethods" to listOf(
            mapOf(
                "value" to (user.email ?: user.subject),
                "type" to if (user.email != null) "email" else "id",
                "validated" to (user.email != null),
                "createdAt" to user.createdAt,
                "lastUsedAt" to user.lastUsedAt,
                "provider" to user.provider,
            )
        ),
        "totalSize" to owned(user).sumOf { it.size }.toInt(),
        "country" to user.locale?.let { java.util.Locale.forLanguageTag(it.replace('_', '-')).country.takeIf(String::isNotEmpty) },
    )

    private fun documentDto(document: Document, request: Request): Map<String, Any?> = mapOf(
        "id" to document.id,
        "provision" to document.provision,
        "key" to document.key,
        "updatedAt" to document.updatedAt,
        "version" to document.version,
        "fileSize" to document.size,
        "fileUrl" to "${request.origin}/v1/files/${document.id}?key=${document.key}",
        "createdAt" to document.createdAt,
        "password" to document.password,
        "visibleName" to document.visibleName,
        "title" to document.visibleName.substringBeforeLast('.'),
        "description" to "",
    )

    /** Takes the multipart form of an upload or update: provision, visibleName, version, document, password. */
    private fun save(document: Document, request: Request, isNew: Boolean) {
        val parts = request.parts().associateBy { it.first }
        val file = parts["document"] ?: if (isNew) throw HttpError(400, "A document part is expected") else null
        parts["provision"]?.let { document.provision = String(it.third) }
        parts["visibleName"]?.let { document.visibleName = String(it.third) }
        if (document.visibleName.isEmpty()) document.visibleName = file?.second ?: "Document.pdf"
        document.version = parts["version"]?.let { String(it.third).toIntOrNull() } ?: (document.version + if (isNew) 0 else 1)
        document.password = parts["password"]?.let { String(it.third) }
        document.updatedAt = now()
        if (file != null) {
            file(document).writeBytes(file.third)
            document.size = file.third.size.toLong()
        }
        documents[document.id] = document
    }

    private fun delete(document: Document) {
        documents.remove(document.id)
        file(document).delete()
    }

    private fun file(document: Document) = File(dataDir, "${document.id}.pdf")

    private fun now() = OffsetDateTime.now(ZoneOffset.UTC).toString()
}
