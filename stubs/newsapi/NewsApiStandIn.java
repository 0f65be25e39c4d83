package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the News API (newsapi.org), which can't be reached here: serves
 * GET /v2/top-headlines over HTTPS on this machine's port 443 from a JSON file of articles, read
 * again at each request. An article is answered when it matches the request's country and, where
 * given, category (fields of the article that the real API keeps to itself), or when its source id
 * is among the request's sources. It has no accounts and checks no key. Its certificate is the key
 * entry of the JVM's trust store (javax.net.ssl.trustStore), made by prepare.sh with keytool.
 */
public final class NewsApiStandIn {

    private static HttpsServer server;
    private static volatile Path articles;

    /** Starts serving, unless already started; either way, answers from this file from now on. */
    public static synchronized void start(Path articlesFile) throws Exception {
        articles = articlesFile;
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/top-headlines", NewsApiStandIn::topHeadlines);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void topHeadlines(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        JsonArray matching = new JsonArray();
        try (Reader reader = Files.newBufferedReader(articles, StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                if (matches(element.getAsJsonObject(), query)) {
                    matching.add(element);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("totalResults", matching.size());
        answer.add("articles", matching);

        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean matches(JsonObject article, Map<String, String> query) {
        if (query.containsKey("sources")) {
            return Arrays.asList(query.get("sources").split(",")).contains(field(article.getAsJsonObject("source"), "id"));
        }
        return field(article, "country").equals(query.get("country"))
                && (!query.containsKey("category") || field(article, "category").equals(query.get("category")));
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
