/*
 * Stand-in for the game's login-check server. It answers GET /loginchecknative from its query:
 * code 0 when uid and token are given, else a non-zero code and a msg.
 * Run it with its port as the argument; tests start it in-process with start(port).
 */
package logincheck

import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

object LoginCheckServer {
    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/loginchecknative") { exchange ->
            val body = check(exchange.requestURI.rawQuery).toJSONString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }

    private fun check(query: String?): JSONObject {
        val params = (query ?: "").split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        val result = JSONObject()
        if (params["uid"].isNullOrEmpty() || params["token"].isNullOrEmpty()) {
            result["code"] = 1
            result["msg"] = "uid and token are required"
        } else {
            result["code"] = 0
            result["uid"] = params["uid"]
        }
        return result
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args[0].toInt())
    }
}
