// Stand-in for the video service's server (not reachable): a small HTTP server over a folder that
// answers the SDK stand-in's calls from the folder's catalogue.txt and serves its media files.
//   GET /api/channel?cid=&num=&page=  -> {"data":[...]} or {"err":...}
//   GET /api/info?vid=                -> {"0":{"vid","url","video_status"}} or {"errno":...}
//   GET /api/address?vid=             -> {"info":{"bimg","subject","rfiles":[...]}} or {"err":...}
//   GET /files/<name>                 -> the file, with "Range: bytes=N-" answered by 206
// catalogue.txt: one line per video, tab-separated: vid, cid, title, subject, length in ms,
// status, video file name, image file name; blank and # lines are skipped.
package com.wole56.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoServer implements HttpHandler {

	private final File folder;
	/** The catalogue's lines, split into their eight fields. */
	private final List<String[]> entries = new ArrayList<String[]>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private HttpServer server;

	private VideoServer(File folder) throws IOException {
		this.folder = folder;
		for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				entries.add(line.split("\t"));
			}
		}
	}

	/** Starts a server over folder on the loopback address; port 0 picks a free port. */
	public static VideoServer start(File folder, int port) throws IOException {
		VideoServer vs = new VideoServer(folder);
		vs.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		vs.server.setExecutor(vs.executor);
		vs.server.createContext("/", vs);
		vs.server.start();
		return vs;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			// File and image addresses are given back on the host and port the client asked.
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith("/files/")) {
				sendFile(ex, path.substring("/files/".length()));
			} else if (path.equals("/api/channel")) {
				sendJson(ex, channel(base, q.get("cid"), Integer.parseInt(q.get("num")), Integer.parseInt(q.get("page"))));
			} else if (path.equals("/api/info")) {
				sendJson(ex, info(base, q.get("vid")));
			} else if (path.equals("/api/address")) {
				sendJson(ex, address(base, q.get("vid")));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private String[] find(String vid) {
		for (String[] e : entries) {
			if (e[0].equals(vid)) {
				return e;
			}
		}
		return null;
	}

	/** Page page (from 1) of the channel's videos in catalogue order, num to a page. */
	private JSONObject channel(String base, String cid, int num, int page) throws JSONException {
		List<String[]> inChannel = new ArrayList<String[]>();
		for (String[] e : entries) {
			if (e[1].equals(cid)) {
				inChannel.add(e);
			}
		}
		int from = (page - 1) * num;
		if (page < 1 || from >= inChannel.size()) {
			return new JSONObject().put("err", "no video on page " + page + " of channel " + cid);
		}
		JSONArray data = new JSONArray();
		for (String[] e : inChannel.subList(from, Math.min(from + num, inChannel.size()))) {
			data.put(new JSONObject().put("vid", e[0]).put("title", e[2]).put("img", base + "/files/" + e[7]));
		}
		return new JSONObject().put("data", data);
	}

	private JSONObject info(String base, String vid) throws JSONException {
		String[] e = find(vid);
		if (e == null) {
			return new JSONObject().put("errno", "unknown vid " + vid);
		}
		return new JSONObject().put("0", new JSONObject().put("vid", e[0])
				.put("url", base + "/v/" + e[0] + ".html").put("video_status", e[5]));
	}

	private JSONObject address(String base, String vid) throws JSONException {
		String[] e = find(vid);
		if (e == null) {
			return new JSONObject().put("err", "unknown vid " + vid);
		}
		JSONObject file = new JSONObject().put("type", "vga").put("url", base + "/files/" + e[6])
				.put("totaltime", e[4]).put("filesize", String.valueOf(new File(folder, e[6]).length()));
		return new JSONObject().put("info", new JSONObject().put("bimg", base + "/files/" + e[7])
				.put("subject", e[3]).put("rfiles", new JSONArray().put(file)));
	}

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	/** Sends a file of the folder whole, or from byte N on for "Range: bytes=N-". */
	private void sendFile(HttpExchange ex, String name) throws IOException {
		File f = new File(folder, name);
		if (name.contains("/") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long start = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			start = Long.parseLong(range.substring(6, range.length() - 1));
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (f.length() - 1) + "/" + f.length());
		}
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "video/mp4");
		ex.sendResponseHeaders(start > 0 ? 206 : 200, f.length() - start);
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try {
			in.seek(start);
			OutputStream out = ex.getResponseBody();
			byte[] buffer = new byte[16384];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
