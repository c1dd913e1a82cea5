// Stand-in for Branch's link server (the "v1/url" call that turns link data into a short link),
// which cannot be reached here: a small HTTP server on this machine (127.0.0.1, a free port) that
// makes a link for each request from the fields sent, keeps the link's data, and serves that data
// back when the link is opened. Point the app's link client at BranchLinkServer.baseUrl.
package io.branch.linkserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

object BranchLinkServer {

    private const val CODE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /** Link code to the link's data, as the JSON text that was sent in the "data" field. */
    private val links = ConcurrentHashMap<String, String>()

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
        }
    }

    /** Base URL (ends in "/") of the running server; the first read starts it. */
    val baseUrl: String by lazy { "http://127.0.0.1:${server.address.port}/" }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        when {
            exchange.requestMethod == "POST" && path == "v1/url" -> createLink(exchange)
            exchange.requestMethod == "GET" && links.containsKey(path) -> reply(exchange, 200, links.getValue(path))
            else -> reply(exchange, 404, """{"error":"not found"}""")
        }
    }

    /** Needs a branch_key and a "data" field holding a JSON object; answers {"url": link}. */
    private fun createLink(exchange: HttpExchange) {
        val fields = exchange.requestBody.readBytes().decodeToString().split('&').filter { it.isNotEmpty() }
            .associate { pair ->
                val (key, value) = (pair.split('=', limit = 2) + "").take(2).map { URLDecoder.decode(it, "UTF-8") }
                key to value
            }
        val data = fields["data"] ?: "{}"
        val valid = !fields["branch_key"].isNullOrEmpty() &&
            runCatching { Moshi.Builder().build().adapter(Map::class.java).fromJson(data) }.getOrNull() != null
        if (!valid) return reply(exchange, 400, """{"error":"a branch_key and JSON link data are needed"}""")
        val code = generateSequence { (1..11).map { CODE_CHARS.random() }.joinToString("") }
            .first { links.putIfAbsent(it, data) == null }
        reply(exchange, 200, """{"url":"$baseUrl$code"}""")
    }

    private fun reply(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
