package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the subtitle service and its translation (which can't be had here). It keeps its
 * subtitle lines (category, Chinese, second language), the extra categories and a small phrase
 * table in subtitles.txt, and answers the app's calls from them, ten lines a page:
 * subtitle/new?page (newest first), subtitle/category?id&amp;page, subtitle/search?key&amp;page
 * (over both texts), subtitle/type, and translate?to&amp;q (an unknown text gets an empty
 * trans_result).
 */
class SubtitleService {

    static final int PAGE_SIZE = 10;

    private static final Gson GSON = new Gson();

    private static final List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> types = new ArrayList<Map<String, String>>();
    /** "lang\tsource" to the translation. */
    private static final Map<String, String> phrases = new HashMap<String, String>();

    static void register(HttpServer server) throws IOException {
        load();
        server.createContext("/subtitle/new", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                List<Map<String, String>> newest = new ArrayList<Map<String, String>>(lines);
                Collections.reverse(newest);
                answer(exchange, subtitles(page(newest, q)));
            }
        });
        server.createContext("/subtitle/category", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> line : lines) {
                    if (line.get("category").equals(q.get("id"))) {
                        found.add(line);
                    }
                }
                answer(exchange, subtitles(page(found, q)));
            }
        });
        server.createContext("/subtitle/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                String key = q.containsKey("key") ? q.get("key").toLowerCase() : "";
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> line : lines) {
                    if (line.get("subtitleCN").toLowerCase().contains(key)
                            || line.get("subtitleEN").toLowerCase().contains(key)) {
                        found.add(line);
                    }
                }
                answer(exchange, subtitles(page(found, q)));
            }
        });
        server.createContext("/subtitle/type", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, subtitles(types));
            }
        });
        server.createContext("/translate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                String text = q.containsKey("q") ? q.get("q").trim() : "";
                String dst = phrases.get(q.get("to") + "\t" + text);
                List<Map<String, String>> result = new ArrayList<Map<String, String>>();
                if (dst != null) {
                    Map<String, String> entry = new LinkedHashMap<String, String>();
                    entry.put("src", text);
                    entry.put("dst", dst);
                    result.add(entry);
                }
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("from", "zh");
                body.put("to", q.get("to"));
                body.put("trans_result", result);
                answer(exchange, body);
            }
        });
    }

    /** Reads subtitles.txt: "line", "type" and "tr" rows, tab-separated; # starts a comment. */
    private static synchronized void load() throws IOException {
        if (!lines.isEmpty()) {
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(
                SubtitleService.class.getResourceAsStream("subtitles.txt"), StandardCharsets.UTF_8));
        try {
            String row;
            while ((row = in.readLine()) != null) {
                if (row.trim().isEmpty() || row.startsWith("#")) {
                    continue;
                }
                String[] f = row.split("\t");
                if (f[0].equals("line")) {
                    Map<String, String> line = new LinkedHashMap<String, String>();
                    line.put("category", f[1]);
                    line.put("subtitleCN", f[2]);
                    line.put("subtitleEN", f[3]);
                    lines.add(line);
                } else if (f[0].equals("type")) {
                    Map<String, String> type = new LinkedHashMap<String, String>();
                    type.put("id", f[1]);
                    type.put("type", f[2]);
                    types.add(type);
                } else if (f[0].equals("tr")) {
                    phrases.put(f[1] + "\t" + f[2], f[3]);
                }
            }
        } finally {
            in.close();
        }
    }

    /** The 1-based page named by the page parameter (page 1 when absent). */
    private static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> q) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(q.get("page")));
        } catch (NumberFormatException e) {
            // no page: the first
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static Map<String, Object> subtitles(List<Map<String, String>> list) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("subtitles", list);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("data", data);
        return body;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
