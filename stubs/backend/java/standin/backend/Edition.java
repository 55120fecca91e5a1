// Stand-in for the app's servers: the digital edition API (data/MavenApi.kt) of the stand-in
// backend, with its own in-memory issues, pages, page text, links and per-user favourites, and the
// page PDFs, page JPGs and cover thumbnails, drawn in code on first request.
package standin.backend;

import static standin.backend.Json.obj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Edition {

    /** mavenBaseUrl of the config: the API lives under api/, the page files under files/. */
    static final String HOST = "https://maven.news.example/";
    /** mavenApiKey of the config; DefaultInterceptor sends it as the Authorization header. */
    static final String API_KEY = "standin-maven-key-0001";
    static final int WIDTH = 600;
    static final int HEIGHT = 900;
    /** Results per page of the text search (pgNumber starts at 1). */
    static final int SEARCH_PAGE_SIZE = 4;
    /** The caderno the reader keeps for users with the "folha-mais" entitlement. */
    static final String RESTRICTED_SECTION = "Folha Mais";

    private static final Locale PT = new Locale("pt", "BR");
    private static final DateTimeFormatter DESC = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("EEEE, d 'de' MMMM 'de' yyyy", PT);

    private static final String[][] HEADLINES = {
        { // Poder
            "Prefeitos eleitos tomam posse e anunciam secretariado",
            "Congresso vota reforma tributária em segundo turno",
            "Eleição municipal tem recorde de candidatas nas capitais",
            "Supremo julga regras para emendas parlamentares",
            "Governadores discutem segurança pública em Brasília"},
        { // Mercado
            "Banco Central mantém juros e sinaliza cautela com inflação",
            "Exportações de soja batem recorde no trimestre",
            "Dólar recua com entrada de capital estrangeiro",
            "Varejo cresce e emprego formal tem melhor mês do ano",
            "Petróleo sobe e pressiona preço dos combustíveis"}};
    private static final String[][] BODIES = {
        {
            "A votação na Câmara deve ocorrer na próxima semana, segundo líderes partidários.",
            "O prefeito disse que a prioridade será a saúde e o transporte público da cidade.",
            "Partidos do centro ampliaram o número de prefeituras em relação à eleição anterior.",
            "Ministros do Supremo divergiram sobre a transparência na liberação de recursos."},
        {
            "Analistas esperam que a inflação desacelere até o fim do ano, com juros ainda altos.",
            "A alta dos juros encarece o crédito para empresas e famílias em todo o Brasil.",
            "O agronegócio respondeu por boa parte do saldo positivo da balança comercial.",
            "Economistas revisaram para cima a projeção de crescimento do PIB do Brasil."}};

    static final class Issue {
        final String id;
        final LocalDate date;
        final List<Page> pages = new ArrayList<>();

        Issue(String id, LocalDate date) {
            this.id = id;
            this.date = date;
        }
    }

    static final class Page {
        final long id;
        final Issue issue;
        final int number;
        final String section;
        final String headline;
        final String body;
        final List<Map<String, Object>> links = new ArrayList<>();

        Page(Issue issue, int number, String section, String headline, String body) {
            this.id = Long.parseLong(issue.id) * 100 + number;
            this.issue = issue;
            this.number = number;
            this.section = section;
            this.headline = headline;
            this.body = body;
        }

        String text() {
            return headline + ". " + body;
        }
    }

    /** Newest first, as the cover carousel shows them. */
    final List<Issue> issues = new ArrayList<>();
    /** userId → issue ids, kept while the stand-in runs. */
    private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Four issues of the last four days (today first) and one archive issue of 28/10/2024. */
    Edition(LocalDate today) {
        for (int i = 0; i < 4; i++) {
            addIssue(String.valueOf(4104 - i), today.minusDays(i), i);
        }
        addIssue("4100", LocalDate.of(2024, 10, 28), 4);
    }

    private void addIssue(String id, LocalDate date, int n) {
        Issue issue = new Issue(id, date);
        for (int number = 1; number <= 4; number++) {
            int kind = number <= 2 ? 0 : 1;
            String section = kind == 0 ? "Poder" : "Mercado";
            String headline = HEADLINES[kind][(n * 2 + number) % HEADLINES[kind].length];
            String body = BODIES[kind][(n + number) % BODIES[kind].length];
            if (n == 0 && number == 4) {
                section = RESTRICTED_SECTION;
                headline = "Ensaio: a cidade vista de cima";
                body = "Fotógrafos mostram o Brasil de drones, em imagens exclusivas para assinantes.";
            }
            Page page = new Page(issue, number, section, headline, body);
            String slug = slug(headline);
            switch (number) {
                case 1:
                    page.links.add(link(40, 180, 520, 300, "https://www.news.example/poder/" + slug + ".shtml", headline, "link"));
                    break;
                case 2:
                    page.links.add(link(40, 180, 520, 300, "https://www.news.example/poder/" + slug + ".shtml", headline, "link"));
                    page.links.add(link(40, 620, 520, 220, "https://www.news.example/anuncio/assine", "Anúncio: assine", "ads"));
                    break;
                case 3:
                    page.links.add(link(40, 180, 520, 300, "https://www.news.example/mercado/" + slug + ".shtml", headline, "link"));
                    page.links.add(link(40, 620, 520, 220, "https://www.youtube.com/watch?v=M7lc1UVf-VE", "Anúncio em vídeo", "ads"));
                    break;
                default:
                    page.links.add(link(40, 180, 520, 300, "https://www.news.example/mercado/" + slug + ".shtml", headline, null));
            }
            issue.pages.add(page);
        }
        issues.add(issue);
    }

    private static Map<String, Object> link(int x, int y, int w, int h, String href, String label, String type) {
        return obj("x", x, "y", y, "width", w, "height", h, "href", href, "label", label, "linkType", type);
    }

    // ---------------------------------------------------------------- API (under /api/)

    StandInBackend.Reply api(String method, String path, Map<String, String> p, String authorization) {
        if (!API_KEY.equals(authorization)) {
            return StandInBackend.Reply.json(401, obj("status", 401, "message", "Authorization inválido"));
        }
        try {
            switch (method + " " + path) {
                case "GET issues":
                    return ok(obj("content", issueList(date(p.get("startDate")), date(p.get("endDate")))));
                case "GET pages/myIssue": {
                    Issue issue = issue(p.get("issueId"));
                    if (issue == null) return StandInBackend.Reply.json(404, obj("status", 404, "message", "edição não encontrada"));
                    List<Object> pages = new ArrayList<>();
                    for (Page page : issue.pages) pages.add(pageJson(page));
                    return ok(pages);
                }
                case "POST search":
                    return ok(search(p.getOrDefault("text", ""), date(p.get("startDate")), date(p.get("endDate")), number(p.get("pgNumber"))));
                case "POST searchArchive/searchText":
                    if (p.containsKey("keyword")) {
                        return ok(search(p.get("keyword"), date(p.get("startDate")), date(p.get("endDate")), number(p.get("pgNumber"))));
                    }
                    // No keyword: the calendar's search by date gives whole issues.
                    List<Object> found = issueList(date(p.get("startDate")), date(p.get("endDate")));
                    return ok(obj("content", found, "totalElements", found.size(), "totalPages", found.isEmpty() ? 0 : 1, "totalResult", found.size()));
                case "GET favorites":
                    return ok(favouriteList(p.getOrDefault("userId", ""), p.getOrDefault("issueId", "")));
                case "POST favorites/create":
                case "POST favorites/remove":
                    return favourite(path.endsWith("create"), p.getOrDefault("userId", ""), p.getOrDefault("issueId", ""));
                default:
                    return StandInBackend.Reply.json(404, obj("status", 404, "message", "não há " + method + " " + path));
            }
        } catch (IllegalArgumentException e) {
            return StandInBackend.Reply.json(400, obj("status", 400, "message", e.getMessage()));
        }
    }

    private static StandInBackend.Reply ok(Object body) {
        return StandInBackend.Reply.json(200, body);
    }

    Issue issue(String id) {
        for (Issue issue : issues) {
            if (issue.id.equals(id)) return issue;
        }
        return null;
    }

    private List<Object> issueList(LocalDate start, LocalDate end) {
        List<Object> list = new ArrayList<>();
        for (Issue issue : issues) {
            if (inRange(issue, start, end)) list.add(issueJson(issue, "", 0, 0, coverUrl(issue, "thumb")));
        }
        return list;
    }

    private static boolean inRange(Issue issue, LocalDate start, LocalDate end) {
        return (start == null || !issue.date.isBefore(start)) && (end == null || !issue.date.isAfter(end));
    }

    /**
     * Text search over the pages: every word must be in the page (accents and case ignored); one
     * result per page found, newest first, with the page's caderno, its number (ordem) and the
     * number of occurrences; totals count the whole result, content holds page pgNumber.
     */
    Map<String, Object> search(String text, LocalDate start, LocalDate end, int pgNumber) {
        List<Object> results = new ArrayList<>();
        int occurrences = 0;
        for (Map.Entry<Page, Integer> found : findPages(text, start, end).entrySet()) {
            Page page = found.getKey();
            results.add(issueJson(page.issue, page.section, page.number, found.getValue(), fileUrl(page, ".jpg")));
            occurrences += found.getValue();
        }
        int pages = (results.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE;
        int from = Math.min(results.size(), (Math.max(pgNumber, 1) - 1) * SEARCH_PAGE_SIZE);
        int to = Math.min(results.size(), from + SEARCH_PAGE_SIZE);
        return obj("content", results.subList(from, to), "totalElements", results.size(),
                "totalPages", pages, "totalResult", occurrences);
    }

    /** Pages in the date range holding every word of the text, with their number of occurrences. */
    Map<Page, Integer> findPages(String text, LocalDate start, LocalDate end) {
        List<String> words = new ArrayList<>();
        for (String word : fold(text).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        Map<Page, Integer> found = new LinkedHashMap<>();
        for (Issue issue : issues) {
            if (!inRange(issue, start, end)) continue;
            for (Page page : issue.pages) {
                String pageText = fold(page.text());
                int count = 0;
                boolean all = !words.isEmpty();
                for (String word : words) {
                    int c = count(pageText, word);
                    all &= c > 0;
                    count += c;
                }
                if (all) found.put(page, count);
            }
        }
        return found;
    }

    private static int count(String text, String word) {
        int n = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) n++;
        return n;
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private Map<String, Object> favouriteList(String userId, String issueId) {
        List<Object> pages = new ArrayList<>();
        List<Object> list = new ArrayList<>();
        for (String id : favouritesOf(userId)) {
            Issue issue = issue(id);
            if (issue != null && (issueId.isEmpty() || issueId.equals(id))) {
                pages.add(pageJson(issue.pages.get(0)));
                list.add(issueJson(issue, "", 0, 0, coverUrl(issue, "thumb")));
            }
        }
        return obj("favorites", pages, "issues", list);
    }

    private List<String> favouritesOf(String userId) {
        Set<String> set = favourites.get(userId);
        if (set == null) return List.of();
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }

    private StandInBackend.Reply favourite(boolean create, String userId, String issueId) {
        if (userId.isEmpty()) return StandInBackend.Reply.json(400, obj("status", 400, "message", "userId vazio"));
        if (issue(issueId) == null) return StandInBackend.Reply.json(404, obj("status", 404, "message", "edição não encontrada"));
        Set<String> set = favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        boolean changed;
        synchronized (set) {
            changed = create ? set.add(issueId) : set.remove(issueId);
        }
        if (!create && !changed) return StandInBackend.Reply.json(404, obj("status", 404, "message", "não era favorito"));
        return ok(obj("status", 200, "message", create ? "Favorito criado" : "Favorito removido"));
    }

    // ---------------------------------------------------------------- JSON shapes (data/*.kt)

    /** PageEntity.Issue. */
    private static Map<String, Object> issueJson(Issue issue, String caderno, int ordem, int ocorrencias, String thumb) {
        return obj("dateDesc", issue.date.format(DESC),
                "date", issue.date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                "thumb", thumb,
                "link", "https://www.news.example/digital/edicao/" + issue.id,
                "issueId", issue.id,
                "caderno", caderno,
                "dateText", dateText(issue),
                "ordem", ordem,
                "ocorrencias", ocorrencias);
    }

    /** PageEntity.IssuePage: "numberPage" and "img" as Gson names them; links in page units. */
    private static Map<String, Object> pageJson(Page page) {
        return obj("urlPdf", fileUrl(page, ".pdf"),
                "numberPage", page.number,
                "caderno", page.section,
                "textPage", page.text(),
                "pageId", page.id,
                "img", fileUrl(page, ".jpg"),
                "shareUrl", "https://www.news.example/digital/edicao/" + page.issue.id + "/pagina/" + page.number,
                "dateText", dateText(page.issue),
                "width", WIDTH,
                "height", HEIGHT,
                "links", page.links);
    }

    private static String dateText(Issue issue) {
        return issue.date.format(TEXT);
    }

    /** The reader asks for the "_normal" JPG (".jpg" → "_normal.jpg"); the index shows the small one. */
    static String fileUrl(Page page, String extension) {
        return HOST + "files/" + page.issue.id + "/" + page.id + extension;
    }

    /** Cover thumbnails end in "_thumb."; My Editions asks for the same name with "_normal.". */
    static String coverUrl(Issue issue, String size) {
        return HOST + "files/covers/" + issue.id + "_" + size + ".jpg";
    }

    /** Accepts ddMMyyyy (search), dd/MM/yyyy (calendar) and yyyy-MM-dd; blank means no bound. */
    static LocalDate date(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            if (s.matches("\\d{8}")) return LocalDate.parse(s, DateTimeFormatter.ofPattern("ddMMyyyy"));
            if (s.contains("/")) return LocalDate.parse(s, DateTimeFormatter.ofPattern("d/M/yyyy"));
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("data inválida: " + s);
        }
    }

    private static int number(String s) {
        try {
            return s == null || s.isBlank() ? 1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("pgNumber inválido: " + s);
        }
    }

    private static String slug(String s) {
        return fold(s).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    // ---------------------------------------------------------------- files (under /files/)

    /**
     * files/{issueId}/{pageId}.pdf, files/{issueId}/{pageId}.jpg (small, for the index),
     * files/{issueId}/{pageId}_normal.jpg (reader), files/covers/{issueId}_thumb.jpg and _normal.jpg.
     * Null when there is no such file.
     */
    byte[] file(String path) {
        return files.computeIfAbsent(path, this::makeFile);
    }

    private byte[] makeFile(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(covers|\\d+)/(\\d+)(_normal|_thumb)?\\.(pdf|jpg)").matcher(path);
        if (!m.matches()) return null;
        boolean cover = m.group(1).equals("covers");
        Issue issue = issue(cover ? m.group(2) : m.group(1));
        if (issue == null) return null;
        String size = m.group(3) == null ? "" : m.group(3);
        if (cover) {
            if (size.isEmpty() || m.group(4).equals("pdf")) return null;
            return jpg(issue.pages.get(0), size.equals("_thumb") ? 200 : WIDTH);
        }
        for (Page page : issue.pages) {
            if (String.valueOf(page.id).equals(m.group(2))) {
                if (m.group(4).equals("pdf")) return size.isEmpty() ? pdf(page) : null;
                if (size.equals("_thumb")) return null;
                return jpg(page, size.isEmpty() ? 120 : WIDTH);
            }
        }
        return null;
    }

    private static float[] colour(Page page, boolean strong) {
        switch (page.section) {
            case "Poder": return strong ? new float[] {0.10f, 0.20f, 0.55f} : new float[] {0.93f, 0.95f, 1.00f};
            case "Mercado": return strong ? new float[] {0.10f, 0.45f, 0.20f} : new float[] {0.93f, 1.00f, 0.93f};
            default: return strong ? new float[] {0.60f, 0.30f, 0.05f} : new float[] {1.00f, 0.95f, 0.90f};
        }
    }

    private static String banner(Page page) {
        return page.section.toUpperCase(PT) + "  -  PÁGINA " + page.number + "  -  " + page.issue.date.format(DESC);
    }

    private static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /** A one-page PDF written by hand: MediaBox 600x900, coloured boxes and Helvetica text. */
    static byte[] pdf(Page page) {
        float[] light = colour(page, false);
        float[] strong = colour(page, true);
        StringBuilder c = new StringBuilder();
        c.append(rgb(light)).append(" rg 0 0 ").append(WIDTH).append(' ').append(HEIGHT).append(" re f\n");
        c.append(rgb(strong)).append(" rg 0 ").append(HEIGHT - 80).append(' ').append(WIDTH).append(" 80 re f\n");
        c.append("BT /F1 18 Tf 1 1 1 rg 30 ").append(HEIGHT - 48).append(" Td (").append(pdfText(banner(page))).append(") Tj ET\n");
        c.append("BT /F1 26 Tf 0 0 0 rg 32 TL 50 ").append(HEIGHT - 240).append(" Td");
        for (String line : wrap(page.headline, 30)) c.append(" (").append(pdfText(line)).append(") Tj T*");
        c.append(" ET\n");
        c.append("BT /F1 15 Tf 0.2 0.2 0.2 rg 20 TL 50 ").append(HEIGHT - 530).append(" Td");
        for (String line : wrap(page.body, 58)) c.append(" (").append(pdfText(line)).append(") Tj T*");
        c.append(" ET\n");
        for (Map<String, Object> link : page.links) {
            int x = (Integer) link.get("x"), y = (Integer) link.get("y"), w = (Integer) link.get("width"), h = (Integer) link.get("height");
            c.append(rgb(strong)).append(" RG 2 w ").append(x).append(' ').append(HEIGHT - y - h).append(' ')
                    .append(w).append(' ').append(h).append(" re S\n");
            c.append("BT /F1 12 Tf ").append(rgb(strong)).append(" rg ").append(x + 8).append(' ').append(HEIGHT - y - h + 8)
                    .append(" Td (").append(pdfText((String) link.get("label"))).append(") Tj ET\n");
        }
        byte[] content = c.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + WIDTH + " " + HEIGHT + "] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "endstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] offsets = new int[objects.length];
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) x.append(String.format("%010d 00000 n \n", offset));
        x.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String rgb(float[] c) {
        return c[0] + " " + c[1] + " " + c[2];
    }

    private static String pdfText(String s) {
        StringBuilder out = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') out.append('\\');
            out.append(ch <= 0xff ? ch : '?');
        }
        return out.toString();
    }

    /** The same page as a JPG, width px wide (height 1.5 × width). */
    static byte[] jpg(Page page, int width) {
        int height = width * HEIGHT / WIDTH;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(width / (double) WIDTH, height / (double) HEIGHT);
        float[] light = colour(page, false);
        float[] strong = colour(page, true);
        Color strongColour = new Color(strong[0], strong[1], strong[2]);
        g.setColor(new Color(light[0], light[1], light[2]));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(strongColour);
        g.fillRect(0, 0, WIDTH, 80);
        g.setStroke(new BasicStroke(2));
        for (Map<String, Object> link : page.links) {
            g.drawRect((Integer) link.get("x"), (Integer) link.get("y"), (Integer) link.get("width"), (Integer) link.get("height"));
        }
        try { // text needs fonts; without any, the page keeps its boxes and colours
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
            g.setColor(Color.WHITE);
            g.drawString(banner(page), 30, 48);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            g.setColor(Color.BLACK);
            int y = 240;
            for (String line : wrap(page.headline, 30)) {
                g.drawString(line, 50, y);
                y += 32;
            }
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 15));
            g.setColor(Color.DARK_GRAY);
            y = 530;
            for (String line : wrap(page.body, 58)) {
                g.drawString(line, 50, y);
                y += 20;
            }
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 160));
            g.setColor(new Color(strong[0], strong[1], strong[2], 0.25f));
            g.drawString(String.valueOf(page.number), WIDTH - 150, HEIGHT - 60);
        } catch (Throwable noFonts) {
            // keep the drawing without text
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
