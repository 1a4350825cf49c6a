package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

/**
 * Stand-in for the app maker's web site on the shared HTTP server: /download/NAME hands out the
 * files published here (such as a new release package) with their length, and /mobile/ is the
 * shop's mobile page, whose sections (#/orders, #/cart) are chosen in the page.
 */
public final class WebSite {
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public static void register() {
		StandIns.handle("/download/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] file;
				synchronized (files) {
					file = files.get(exchange.getRequestURI().getPath().substring("/download/".length()));
				}
				if (file == null) {
					StandIns.reply(exchange, 404, "text/plain", "not found");
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, file.length);
				OutputStream out = exchange.getResponseBody();
				out.write(file);
				out.close();
			}
		});
		StandIns.handle("/mobile/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StandIns.reply(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
						+ "<title>商城</title></head><body><h1 id=\"page\">商城</h1><script>"
						+ "var pages = {'#/orders': '我的订单', '#/cart': '购物车'};"
						+ "document.getElementById('page').textContent = pages[location.hash] || '商城';"
						+ "</script></body></html>");
			}
		});
	}

	/** Makes the file downloadable as /download/NAME. */
	public static void publish(String name, byte[] data) {
		synchronized (files) {
			files.put(name, data);
		}
	}
}
