// Stand-in for Branch's link server, which cannot be reached here: a small server on this machine
// (127.0.0.1, free ports) that makes a short link for each "v1/url" request from the data sent,
// keeps the link's data, and serves that data back when the link is opened. Over HTTP it answers
// the app's link client (form fields): point it at BranchLinkServer.baseUrl. Over HTTPS, with a key
// and certificate made when it starts that only this process is told to trust, it answers the
// Branch SDK (JSON): its short links, and its session requests ("v1/install", "v1/open") with a
// session it makes up and, when the app was opened with a link made here, that link's data. Point
// the SDK at BranchLinkServer.sdkUrl.
package io.branch.linkserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object BranchLinkServer {

    private const val CODE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /** Link code to the link's data, as JSON text. */
    private val links = ConcurrentHashMap<String, String>()

    private val json = Moshi.Builder().build().adapter(Map::class.java)

    private val server: HttpServer by lazy { HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).serve() }

    private val sdkServer: HttpsServer by lazy {
        HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            .apply { httpsConfigurator = HttpsConfigurator(sslContext()) }.serve()
    }

    /** Base URL (ends in "/") of the running HTTP server; the first read starts it. */
    val baseUrl: String by lazy { "http://127.0.0.1:${server.address.port}/" }

    /** Base URL (ends in "/") of the running HTTPS server; the first read starts it. */
    val sdkUrl: String by lazy { "https://127.0.0.1:${sdkServer.address.port}/" }

    private fun <T : HttpServer> T.serve() = apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    /**
     * A key and certificate for 127.0.0.1, made with the JDK's keytool; the certificate becomes the
     * one that this process's HTTPS connections trust.
     */
    private fun sslContext(): SSLContext {
        val password = UUID.randomUUID().toString()
        val file = File.createTempFile("linkserver", ".p12").apply { delete(); deleteOnExit() }
        val keytool = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "server",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", password
        ).redirectErrorStream(true).start()
        val output = keytool.inputStream.readBytes().decodeToString()
        check(keytool.waitFor() == 0) { "keytool: $output" }
        val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, password.toCharArray()) } }
        val trusted = KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("server", keys.getCertificate("server")) }
        return SSLContext.getInstance("TLS").apply {
            init(
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password.toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }.trustManagers,
                null
            )
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        when {
            exchange.requestMethod == "POST" && path == "v1/url" -> createLink(exchange)
            exchange.requestMethod == "POST" && (path == "v1/install" || path == "v1/open") -> openSession(exchange)
            // Opening a link answers 200 with the link's data as JSON; a Branch link instead
            // redirects the browser to the app or a fallback page.
            exchange.requestMethod == "GET" && links.containsKey(path) -> reply(exchange, 200, links.getValue(path))
            else -> reply(exchange, 404, """{"error":"not found"}""")
        }
    }

    /** The request's fields: a JSON object from the SDK, form fields from the app's link client. */
    private fun fields(exchange: HttpExchange): Map<*, *> {
        val body = exchange.requestBody.readBytes().decodeToString()
        if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json")) {
            return runCatching { json.fromJson(body) }.getOrNull() ?: emptyMap<Any?, Any?>()
        }
        return body.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val (key, value) = (pair.split('=', limit = 2) + "").take(2).map { URLDecoder.decode(it, "UTF-8") }
            key to value
        }
    }

    /**
     * Needs a branch_key and a "data" field holding a JSON object (as text from the link client);
     * answers {"url": link}, the link on the server that was asked.
     */
    private fun createLink(exchange: HttpExchange) {
        val fields = fields(exchange)
        val data = (fields["data"] ?: "{}").let { if (it is Map<*, *>) json.toJson(it) else it.toString() }
        // Any non-empty branch_key passes, since no key is checked against an app; Branch's API
        // rejects a key it does not know.
        val valid = !(fields["branch_key"] as? String).isNullOrEmpty() && runCatching { json.fromJson(data) }.getOrNull() != null
        if (!valid) return reply(exchange, 400, """{"error":"a branch_key and JSON link data are needed"}""")
        // Each request gets a fresh code, even for data sent before, whereas Branch hands back the
        // same link for identical link data.
        val code = generateSequence(::newCode).first { links.putIfAbsent(it, data) == null }
        reply(exchange, 200, """{"url":"${if (exchange is HttpsExchange) sdkUrl else baseUrl}$code"}""")
    }

    /**
     * The SDK's install and open requests: a new session, whose data (as JSON text) is that of the
     * link made here that the app was opened with, if any, marked as clicked.
     */
    private fun openSession(exchange: HttpExchange) {
        val fields = fields(exchange)
        val opened = listOf("android_app_link_url", "external_intent_uri").firstNotNullOfOrNull { key ->
            (fields[key] as? String)?.removePrefix(sdkUrl)?.removePrefix(baseUrl)?.let(links::get)
        }
        val data = opened?.let { HashMap<Any?, Any?>(json.fromJson(it)!!).apply { put("+clicked_branch_link", true) } }
            ?: mapOf("+clicked_branch_link" to false)
        val session = mapOf(
            "session_id" to newCode(),
            "randomized_bundle_token" to newCode(),
            "randomized_device_token" to newCode(),
            "link" to "${sdkUrl}a/${fields["branch_key"]}",
            "data" to json.toJson(data),
        )
        reply(exchange, 200, json.toJson(session))
    }

    private fun newCode() = (1..11).map { CODE_CHARS.random() }.joinToString("")

    private fun reply(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
