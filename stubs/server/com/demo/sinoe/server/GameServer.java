// Stand-in for the game's own server, which is not here: the login check, the game page and the pay
// details, served by the JDK on 127.0.0.1 at a free port.
package com.demo.sinoe.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
	/** Starts the server and gives its base URL, the value for the system property game.server. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/login", exchange -> {
			Map<String, String> query = query(exchange);
			Map<String, String> answer = new HashMap<>();
			if (query.getOrDefault("userId", "").isEmpty() || query.getOrDefault("token", "").isEmpty()) {
				answer.put("errno", "1");
				answer.put("errmsg", "user id or token is empty");
			} else {
				answer.put("errno", "0");
				answer.put("data", base + "/game?user=" + URLEncoder.encode(query.get("userId"), UTF_8));
			}
			send(exchange, new Gson().toJson(answer));
		});
		server.createContext("/game", exchange -> send(exchange, "<button onclick=\"android.yjDemoPay('"
				+ base + "/pay?itemName=gold&unitPrice=6')\">Pay</button>"));
		server.createContext("/pay", exchange -> {
			Map<String, String> payResult = query(exchange);
			payResult.put("callBackinfo", "order-" + System.nanoTime());
			payResult.put("callBackUrl", base + "/callback");
			send(exchange, new Gson().toJson(payResult));
		});
		server.start();
		return base;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
		}
		return query;
	}

	private static void send(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
