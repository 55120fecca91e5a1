// Stand-in for the app's servers: one small backend (JDK only) that serves, from data of its own,
// the config JSON, the edition API (Edition.java), the session digital.json, the paywall gift,
// push device save and push count, small web pages for every other host, and the port-80 socket
// of the connectivity probe. It listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS) and
// routes on the Host header, so the client JVM needs
//   -Djdk.net.hosts.file=stubs/backend/hosts
//   -Djavax.net.ssl.trustStore=target/standin/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
// The certificate is made at run time by stubs/backend/make-cert.sh (run here when missing).
//
// Logging in: the session answers by the Cookie header. standin_session=ana, bruno or carla is a
// user logged in without a subscription; anything else is no user. The login page
// (https://paywall.news.example/news/login) links to https://subscriptions.example/login?user=…,
// which sets that cookie on subscriptions.example, where the app reads it.
// Nobody is a subscriber when the backend starts. Only a test grants a subscription: its helper
// (src/test: StandIn.login) posts user and entitlements (comma-separated, none: no subscription)
// to http://localhost/standin/subscription. No page of this backend, its data, the app or the
// start command makes that call.
package standin.backend;

import static standin.backend.Json.list;
import static standin.backend.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInBackend {

    static final String COOKIE = "standin_session";
    /** Password of target/standin/keystore.p12 and truststore.p12 (made by make-cert.sh). */
    static final String STORE_PASSWORD = "changeit";

    private static boolean started;

    private static final Edition EDITION = new Edition(LocalDate.now());
    /** Cookie value → digital.json of that user. */
    private static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>(Map.of(
            "ana", user("1001", "Ana", list()),
            "bruno", user("1002", "Bruno", list()),
            "carla", user("1003", "Carla", list())));
    /** "userId url" → gift token, and token → url. */
    private static final Map<String, String> GIFT_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> GIFT_URLS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> PUSH_COUNTS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private StandInBackend() {
    }

    /** Starts the stand-in and blocks. */
    public static void main(String[] args) throws InterruptedException {
        serve();
        Thread.currentThread().join();
    }

    /**
     * Starts the stand-in in a JVM of its own (the caller's may run under Robolectric, whose TLS
     * provider the JDK's server side can't use) and returns once it answers; it ends with the
     * caller. Does nothing when a stand-in already answers.
     */
    public static synchronized void start() {
        if (started || alreadyRunning()) {
            started = true;
            return;
        }
        try {
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    StandInBackend.class.getName()).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 200 && !alreadyRunning(); i++) Thread.sleep(50);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
        if (!alreadyRunning()) throw new IllegalStateException("stand-in backend did not start");
        started = true;
    }

    /** Runs the servers in this JVM (daemon threads). */
    private static void serve() {
        System.setProperty("java.awt.headless", "true");
        try {
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in backend");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http.createContext("/", ex -> handle(ex, "http"));
            https.createContext("/", ex -> handle(ex, "https"));
            http.setExecutor(pool);
            https.setExecutor(pool);
            // The servers' dispatcher threads take the daemon flag of the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("[stand-in] backend listening on 127.0.0.1:80 and 127.0.0.1:443");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    private static boolean alreadyRunning() {
        try (Socket socket = new Socket(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80)) {
            socket.getOutputStream().write("GET /standin-ping HTTP/1.0\r\nHost: standin\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("stand-in backend");
        } catch (IOException e) {
            return false;
        }
    }

    /** The key store that make-cert.sh writes (made here when missing), with the JDK's own TLS. */
    private static SSLContext sslContext() throws Exception {
        Path keystore = Paths.get(System.getProperty("standin.keystore", "target/standin/keystore.p12"));
        if (!Files.exists(keystore)) {
            Path script = Paths.get(System.getProperty("standin.makeCert", "stubs/backend/make-cert.sh"));
            Path dir = keystore.toAbsolutePath().getParent();
            Process process = new ProcessBuilder("bash", script.toString(), dir.toString()).inheritIO().start();
            if (process.waitFor() != 0) throw new IOException(script + " failed");
        }
        char[] password = STORE_PASSWORD.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, password);
        }
        // SunJSSE by name: the server keeps the JDK's TLS even when Conscrypt is installed first.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** A response: status, content type, body and extra headers. */
    record Reply(int status, String type, byte[] body, Map<String, String> headers) {

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8), Map.of());
        }

        static Reply html(int status, String title, String body) {
            String page = "<!doctype html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                    + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
            return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), Map.of());
        }

        static Reply redirect(String location, String cookie) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Location", location);
            if (cookie != null) headers.put("Set-Cookie", cookie);
            return new Reply(302, "text/plain; charset=utf-8", new byte[0], headers);
        }
    }

    private static void handle(HttpExchange ex, String scheme) throws IOException {
        String method = ex.getRequestMethod();
        String hostHeader = ex.getRequestHeaders().getFirst("Host");
        String host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> params = parse(query, new LinkedHashMap<>());
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            reply = route(method, scheme, host, path, params, ex);
        } catch (Exception e) {
            reply = Reply.json(500, obj("status", 500, "message", String.valueOf(e)));
            e.printStackTrace();
        }
        reply.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean empty = reply.body().length == 0 || reply.status() == 204 || method.equals("HEAD");
        ex.sendResponseHeaders(reply.status(), empty ? -1 : reply.body().length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        }
        ex.close();
        System.out.println("[stand-in] " + reply.status() + " " + method + " " + scheme + "://" + host + path
                + (query == null ? "" : "?" + query) + " (" + reply.body().length + " B)");
    }

    private static Map<String, String> parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return into;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return into;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- routes

    private static Reply route(String method, String scheme, String host, String path, Map<String, String> p, HttpExchange ex) {
        switch (host + path) {
            case "standin/standin-ping":
                return Reply.html(200, "stand-in backend", "");
            case "app.news.example/config.json":
                return Reply.json(200, config());
            case "subscriptions.example/digital.json":
                return Reply.json(200, USERS.getOrDefault(cookie(ex), obj("logged", "no", "subscriber", "no", "entitlements", list())));
            case "subscriptions.example/login": {
                String user = p.getOrDefault("user", "");
                if (!USERS.containsKey(user)) return Reply.html(400, "Usuário desconhecido", "<p>" + esc(user) + "</p>");
                return Reply.redirect(p.getOrDefault("return_url", "https://www.news.example/"), COOKIE + "=" + user + "; Path=/; Max-Age=31536000");
            }
            case "localhost/standin/subscription": {
                // A test's own call (see the header): sets the user's entitlements, none ends the subscription.
                Map<String, Object> user = USERS.get(p.getOrDefault("user", ""));
                if (!method.equals("POST") || user == null) return Reply.json(400, obj("message", "POST user e entitlements"));
                List<Object> entitlements = new ArrayList<>();
                for (String e : p.getOrDefault("entitlements", "").split(",")) if (!e.isEmpty()) entitlements.add(e);
                Map<String, Object> granted = user((String) user.get("user_id"), (String) user.get("first_name"), entitlements);
                USERS.put(p.get("user"), granted);
                return Reply.json(200, granted);
            }
            case "subscriptions.example/logout":
                return Reply.redirect(p.getOrDefault("return_url", "https://www.news.example/"), COOKIE + "=; Path=/; Max-Age=0");
            case "paywall.news.example/news/login":
            case "paywall.newspaper.example/login":
                return loginPage(p.getOrDefault("return_url", "https://www.news.example/"));
            case "paywall.news.example/news/logout":
                return Reply.html(200, "Você saiu", "<p><a href=\"https://subscriptions.example/logout?return_url="
                        + encode(p.getOrDefault("return_url", "https://www.news.example/")) + "\">Voltar</a></p>");
            case "paywall.newspaper.example/wall.json":
                return gift(p.getOrDefault("url", ""), ex);
            case "services.news.example/push/device/save":
                return pushDevice(method, p);
            case "services.news.example/push/count": {
                String id = p.getOrDefault("id_push", "");
                int count = PUSH_COUNTS.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
                return Reply.json(200, obj("id_push", id, "count", count));
            }
            case "services.news.example/push/received":
                // What the two push routes above got, for a test to read back.
                return Reply.json(200, obj("devices", DEVICES, "counts", PUSH_COUNTS));
            case "search.portal.example/search":
                return searchPage(p.getOrDefault("q", ""));
            case "google.com/generate_204":
            case "clients3.google.com/generate_204":
                return new Reply(204, "text/plain", new byte[0], Map.of());
            default:
        }
        if (host.equals("maven.news.example") && path.startsWith("/api/")) {
            return EDITION.api(method, path.substring("/api/".length()), p, ex.getRequestHeaders().getFirst("Authorization"));
        }
        if (host.equals("maven.news.example") && path.startsWith("/files/")) {
            byte[] file = EDITION.file(path.substring("/files/".length()));
            if (file == null) return Reply.json(404, obj("status", 404, "message", "arquivo não encontrado"));
            return new Reply(200, path.endsWith(".pdf") ? "application/pdf" : "image/jpeg", file, Map.of());
        }
        if (host.equals("maven.news.example") || host.equals("app.news.example") || host.equals("services.news.example")
                || host.equals("subscriptions.example")) {
            return Reply.json(404, obj("status", 404, "message", "não há " + method + " " + path));
        }
        return webPage(scheme, host, path, p);
    }

    private static Map<String, Object> user(String id, String firstName, List<Object> entitlements) {
        return obj("user_id", id, "first_name", firstName, "email", firstName.toLowerCase() + "@news.example",
                "logged", "yes", "subscriber", entitlements.isEmpty() ? "no" : "yes", "entitlements", entitlements);
    }

    /** Gift of a reportage (data/PaywallResponseBody.kt): subscribers only, one token per user and URL. */
    private static Reply gift(String url, HttpExchange ex) {
        if (!Edition.API_KEY.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            return Reply.json(401, obj("message", "Authorization inválido"));
        }
        Map<String, Object> user = USERS.get(cookie(ex));
        if (user == null || !"yes".equals(user.get("subscriber"))) {
            return Reply.json(403, obj("message", "presentes só para assinantes"));
        }
        if (!url.startsWith("http")) return Reply.json(400, obj("message", "url inválida"));
        String token = GIFT_TOKENS.computeIfAbsent(user.get("user_id") + " " + url, k -> String.format("%016x", RANDOM.nextLong()));
        GIFT_URLS.put(token, url);
        String giftUrl = url + (url.contains("?") ? "&" : "?") + "gift=" + token;
        return Reply.json(200, obj("gift", obj("share", user.get("first_name") + " presenteou você com esta reportagem",
                "token", token, "url", giftUrl)));
    }

    /** What push/PushDeviceSaver.java posts: identifier, device, user_id, push (yes/no). */
    private static Reply pushDevice(String method, Map<String, String> p) {
        if (!method.equals("POST")) return Reply.json(405, obj("status", "error", "message", "use POST"));
        String push = p.getOrDefault("push", "");
        if (!p.containsKey("device") || !(push.equals("yes") || push.equals("no"))) {
            return Reply.json(400, obj("status", "error", "message", "device e push (yes/no) são obrigatórios"));
        }
        String identifier = p.getOrDefault("identifier", "");
        DEVICES.put(identifier, obj("identifier", identifier, "device", p.get("device"), "user_id", p.getOrDefault("user_id", ""), "push", push));
        return Reply.json(200, obj("status", "ok", "identifier", identifier, "push", push, "devices", DEVICES.size()));
    }

    // ---------------------------------------------------------------- config

    /** The config JSON of ConfigRepository; the menus are JSON texts (ui/menu/json/*.kt). */
    static Map<String, Object> config() {
        String login = "https://paywall.news.example/news/login?return_url=https://www.news.example&service=paywall/app";
        Object nav = obj("data", list(
                obj("type", "menu", "to", list("all"), "params", obj("title", "Últimas notícias", "icon", "ic_home", "url", "https://www.news.example/ultimas")),
                obj("type", "highlight", "to", list("android"), "params", obj("title", "Assine", "icon", "subscription", "url", "https://subscriptions.news.example/assinar"),
                        "rules", obj("subscriber", list("no"))),
                obj("type", "break"),
                obj("type", "section", "params", obj("title", "Poder", "icon", "article", "data", list(
                        obj("type", "menu", "params", obj("title", "Eleições", "url", "https://www.news.example/poder/eleicoes")),
                        obj("type", "menu", "params", obj("title", "Congresso", "url", "https://www.news.example/poder/congresso"))))),
                obj("type", "section", "params", obj("title", "Mercado", "icon", "article", "data", list(
                        obj("type", "menu", "params", obj("title", "Juros", "url", "https://www.news.example/mercado/juros")),
                        obj("type", "menu", "params", obj("title", "Só para assinantes", "url", "https://www.news.example/mercado/assinantes"),
                                "rules", obj("subscriber", list("yes")))))),
                obj("type", "break"),
                obj("type", "menu", "params", obj("title", "Jogos", "icon", "ic_jogos", "url", "https://www.news.example/games")),
                obj("type", "menu", "to", list("ios"), "params", obj("title", "Só no iOS", "url", "https://www.news.example/ios"))));
        Object profile = obj("data", list(
                obj("type", "login", "params", obj("title", "Entrar", "icon", "ic_person", "url", login), "rules", obj("logged", list("no"))),
                obj("type", "logout", "params", obj("title", "Sair", "icon", "auth", "url", "https://paywall.news.example/news/logout?return_url=https://www.news.example"),
                        "rules", obj("logged", list("yes"))),
                obj("type", "menu", "params", obj("title", "Minha conta", "icon", "ic_account", "url", "https://www.news.example/conta"),
                        "rules", obj("logged", list("yes"))),
                obj("type", "highlight", "params", obj("title", "Assine", "icon", "subscription", "url", "https://subscriptions.news.example/assinar"),
                        "rules", obj("subscriber", list("no"))),
                obj("type", "break"),
                obj("type", "pushs", "params", obj("title", "Notificações", "icon", "ic_notifications")),
                obj("type", "tab_config", "params", obj("title", "Aba inicial", "icon", "ic_config")),
                obj("type", "menu", "params", obj("title", "Atendimento", "icon", "ic_contact_support", "url", "https://www.news.example/atendimento"))));
        Object push = obj("data", list(
                obj("type", "text", "params", obj("title", "", "topic:android", "", "text", "Escolha os assuntos das notificações que quer receber")),
                topic("Principais notícias", "noticias"),
                topic("Poder", "poder"),
                topic("Mercado", "mercado"),
                topic("Esporte", "esporte")));
        Object masks = obj("masks", list(
                obj("regex", "^https://subscriptions\\.news\\.example/assinar", "android", obj("sku", "standin_digital_mensal", "action", "subscribe", "url", "")),
                obj("regex", "^https://subscriptions\\.newspaper\\.example/?$", "android", obj("sku", "", "action", "redirect", "url", "https://subscriptions.news.example/assinar"))));
        return obj("urlHome", "https://www.news.example/",
                "urlFolhaGames", "https://www.news.example/games",
                "urlOnboarding", "https://subscriptions.news.example/oferta",
                "mavenBaseUrl", Edition.HOST + "api/",
                "mavenApiKey", Edition.API_KEY,
                "digitalTimeout", 15,
                "menuNav", Json.write(nav),
                "menuProfile", Json.write(profile),
                "menuPush", Json.write(push),
                "allowDarkMode", true,
                "webSubscriptionEnabled", false,
                "youtubePlayerDisabled", false,
                "assineEnable", true,
                "assineMaskList", Json.write(masks),
                "assineSuccessUrl", "https://login.news.example/swg?done=%URL%&code=%CODE%",
                "assineFailUrl", "https://subscriptions.news.example/erro?code=%CODE%&url=%URL%");
    }

    private static Object topic(String title, String topic) {
        return obj("type", "topic", "params", obj("title", title, "topic:android", topic, "text", ""));
    }

    // ---------------------------------------------------------------- web pages

    private static Reply loginPage(String returnUrl) {
        StringBuilder body = new StringBuilder("<p>Entrar como:</p><ul>");
        for (String user : List.of("ana", "bruno", "carla")) {
            Map<String, Object> session = USERS.get(user);
            body.append("<li><a href=\"https://subscriptions.example/login?user=").append(user).append("&amp;return_url=")
                    .append(esc(encode(returnUrl))).append("\">").append(session.get("first_name"))
                    .append(" (assinante: ").append(session.get("subscriber")).append(")</a></li>");
        }
        return Reply.html(200, "Entrar", body.append("</ul>").toString());
    }

    private static Reply searchPage(String q) {
        StringBuilder body = new StringBuilder("<p>Busca por \"" + esc(q) + "\" na edição digital:</p><ul>");
        for (Edition.Page page : EDITION.findPages(q, null, null).keySet()) {
            body.append("<li><a href=\"").append(esc((String) page.links.get(0).get("href"))).append("\">")
                    .append(esc(page.headline)).append("</a> (").append(esc(page.section)).append(", ")
                    .append(page.issue.date).append(")</li>");
        }
        return Reply.html(200, "Busca", body.append("</ul>").toString());
    }

    private static Reply webPage(String scheme, String host, String path, Map<String, String> p) {
        String url = scheme + "://" + host + path;
        if (host.equals("www.news.example") && path.equals("/")) {
            StringBuilder body = new StringBuilder("<ul>");
            for (Edition.Page page : EDITION.issues.get(0).pages) {
                body.append("<li><a href=\"").append(esc((String) page.links.get(0).get("href"))).append("\">")
                        .append(esc(page.headline)).append("</a></li>");
            }
            return Reply.html(200, "Notícias", body.append("</ul><p><a href=\"https://www.news.example/games\">Jogos</a> | ")
                    .append("<a href=\"https://subscriptions.news.example/assinar\">Assine</a></p>").toString());
        }
        if (host.equals("www.news.example") && path.equals("/games")) {
            return Reply.html(200, "Jogos", "<p>Palavras cruzadas e sudoku do dia.</p>");
        }
        // The offer page (urlOnboarding) lies outside urlHome: SubscriptionOfferActivity ends on any URL under it.
        if (host.equals("subscriptions.news.example") && path.equals("/oferta")) {
            return Reply.html(200, "Assine e leia tudo", "<p>Notícias, edição digital e muito mais.</p>"
                    + button("Assinar", "{action:'subscribe',url:'https://subscriptions.news.example/assinar'}")
                    + button("Já sou assinante", "{action:'login'}")
                    + button("Continuar", "{action:'continue'}"));
        }
        String gift = p.get("gift");
        if (gift != null) {
            String original = GIFT_URLS.get(gift);
            if (original == null) return Reply.html(403, "Presente inválido", "<p>" + esc(url) + "</p>");
            return Reply.html(200, "Reportagem presenteada", "<p><a href=\"" + esc(original) + "\">" + esc(original) + "</a></p>");
        }
        for (Edition.Issue issue : EDITION.issues) {
            for (Edition.Page page : issue.pages) {
                if (page.links.get(0).get("href").equals(url)) {
                    return Reply.html(200, page.headline, "<p>" + esc(page.body) + "</p>"
                            + "<button onclick=\"FolhaAndroid.share(location.href)\">Compartilhar</button>");
                }
            }
        }
        return Reply.html(200, host + path, "<p>Página da stand-in para " + esc(url) + "</p>");
    }

    private static String button(String label, String json) {
        return "<p><button onclick=\"FolhaAndroid.onboarding(JSON.stringify(" + json + "))\">" + esc(label) + "</button></p>";
    }
}
