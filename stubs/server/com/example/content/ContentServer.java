/*
 * Stand-in for the content service at content.example, which can't be had here. It serves the
 * app's requests from a catalogue data file (see catalogue.json beside this folder) on
 * 127.0.0.1 port 80; the JVM's hosts file setting points content.example at it.
 */
package com.example.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers, under /service/2/&lt;app id&gt;/:
 * POST register; GET &lt;language&gt;/categories; GET catalogue/&lt;n&gt;?limit=&amp;offset=;
 * GET video/&lt;key&gt; (the feed XML); GET chunks/&lt;key&gt;/&lt;quality&gt;_&lt;NNN&gt;.&lt;ext&gt;;
 * GET stream/&lt;key&gt;.mp4; GET thumb/&lt;key&gt;.png. A video's key is "&lt;category&gt;_&lt;video&gt;",
 * both counted from 0; a chunk lasts 15 seconds.
 */
public class ContentServer implements HttpHandler {
	static final String HOST = "http://content.example";
	static final int CHUNK_SECONDS = 15;
	static final int CHUNK_BYTES = 4096;

	private static HttpServer server;
	private static JSONObject catalogue;
	/** The paths asked for, in order, with their query. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the server once, then serves the given catalogue file from now on. */
	public static synchronized void serve(Path catalogueFile) throws IOException, JSONException {
		catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile), StandardCharsets.UTF_8));
		requests.clear();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/service/2/", new ContentServer());
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		// parts: "", service, 2, app id, then the request itself
		String[] parts = path.split("/");
		String base = HOST + "/service/2/" + parts[3] + "/";
		byte[] body = null;
		String type = "application/json";
		try {
			JSONObject data = catalogue;
			if (parts.length == 5 && parts[4].equals("register")) {
				body = register(data, base).getBytes(StandardCharsets.UTF_8);
			} else if (parts.length == 6 && parts[5].equals("categories")) {
				body = categories(data, base).getBytes(StandardCharsets.UTF_8);
			} else if (parts.length == 7 && parts[5].equals("catalogue")) {
				body = page(data, base, Integer.parseInt(parts[6]), query(query)).getBytes(StandardCharsets.UTF_8);
			} else if (parts.length == 6 && parts[4].equals("video")) {
				body = feed(video(data, parts[5]), parts[5], base).getBytes(StandardCharsets.UTF_8);
				type = "text/xml";
			} else if (parts.length == 7 && parts[4].equals("chunks")) {
				body = chunk(video(data, parts[5]), parts[5], parts[6]);
				type = "video/3gpp";
			} else if (parts.length == 6 && parts[4].equals("stream")) {
				String key = parts[5].substring(0, parts[5].lastIndexOf('.'));
				video(data, key);
				// The body is the text "<key>:stream" repeated to 4096 bytes, not playable video,
				// though it is labelled video/mp4, and it is the same on every request for that
				// key.
				body = fill(key + ":stream", CHUNK_BYTES);
				type = "video/mp4";
			} else if (parts.length == 6 && parts[4].equals("thumb")) {
				body = thumbnail(parts[5].substring(0, parts[5].lastIndexOf('.')));
				type = "image/png";
			}
		} catch (RuntimeException | JSONException e) {
			body = null;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** Points at the categories of the catalogue's language; without one, names no languages. */
	static String register(JSONObject data, String base) throws JSONException {
		JSONObject answer = new JSONObject();
		if (data.has("language"))
			answer.put("languages", new JSONObject().put("url", base + data.getString("language") + "/categories"));
		return answer.toString();
	}

	static String categories(JSONObject data, String base) throws JSONException {
		JSONArray categories = data.getJSONArray("categories");
		JSONArray list = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			JSONObject item = copy(category, "title", "group", "groupOrder", "section", "sectionOrder", "ads");
			item.put("url", base + data.optString("language") + "/catalogue/" + i);
			list.put(item);
		}
		return new JSONObject().put("categories", new JSONObject().put("category", list)).toString();
	}

	/** The slice of a category's videos that limit and offset ask for, with the category's total. */
	static String page(JSONObject data, String base, int category, Map<String, String> query) throws JSONException {
		JSONArray videos = data.getJSONArray("categories").getJSONObject(category).getJSONArray("videos");
		int offset = Integer.parseInt(query.get("offset"));
		int limit = Integer.parseInt(query.get("limit"));
		JSONArray list = new JSONArray();
		for (int i = offset; i < Math.min(videos.length(), offset + limit); i++) {
			String key = category + "_" + i;
			JSONObject item = copy(videos.getJSONObject(i), "title", "description", "wide", "ads");
			item.put("videokey", key);
			item.put("icon", new JSONObject().put("tnUrl", base + "thumb/" + key + ".png"));
			item.put("url", base + "video/" + key);
			list.put(item);
		}
		JSONObject content = new JSONObject().put("total", videos.length()).put("video", list);
		return new JSONObject().put("content", content).toString();
	}

	static String feed(JSONObject video, String key, String base) throws JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<video>");
		element(xml, "videoid", key);
		element(xml, "videotitle", video.getString("title"));
		element(xml, "video3gUrl", base + "stream/" + key + ".3gp");
		element(xml, "videoChunksUrl", base + "chunks/" + key + "/n_***.3gp");
		element(xml, "videoChunksHqUrl", base + "chunks/" + key + "/hq_***.mp4");
		element(xml, "videoMediumUrl", base + "stream/" + key + ".mp4");
		element(xml, "videoHighUrl", base + "stream/" + key + ".mp4");
		element(xml, "videothumb", base + "thumb/" + key + ".png");
		element(xml, "videoduration", String.valueOf(video.getInt("duration")));
		return xml.append("</video>\n").toString();
	}

	/** Chunk NNN of a video, from 001 up to one per started 15 seconds of its duration. */
	static byte[] chunk(JSONObject video, String key, String name) throws JSONException {
		int number = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
		int count = (video.getInt("duration") + CHUNK_SECONDS - 1) / CHUNK_SECONDS;
		if (number < 1 || number > count)
			return null;
		// Each chunk is likewise its "<key>:<name>" text repeated to 4096 bytes, not a 15-second
		// clip of media, whatever the video's length.
		return fill(key + ":" + name, CHUNK_BYTES);
	}

	/** A 16 by 16 PNG of one colour, taken from the key. */
	static byte[] thumbnail(String key) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// The thumbnail is one flat colour taken from the key's hash, with each channel masked to
		// at most 0x7F, rather than a frame from the video.
		Color color = new Color(key.hashCode() & 0x7F7F7F);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static JSONObject video(JSONObject data, String key) throws JSONException {
		String[] index = key.split("_");
		return data.getJSONArray("categories").getJSONObject(Integer.parseInt(index[0]))
				.getJSONArray("videos").getJSONObject(Integer.parseInt(index[1]));
	}

	/** The named fields that the source has, and no others. */
	static JSONObject copy(JSONObject source, String... names) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String name : names)
			if (source.has(name))
				copy.put(name, source.get(name));
		return copy;
	}

	static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>').append(text.replace("&", "&amp;").replace("<", "&lt;"))
				.append("</").append(name).append('>');
	}

	static byte[] fill(String seed, int length) {
		byte[] pattern = seed.getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
			bytes[i] = pattern[i % pattern.length];
		return bytes;
	}

	static Map<String, String> query(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return values;
	}
}
