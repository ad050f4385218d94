/*
 * Stand-in for the app's own backend server (every path in constant/URLs.java, plus the uploaded
 * files, the drug pages under /static/knowledge/7/ and the case record page /bops/caseRecord.html).
 * That server can't be had here, so this is a small working replacement: plain JDK 17
 * (com.sun.net.httpserver), all state in memory, no canned answers. Fixed reference data
 * (departments, diseases, ranks, drugs, the system quick replies) is data.
 *
 * Start: java stubs/server/BackendServer.java [port]      (default port 8765, loopback only)
 * Prints "BackendServer listening on <port>" when ready, one line per request, and every SMS code.
 * The app's endpoints and their params are listed in routes(); bodies are plain JSON, UTF-8.
 * Sessions: the login (and the registration) sets JSESSIONID; endpoints that get an "account"
 * param (the phone) fall back to it when no session cookie comes along.
 *
 * Paths that exist only in this stand-in (the real backend's operators and the patients' app do
 * these things), GET or POST, params in the query or the body, all answering plain text
 * (HTTP 400/404 + message on error):
 *   GET  /stub/lastCode?telephone=P        last SMS code sent to P (codes are also printed to stdout)
 *   GET  /stub/approve?telephone=P[&expert=1]  operators approve the doctor: passType "9"
 *                                          (expert=1 makes him a general/expert doctor, userType "2")
 *   GET  /stub/reject?telephone=P&reason=R operators reject: passType "3", passreseaon R
 *   POST /stub/ask  (form or multipart)    a patient asks; answers the new question id. Fields:
 *        healthAccount, mobileUsername, sex (1 male / 2 female), age, month, text,
 *        questionType (1 quick, 2 directed, 3 after-visit, 4 drug), doctor (phone; required for 2),
 *        hospital, department, diseaseName (after-visit info), drugId (see DRUGS), departId,
 *        caseType (1 病历 2 处方 3 体检 4 化验单) + caseText (a case record attached),
 *        file parts: "avatar" (patient avatar), any other file = a question picture
 *   POST /stub/followup  questionId, text, optional file parts (pictures; an .amr file = voice,
 *        with audioSize): a patient follow-up; a replied question (state 1) becomes state 2
 *   POST /stub/evaluate  questionId, evaluate (1 满意 2 一般 3 不满), evaluateContent: state 3
 *   POST /stub/close     questionId: state 4
 *   POST /stub/replySuggest  suggestId, messageContent: the operators answer a feedback item
 *
 * Question states: 0 waiting, 1 replied, 2 follow-up waiting, 3 evaluated, 4 closed.
 * Doctor passType: 1 registered (pictures needed), 2 submitted / under review, 3 rejected, 9 approved.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    // ------------------------------------------------------------------ settings
    static final int PAGE = 10;                 // CommonActivity.MAX_PAGE_SIZE
    static final int MAX_REPLIES = 6;           // replies a doctor may send on one question (num)
    static final long LOCK_MS = 60_000;         // lock lifetime without keepLocking
    static final long CODE_MS = 10 * 60_000;    // SMS code lifetime
    static final int ANSWER_FEE = 200, GOOD_BONUS = 100, BAD_PENALTY = 100; // in fen
    static final String KF_TEL = "400-000-0000";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final SecureRandom RND = new SecureRandom();

    // ------------------------------------------------------------------ model
    static class Doctor {
        int id; String phone, password, type, name = "", hospital = "", departmentPhone = "", brief = "", good = "";
        String rankId = "", photo = "", passType = "1", passReason = "";
        int departId; boolean expert;
        List<Cert> certs = new ArrayList<>();
    }
    record Cert(int imgId, String url) {}
    static class Code { String code, purpose; long sent; }
    static class Question {
        int id, sex, age, month, questionType, target, claimedBy, departId, diseaseId, drugId, evaluate, lockBy;
        int state;
        long lockUntil;
        String healthAccount, mobileUsername, text, imageUrl = "", hospital = "", department = "", diseaseName = "";
        String evaluateContent = "";
        LocalDateTime created, evaluated, touched;
        List<Map<String, Object>> images = new ArrayList<>();
        List<Integer> cases = new ArrayList<>();
        List<Reply> replies = new ArrayList<>();
    }
    static class Reply { int doctorId; String text; LocalDateTime time; List<Map<String, Object>> images = new ArrayList<>(); }
    record CaseRec(int id, int type, String text, int questionId, LocalDateTime time) {}
    static class Group { int id, doctorId; String name, type; }
    static class Quick { int id, doctorId, groupId; String content; }
    static class Suggest { int id, doctorId; String content, reply = ""; boolean read = true; }
    record Dept(int id, String name, int parent) {}
    record Drug(int id, String name, String standard, String company, String use) {}
    record Blob(byte[] data, String type) {}

    // ------------------------------------------------------------------ state (guarded by LOCK)
    static final Object LOCK = new Object();
    static final Map<Integer, Doctor> doctors = new LinkedHashMap<>();
    static final Map<String, Integer> sessions = new HashMap<>();
    static final Map<String, Code> codes = new HashMap<>();        // phone|purpose -> code
    static final Map<String, String> lastCode = new HashMap<>();   // phone -> last code
    static final Map<String, Long> validated = new HashMap<>();    // phone|purpose -> until
    static final Map<Integer, Question> questions = new LinkedHashMap<>();
    static final Map<Integer, CaseRec> cases = new HashMap<>();
    static final Map<Integer, Group> groups = new LinkedHashMap<>();
    static final Map<Integer, Quick> quicks = new LinkedHashMap<>();
    static final Map<Integer, Suggest> suggests = new LinkedHashMap<>();
    static final Map<String, Blob> files = new HashMap<>();
    static int nextDoctor = 1001, nextQuestion = 1, nextGroup = 1, nextQuick = 1, nextImg = 1, nextSuggest = 1,
            nextCase = 5001, nextFile = 1;

    // ------------------------------------------------------------------ reference data
    static final List<Dept> DEPTS = new ArrayList<>();
    static final Map<Integer, Dept> DEPT = new HashMap<>();
    static final String[][] DEPT_TREE = {
            {"内科", "心血管内科", "呼吸内科", "消化内科", "神经内科", "内分泌科", "肾内科"},
            {"外科", "普外科", "骨科", "泌尿外科", "神经外科", "胸外科"},
            {"妇产科", "妇科", "产科"},
            {"儿科", "小儿内科", "新生儿科"},
            {"五官科", "眼科", "耳鼻喉科", "口腔科"},
            {"皮肤性病科", "皮肤科", "性病科"},
            {"中医科", "中医内科", "针灸推拿科"},
            {"其他", "全科", "药剂科", "营养科"}};
    static final String[] DISEASES = {"高血压", "冠心病", "心律失常", "心力衰竭", "感冒", "支气管炎", "肺炎", "哮喘",
            "胃炎", "胃溃疡", "肠炎", "便秘", "糖尿病", "甲状腺功能亢进", "痛风", "偏头痛", "失眠", "脑梗死",
            "肾结石", "尿路感染", "颈椎病", "腰椎间盘突出", "骨质疏松", "湿疹", "痤疮", "荨麻疹", "结膜炎",
            "中耳炎", "鼻炎", "咽炎", "牙周炎", "月经不调", "阴道炎", "小儿腹泻", "手足口病", "贫血"};
    static final String[][] RANKS_DOC = {{"1", "主任医师"}, {"2", "副主任医师"}, {"3", "主治医师"}, {"4", "住院医师"}, {"5", "医士"}};
    static final String[][] RANKS_PHA = {{"11", "主任药师"}, {"12", "副主任药师"}, {"13", "主管药师"}, {"14", "药师"}, {"15", "药士"}};
    static final List<Drug> DRUGS = List.of(
            new Drug(1, "阿莫西林胶囊", "0.25g*24粒", "华北制药股份有限公司", "用于敏感菌所致的呼吸道、泌尿道及皮肤软组织感染。口服，成人一次0.5g，每6~8小时一次。"),
            new Drug(2, "布洛芬缓释胶囊", "0.3g*20粒", "中美天津史克制药有限公司", "用于缓解轻至中度疼痛及普通感冒引起的发热。口服，成人一次1粒，一日2次。"),
            new Drug(3, "硝苯地平控释片", "30mg*7片", "拜耳医药保健有限公司", "用于高血压、冠心病、慢性稳定型心绞痛。口服，一次30mg，一日1次。"),
            new Drug(4, "二甲双胍片", "0.5g*20片", "中美上海施贵宝制药有限公司", "用于单纯饮食控制不满意的2型糖尿病。口服，起始一次0.5g，一日2次，随餐服用。"),
            new Drug(5, "奥美拉唑肠溶胶囊", "20mg*14粒", "阿斯利康制药有限公司", "用于胃溃疡、十二指肠溃疡、反流性食管炎。口服，一次20mg，一日1~2次。"));
    static final String[] SYSTEM_QUICKS = {"您好，请详细描述一下您的症状，以及持续了多长时间。",
            "建议您尽快到医院就诊，做进一步检查。", "请注意休息，多饮水，清淡饮食。", "请按医嘱按时服药，如有不适及时复诊。",
            "您好，请问之前有做过相关检查吗？方便的话请上传检查报告。", "这种情况一般不严重，请不要过于担心。",
            "建议您到正规医院的相关科室面诊。", "请问您有无药物过敏史？"};
    static int systemGroupId;

    static void initData() {
        int p = 1;
        for (String[] row : DEPT_TREE) {
            Dept parent = new Dept(p, row[0], 0);
            DEPTS.add(parent); DEPT.put(p, parent);
            for (int i = 1; i < row.length; i++) {
                Dept c = new Dept(p * 100 + i, row[i], p);
                DEPTS.add(c); DEPT.put(c.id, c);
            }
            p++;
        }
        Group g = new Group(); g.id = systemGroupId = nextGroup++; g.name = "系统快捷回复"; g.type = "0";
        groups.put(g.id, g);
        for (String s : SYSTEM_QUICKS) { Quick q = new Quick(); q.id = nextQuick++; q.groupId = g.id; q.content = s; quicks.put(q.id, q); }
        Color[] colors = {new Color(0x4CAF50), new Color(0x2196F3), new Color(0xFF9800), new Color(0x9C27B0), new Color(0xF44336)};
        for (Drug d : DRUGS) files.put("/upload/drug/" + d.id + ".png", new Blob(png(colors[(d.id - 1) % 5]), "image/png"));
    }

    /** A plain placeholder picture for the drug data: one solid colour per drug. */
    static byte[] png(Color c) {
        try {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c); g.fillRect(0, 0, 120, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) { return new byte[0]; }
    }

    // ------------------------------------------------------------------ request / reply plumbing
    record Part(String name, String fileName, String type, byte[] data) {}
    static class Req {
        String method, path, setCookie; Map<String, String> p = new LinkedHashMap<>(); List<Part> files = new ArrayList<>();
        Map<String, String> cookies = new HashMap<>();
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return -1; } }
    }
    /** A non-JSON answer (files, pages, plain text). */
    record Raw(int status, String type, byte[] body) {
        static Raw text(int status, String s) { return new Raw(status, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Raw html(String s) { return new Raw(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
    }
    static class StubError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        StubError(String m) { super(m); }
    }

    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        initData();
        routes();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        int inner = s.getAddress().getPort();
        front(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), inner);
        try { front(new ServerSocket(port, 50, InetAddress.getByName("::1")), inner); }
        catch (IOException e) { /* no IPv6 loopback here: 127.0.0.1 is enough */ }
        System.out.println("BackendServer listening on " + port);
    }

    /**
     * The public port. The JDK HttpServer refuses a request target starting with "//" (the app's
     * GET_VERINFO URL has one), so this front collapses repeated slashes in the request line, asks
     * for "Connection: close" (one request per connection) and pipes the bytes to the HttpServer.
     */
    static void front(ServerSocket ss, int inner) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket c = ss.accept();
                    new Thread(() -> relay(c, inner)).start();
                } catch (IOException e) { e.printStackTrace(); }
            }
        }, "front-" + ss.getLocalSocketAddress());
        t.setDaemon(false);
        t.start();
    }
    static void relay(Socket c, int inner) {
        try (c; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), inner)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) if (b != '\r') line.write(b);
            if (line.size() == 0) return;   // a bare connect (port probe)
            String[] rl = line.toString(StandardCharsets.ISO_8859_1).split(" ", 3);
            if (rl.length == 3) {
                int qm = rl[1].indexOf('?');
                String path = qm < 0 ? rl[1] : rl[1].substring(0, qm), query = qm < 0 ? "" : rl[1].substring(qm);
                StringBuilder t = new StringBuilder();   // raw UTF-8 bytes (arrive as chars >= 0x80) get %-encoded
                for (char ch : ((path.startsWith("/") ? path.replaceAll("/{2,}", "/") : path) + query).toCharArray())
                    t.append(ch >= 0x80 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
                rl[1] = t.toString();
            }
            OutputStream out = s.getOutputStream();
            out.write((String.join(" ", rl) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread up = new Thread(() -> { try { in.transferTo(out); s.shutdownOutput(); } catch (IOException e) { /* closed */ } });
            up.setDaemon(true);
            up.start();
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) { /* client went away */ }
    }

    static void handle(HttpExchange ex) throws IOException {
        Object out; Req q = new Req();
        try {
            q.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String raw = uri.getRawPath() == null ? "/" : uri.getRawPath();
            q.path = URLDecoder.decode(raw.replaceAll("/{2,}", "/"), StandardCharsets.UTF_8);
            parseForm(uri.getRawQuery(), q.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            if (ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, q);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), q.p);
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : h.split(";")) { int e = c.indexOf('='); if (e > 0) q.cookies.put(c.substring(0, e).trim(), c.substring(e + 1).trim()); }
            synchronized (LOCK) { out = dispatch(q); }
        } catch (StubError e) {
            out = Raw.text(400, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = Raw.text(500, "server error: " + e);
        }
        Raw r = out instanceof Raw rr ? rr : new Raw(200, "application/json;charset=UTF-8", json(out).getBytes(StandardCharsets.UTF_8));
        if (q.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", q.setCookie);
        ex.getResponseHeaders().add("Content-Type", r.type);
        ex.getResponseHeaders().add("Connection", "close");
        boolean head = "HEAD".equals(q.method);
        ex.sendResponseHeaders(r.status, head ? -1 : r.body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
        ex.close();
        System.out.println(q.method + " " + q.path + " -> " + r.status + (out instanceof Map<?, ?> m ? " success=" + m.get("success") : ""));
    }

    static Object dispatch(Req q) {
        Function<Req, Object> f = ROUTES.get(q.path);
        if (f != null) return f.apply(q);
        Blob b = files.get(q.path);
        if (b != null) return new Raw(200, b.type, b.data);
        Matcher m = Pattern.compile("/static/knowledge/7/(\\d+)\\.html").matcher(q.path);
        if (m.matches()) return drugPage(Integer.parseInt(m.group(1)));
        if (q.path.equals("/")) return Raw.text(200, "BackendServer: stand-in for the app's server");
        if (q.path.endsWith(".json")) return fail("接口不存在: " + q.path);
        return Raw.text(404, "not found: " + q.path);
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go into the params, parts with a filename into files. */
    static void parseMultipart(byte[] body, String ct, Req q) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r') start += 2; else if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2; else if (end >= 1 && body[end - 1] == '\n') end--;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (hEnd < 0 || hEnd > end) { hEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); skip = 2; }
            if (hEnd >= 0 && hEnd <= end) {
                String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, hEnd + skip, Math.max(hEnd + skip, end));
                String name = header(headers, "name"), fn = header(headers, "filename");
                Matcher tm = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                String type = tm.find() ? tm.group(1).trim() : "application/octet-stream";
                if (fn != null) { if (data.length > 0 || !fn.isEmpty()) q.files.add(new Part(name, fn, type, data)); }
                else if (name != null) q.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }
    static String header(String headers, String attr) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ JSON writer
    static String json(Object o) { StringBuilder sb = new StringBuilder(); write(sb, o); return sb.toString(); }
    static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map<?, ?> m) {
            sb.append('{'); boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(','); first = false;
                str(sb, String.valueOf(e.getKey())); sb.append(':'); write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('['); boolean first = true;
            for (Object x : c) { if (!first) sb.append(','); first = false; write(sb, x); }
            sb.append(']');
        } else str(sb, o.toString());
    }
    static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\""); case '\\' -> sb.append("\\\\"); case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r"); case '\t' -> sb.append("\\t");
                default -> { if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c); }
            }
        }
        sb.append('"');
    }
    /** Reads the string values of a key out of a small JSON text (the voice reply's localURL array). */
    static List<String> jsonStrings(String json, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").matcher(json);
        while (m.find()) {
            String s = m.group(1); StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\\' || i + 1 >= s.length()) { sb.append(c); continue; }
                char n = s.charAt(++i);
                switch (n) {
                    case 'n' -> sb.append('\n'); case 't' -> sb.append('\t'); case 'r' -> sb.append('\r');
                    case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    default -> sb.append(n);
                }
            }
            out.add(sb.toString());
        }
        return out;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> res(int success, String msg) { return m("success", success, "msg", msg); }
    static Map<String, Object> fail(String msg) { return res(0, msg); }
    static Map<String, Object> ok(String msg, Object data) { Map<String, Object> r = res(1, msg); if (data != null) r.put("data", data); return r; }
    static Map<String, Object> ok(Object data) { return ok("", data); }

    // ------------------------------------------------------------------ routes
    static void routes() {
        String md = "/mobile/doctor/", m3 = "/mobile/doctorthree/", pc = md + "personCenter/";
        // login and registration
        ROUTES.put(m3 + "docLogin.json", BackendServer::login);
        ROUTES.put(md + "login.json", BackendServer::login);
        ROUTES.put(m3 + "getCodeThree.json", BackendServer::registerCode);
        ROUTES.put(m3 + "codeValidateThree.json", BackendServer::registerValidate);
        ROUTES.put(m3 + "docRegistered.json", BackendServer::register);
        ROUTES.put(md + "getCode.json", BackendServer::getCode);
        ROUTES.put(md + "codeValidate.json", BackendServer::codeValidate);
        ROUTES.put(md + "resetPassword.json", BackendServer::resetPassword);
        ROUTES.put(pc + "updateTelephone.json", BackendServer::updateTelephone);
        ROUTES.put(md + "listRank.json", BackendServer::ranks);
        ROUTES.put(md + "selectperfectRecorInfo.json", BackendServer::checkPassType);
        ROUTES.put(md + "selectCompleteDrInfo.json", BackendServer::completeInfo);
        ROUTES.put(md + "setCompleteDrInfo.json", BackendServer::setCompleteInfo);
        ROUTES.put(md + "deleteImg.json", BackendServer::deleteImg);
        // questions
        ROUTES.put(md + "getCount.json", BackendServer::counts);
        ROUTES.put(md + "indexPage.json", BackendServer::questionList);
        ROUTES.put(md + "checkLock.json", q -> detail(q, true));
        ROUTES.put(md + "getMyReply.json", q -> detail(q, false));
        ROUTES.put(md + "keepLocking.json", BackendServer::keepLocking);
        ROUTES.put(md + "unLock.json", BackendServer::unLock);
        ROUTES.put(md + "sendReply.json", BackendServer::sendReply);
        ROUTES.put(md + "listDepartment.json", q -> ok(departmentTree()));
        ROUTES.put(md + "saveDepartment.json", BackendServer::saveDepartment);
        ROUTES.put(md + "listDisease.json", BackendServer::diseases);
        ROUTES.put(md + "saveDisease.json", BackendServer::saveDisease);
        // personal centre
        ROUTES.put(pc + "getUserInfo.json", BackendServer::userInfo);
        ROUTES.put(pc + "getMySal.json", BackendServer::income);
        ROUTES.put(pc + "addSuggest.json", BackendServer::addSuggest);
        ROUTES.put(pc + "listSuggest.json", BackendServer::listSuggest);
        // quick replies
        ROUTES.put(md + "docQuickGroup.json", BackendServer::quickAll);
        ROUTES.put(md + "docQuickItems.json", BackendServer::quickByGroup);
        ROUTES.put(md + "docAllGroup.json", BackendServer::allGroups);
        ROUTES.put(md + "docAddGroup.json", BackendServer::addModifyGroup);
        ROUTES.put(md + "docDeleteOneGroup.json", BackendServer::deleteGroup);
        ROUTES.put(md + "docAddOneQuick.json", BackendServer::addQuick);
        ROUTES.put(md + "docMoveGroup.json", BackendServer::modifyQuick);
        ROUTES.put(md + "docDeleteOneQuick.json", BackendServer::deleteQuick);
        ROUTES.put(md + "docSearchQuick.json", BackendServer::searchQuick);
        // pages
        ROUTES.put("/bops/caseRecord.html", BackendServer::casePage);
        // stand-in only
        ROUTES.put("/stub/lastCode", BackendServer::stubLastCode);
        ROUTES.put("/stub/approve", BackendServer::stubApprove);
        ROUTES.put("/stub/reject", BackendServer::stubReject);
        ROUTES.put("/stub/ask", BackendServer::stubAsk);
        ROUTES.put("/stub/followup", BackendServer::stubFollowup);
        ROUTES.put("/stub/evaluate", BackendServer::stubEvaluate);
        ROUTES.put("/stub/close", BackendServer::stubClose);
        ROUTES.put("/stub/replySuggest", BackendServer::stubReplySuggest);
    }

    // ------------------------------------------------------------------ helpers
    static LocalDateTime now() { return LocalDateTime.now().withNano(0); }
    static boolean isPhone(String s) { return s.matches("1\\d{10}"); }
    static boolean goodPassword(String s) { return s.matches("[A-Za-z0-9]{6,14}"); }
    static Doctor byPhone(String phone) { return doctors.values().stream().filter(d -> d.phone.equals(phone)).findFirst().orElse(null); }
    static Doctor byId(String id) { try { return doctors.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { return null; } }
    static String money(long fen) { return String.format("%d.%02d", fen / 100, Math.abs(fen % 100)); }

    /** The logged-in doctor: the JSESSIONID cookie, else the account (phone) param where one is sent. */
    static Doctor me(Req q) {
        Integer id = sessions.get(q.cookies.getOrDefault("JSESSIONID", ""));
        if (id != null && doctors.containsKey(id)) return doctors.get(id);
        return q.p("account").isEmpty() ? null : byPhone(q.p("account"));
    }
    /** The approved doctor making the request, or null after putting the refusal into err[0]. */
    static Doctor approved(Req q, Object[] err) {
        Doctor d = me(q);
        if (d == null) err[0] = fail("请先登录");
        else if (!"9".equals(d.passType)) { err[0] = fail("您的资料尚未审核通过"); return null; }
        return d;
    }
    static String rankName(String id) {
        for (String[] r : RANKS_DOC) if (r[0].equals(id)) return r[1];
        for (String[] r : RANKS_PHA) if (r[0].equals(id)) return r[1];
        return "";
    }
    static String deptName(int id) { Dept d = DEPT.get(id); return d == null ? "" : d.name; }
    static int deptParent(int id) { Dept d = DEPT.get(id); return d == null ? 0 : d.parent == 0 ? d.id : d.parent; }
    static String store(String dir, String fileName, Part p) {
        String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + dir + "/" + (nextFile++) + "_" + safe;
        files.put(path, new Blob(p.data, contentType(safe, p.type)));
        return path;
    }
    static String contentType(String name, String given) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".amr")) return "audio/amr";
        return given == null || given.isEmpty() ? "application/octet-stream" : given;
    }
    static String newSession(Req q, Doctor d) {
        byte[] b = new byte[16]; RND.nextBytes(b);
        String sid = HexFormat.of().formatHex(b).toUpperCase();
        sessions.put(sid, d.id);
        q.setCookie = "JSESSIONID=" + sid + "; Path=/";
        return sid;
    }

    // ------------------------------------------------------------------ SMS codes
    /** Purposes: "1" registration, "2" password reset, "3" phone change. */
    static void sendCode(String phone, String purpose) {
        Code c = new Code();
        c.code = String.format("%06d", RND.nextInt(1_000_000)); c.purpose = purpose; c.sent = System.currentTimeMillis();
        codes.put(phone + "|" + purpose, c);
        lastCode.put(phone, c.code);
        System.out.println("SMS to " + phone + ": 您的验证码是" + c.code + "，10分钟内有效。(purpose " + purpose + ")");
    }
    /** Checks and consumes a code; on success the phone is marked validated for that purpose. */
    static String checkCode(String phone, String purpose, String code) {
        Code c = codes.get(phone + "|" + purpose);
        if (c == null) return "请先获取验证码";
        if (System.currentTimeMillis() - c.sent > CODE_MS) return "验证码已过期，请重新获取";
        if (!c.code.equals(code)) return "验证码错误";
        codes.remove(phone + "|" + purpose);
        validated.put(phone + "|" + purpose, System.currentTimeMillis() + CODE_MS);
        return null;
    }
    static boolean takeValidated(String phone, String purpose) {
        Long until = validated.remove(phone + "|" + purpose);
        return until != null && until > System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ login / registration
    /** docLogin.json and login.json: telephone, password -> CommonRegistBean + JSESSIONID cookie. */
    static Object login(Req q) {
        Doctor d = byPhone(q.p("telephone"));
        if (q.p("telephone").isEmpty() || q.p("password").isEmpty()) return fail("手机号和密码不能为空");
        if (d == null) return fail("该手机号未注册");
        if (!d.password.equals(q.p("password"))) return fail("手机号或密码错误");
        newSession(q, d);
        String ut = d.expert ? "2" : "1";
        return ok("登录成功", m("operatorId", "" + d.id, "passType", d.passType, "userType", ut, "type", ut));
    }
    /** getCodeThree.json: userId (phone), userType -> registration code; refuses registered phones. */
    static Object registerCode(Req q) {
        String phone = q.p("userId");
        if (!isPhone(phone)) return fail("手机号格式错误");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        sendCode(phone, "1");
        return res(1, "验证码已发送");
    }
    /** codeValidateThree.json: userId, verificationCode, userType. */
    static Object registerValidate(Req q) {
        String err = checkCode(q.p("userId"), "1", q.p("verificationCode"));
        return err == null ? res(1, "验证成功") : fail(err);
    }
    /** docRegistered.json: brief, department, departmentPhone, good, hospital, name, password, rank, type, userId. */
    static Object register(Req q) {
        String phone = q.p("userId"), type = q.p("type");
        if (!isPhone(phone)) return fail("手机号格式错误");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (!goodPassword(q.p("password"))) return fail("密码请输入6-14位字母、数字");
        if (!type.equals("1") && !type.equals("2")) return fail("注册类型错误");
        if (q.p("name").isEmpty()) return fail("姓名不能为空");
        if (q.p("hospital").isEmpty()) return fail(type.equals("1") ? "医院不能为空" : "所属单位不能为空");
        if (rankName(q.p("rank")).isEmpty()) return fail("职称不能为空");
        int dept = q.i("department");
        if (type.equals("1") && (DEPT.get(dept) == null || DEPT.get(dept).parent == 0)) return fail("科室不能为空");
        if (!takeValidated(phone, "1")) return fail("请先验证手机号");
        Doctor d = new Doctor();
        d.id = nextDoctor++; d.phone = phone; d.password = q.p("password"); d.type = type; d.name = q.p("name");
        d.hospital = q.p("hospital"); d.departId = type.equals("1") ? dept : 0; d.departmentPhone = q.p("departmentPhone");
        d.rankId = q.p("rank"); d.brief = q.p("brief"); d.good = q.p("good");
        d.passReason = "请完善资料：上传头像和资质认证图片";
        doctors.put(d.id, d);
        Group g = new Group(); g.id = nextGroup++; g.doctorId = d.id; g.name = "默认分组"; g.type = "0";
        groups.put(g.id, g);
        newSession(q, d);
        return ok("注册成功", m("operatorId", "" + d.id, "passType", d.passType, "userType", d.type, "type", d.type));
    }
    /** getCode.json: telephone, type ("2" reset password: must exist; "3" change phone: must not exist). */
    static Object getCode(Req q) {
        String phone = q.p("telephone"), type = q.p("type");
        if (!isPhone(phone)) return fail("手机号码格式错误");
        if (type.equals("2")) { if (byPhone(phone) == null) return fail("未找到此手机号注册用户"); }
        else if (type.equals("3") || type.equals("1")) { if (byPhone(phone) != null) return fail("该手机号已注册"); }
        else return fail("验证码类型错误");
        sendCode(phone, type);
        return res(1, "验证码已发送");
    }
    /** codeValidate.json: telephone, verificationCode, type "2" -> allows resetPassword.json once. */
    static Object codeValidate(Req q) {
        String type = q.p("type").isEmpty() ? "2" : q.p("type");
        String err = checkCode(q.p("telephone"), type, q.p("verificationCode"));
        return err == null ? res(1, "验证成功") : fail(err);
    }
    /** resetPassword.json: telephone, newPwd (after codeValidate for that phone). */
    static Object resetPassword(Req q) {
        Doctor d = byPhone(q.p("telephone"));
        if (d == null) return fail("未找到此手机号注册用户");
        if (!goodPassword(q.p("newPwd"))) return fail("密码请输入6-14位字母、数字");
        if (!takeValidated(d.phone, "2")) return fail("请先验证手机号");
        d.password = q.p("newPwd");
        return res(1, "密码修改成功");
    }
    /** personCenter/updateTelephone.json: telephone (new), verificationCode; changes the logged-in doctor's phone. */
    static Object updateTelephone(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        String phone = q.p("telephone");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        String err = checkCode(phone, "3", q.p("verificationCode"));
        if (err != null) return fail(err);
        takeValidated(phone, "3");
        d.phone = phone;
        return res(1, "手机号修改成功");
    }
    /** listRank.json: type DOCTYPE | PHATYPE -> [{rank, rankId}]. */
    static Object ranks(Req q) {
        String[][] list = switch (q.p("type")) { case "DOCTYPE" -> RANKS_DOC; case "PHATYPE" -> RANKS_PHA; default -> null; };
        if (list == null) return fail("职称类型错误");
        return ok(Arrays.stream(list).map(r -> m("rank", r[1], "rankId", r[0])).collect(Collectors.toList()));
    }
    static String passReason(Doctor d) {
        return switch (d.passType) {
            case "2" -> "资料已提交，正在审核中，请耐心等待";
            case "9" -> "审核通过";
            default -> d.passReason;
        };
    }
    /** selectperfectRecorInfo.json: operatorId -> {passType, passreseaon, kfTel}. */
    static Object checkPassType(Req q) {
        Doctor d = byId(q.p("operatorId"));
        if (d == null) return fail("用户不存在");
        return ok(m("passType", d.passType, "passreseaon", passReason(d), "kfTel", KF_TEL));
    }
    static Map<String, Object> registUser(Doctor d) {
        List<Object> certs = d.certs.stream().map(c -> m("imgId", c.imgId, "serverURL", c.url)).collect(Collectors.toList());
        return m("type", d.type, "userId", d.phone, "name", d.name, "photo", d.photo, "hospital", d.hospital,
                "department", deptName(d.departId), "departmentId", d.departId == 0 ? "" : "" + d.departId,
                "departmentPhone", d.departmentPhone, "brief", d.brief, "good", d.good, "rank", rankName(d.rankId),
                "rankId", d.rankId, "userType", d.type, "passType", d.passType, "passreseaon", passReason(d),
                "operatorId", "" + d.id, "certificatePhotos", certs, "kfTel", KF_TEL);
    }
    /** selectCompleteDrInfo.json: operatorId -> data.userInfo (RegistUserBean). */
    static Object completeInfo(Req q) {
        Doctor d = byId(q.p("operatorId"));
        return d == null ? fail("用户不存在") : ok(m("userInfo", registUser(d)));
    }
    /**
     * setCompleteDrInfo.json (multipart): department, departmentPhone, good, hospital, name, rank, type,
     * userId (operatorId, or the phone) + "userPhoto" (avatar) or "certificatePhoto0..n" files.
     * Without an avatar part it is the final submit: the profile goes to review (passType 2).
     */
    static Object setCompleteInfo(Req q) {
        Doctor d = byId(q.p("userId"));
        if (d == null) d = byPhone(q.p("userId"));
        if (d == null) d = me(q);
        Map<String, Object> data = m("verifyType", d == null ? "" : d.passType);
        Map<String, Object> r = res(0, "用户不存在"); r.put("data", data);
        if (d == null) return r;
        if ("9".equals(d.passType)) { r.put("msg", "已经审核通过"); return r; }
        Part avatar = null; List<Part> certs = new ArrayList<>();
        for (Part p : q.files) { if ("userPhoto".equals(p.name)) avatar = p; else certs.add(p); }
        if (d.certs.size() + certs.size() > 5) { r.put("msg", "最多只能上传5张资质认证图片"); return r; }
        if (avatar != null) {
            d.photo = store("doctor", "avatar_" + d.id + ".jpg", avatar);
            return ok("头像上传成功", data);
        }
        if (d.photo.isEmpty()) { r.put("msg", "请上传头像"); return r; }
        if (d.certs.isEmpty() && certs.isEmpty()) { r.put("msg", "请上传资质认证图片"); return r; }
        for (Part p : certs) d.certs.add(new Cert(nextImg, store("cert", "cert_" + (nextImg++) + ".jpg", p)));
        if (!q.p("name").isEmpty()) d.name = q.p("name");
        if (!q.p("hospital").isEmpty()) d.hospital = q.p("hospital");
        if (DEPT.containsKey(q.i("department")) && DEPT.get(q.i("department")).parent != 0) d.departId = q.i("department");
        if (!rankName(q.p("rank")).isEmpty()) d.rankId = q.p("rank");
        if (!q.p("departmentPhone").isEmpty()) d.departmentPhone = q.p("departmentPhone");
        if (!q.p("good").isEmpty()) d.good = q.p("good");
        d.passType = "2";
        data.put("verifyType", d.passType);
        return ok("资料提交成功，请等待审核", data);
    }
    /** deleteImg.json: imgId -> HttpBackResult with top-level verifyType. */
    static Object deleteImg(Req q) {
        int id = q.i("imgId");
        for (Doctor d : doctors.values())
            for (Cert c : d.certs)
                if (c.imgId == id) {
                    Map<String, Object> r = res(0, "已经审核通过"); r.put("verifyType", d.passType);
                    if ("9".equals(d.passType)) return r;
                    d.certs.remove(c); files.remove(c.url);
                    r.put("success", 1); r.put("msg", "删除成功");
                    return r;
                }
        return fail("图片不存在");
    }

    // ------------------------------------------------------------------ questions
    static boolean lockedByOther(Question qn, Doctor d) {
        return qn.lockBy != 0 && qn.lockBy != d.id && qn.lockUntil > System.currentTimeMillis();
    }
    static boolean isNew(Question qn) { return qn.claimedBy == 0 && qn.target == 0 && qn.state == 0; }
    /** List types: 1 new (ordinary doctor: own department family or none), 2 new (expert: all),
     *  3 directed to me and unanswered, 4 my questions with a follow-up waiting, 5 all I replied to. */
    static List<Question> list(Doctor d, int type) {
        Predicate<Question> p = switch (type) {
            case 1 -> qn -> isNew(qn) && (d.departId == 0 || qn.departId == 0 || deptParent(qn.departId) == deptParent(d.departId));
            case 2 -> BackendServer::isNew;
            case 3 -> qn -> qn.target == d.id && qn.claimedBy == 0 && qn.state == 0;
            case 4 -> qn -> qn.claimedBy == d.id && qn.state == 2;
            case 5 -> qn -> qn.claimedBy == d.id;
            default -> qn -> false;
        };
        Comparator<Question> order = type == 5 ? Comparator.comparing((Question qn) -> qn.touched) : Comparator.comparing((Question qn) -> qn.created);
        return questions.values().stream().filter(p).sorted(order.reversed().thenComparing(qn -> -qn.id)).collect(Collectors.toList());
    }
    /** getCount.json: account, questionType (1 | 2) -> {newQuestionCount, questionToMeCount, addQuestionToMeCount}. */
    static Object counts(Req q) {
        Object[] err = {null}; Doctor d = approved(q, err);
        if (d == null) return err[0];
        return ok(m("newQuestionCount", list(d, q.i("questionType") == 2 ? 2 : 1).size(),
                "questionToMeCount", list(d, 3).size(), "addQuestionToMeCount", list(d, 4).size()));
    }
    /** indexPage.json: account, type 1..5, currentPage -> {count, questtionList} (pages of 10). */
    static Object questionList(Req q) {
        Object[] err = {null}; Doctor d = approved(q, err);
        if (d == null) return err[0];
        int type = q.i("type"), page = Math.max(1, q.i("currentPage"));
        if (type < 1 || type > 5) return fail("问题类型错误");
        List<Question> all = list(d, type);
        List<Object> items = all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).map(qn -> m(
                "questionId", qn.id, "sex", qn.sex, "age", qn.age, "month", qn.month, "text", qn.text,
                "createTime", TM.format(qn.created), "questionType", qn.questionType, "imageUrl", qn.imageUrl,
                "state", qn.state)).collect(Collectors.toList());
        return ok(m("count", all.size(), "questtionList", items));
    }
    static Question question(Req q) { return questions.get(q.i("questionId")); }
    static long doctorReplies(Question qn) { return qn.replies.stream().filter(r -> r.doctorId != 0).count(); }
    /** Why the doctor may not work on the question: {success, msg}, or null when he may. */
    static Map<String, Object> refusal(Question qn, Doctor d) {
        if (qn == null) return fail("问题不存在");
        if (qn.claimedBy != 0 && qn.claimedBy != d.id) return res(3, "该问题已被其他医生解答");
        if (qn.target != 0 && qn.target != d.id) return res(3, "该问题为定向咨询，只能由指定医生解答");
        if (qn.claimedBy == 0 && qn.state == 4) return res(3, "该问题已关闭");
        if (lockedByOther(qn, d)) return res(2, "该问题正在被其他医生解答，请选择其他问题");
        return null;
    }
    /** checkLock.json (lock=true: locks the question) and getMyReply.json: account, questionId ->
     *  HttpBackResult {success 0..3, msg, num (replies the doctor may still send), data QuestionDetailBean}. */
    static Object detail(Req q, boolean lock) {
        Object[] err = {null}; Doctor d = approved(q, err);
        if (d == null) return err[0];
        Question qn = question(q);
        Map<String, Object> no = refusal(qn, d);
        if (no != null) return no;
        if (qn.claimedBy == 0 && (lock || qn.lockBy == d.id)) { qn.lockBy = d.id; qn.lockUntil = System.currentTimeMillis() + LOCK_MS; }
        Map<String, Object> r = res(1, "");
        r.put("num", (int) Math.max(0, MAX_REPLIES - doctorReplies(qn)));
        r.put("data", detailData(qn));
        return r;
    }
    static Map<String, Object> detailData(Question qn) {
        Dept dep = DEPT.get(qn.departId);
        Map<String, Object> r = m("questionId", qn.id, "type", 0, "sex", qn.sex, "age", qn.age, "month", qn.month,
                "text", qn.text, "healthAccount", qn.healthAccount, "mobileUsername", qn.mobileUsername,
                "createTimeToString", TS.format(qn.created), "imageUrl", qn.imageUrl,
                "departId", qn.departId, "parentDepartId", dep == null ? 0 : deptParent(qn.departId),
                "gdDepartName", dep == null ? "" : dep.name, "gdParentDepartName", dep == null ? "" : deptName(deptParent(qn.departId)),
                "diseaseId", qn.diseaseId, "gdDiseaseName", qn.diseaseId == 0 ? "" : DISEASES[qn.diseaseId - 1],
                "hospital", qn.hospital, "department", qn.department, "diseaseName", qn.diseaseName,
                "state", qn.state, "evaluate", qn.evaluate,
                "evaluateTimeToString", qn.evaluated == null ? "" : TS.format(qn.evaluated), "evaluateContent", qn.evaluateContent,
                "imageList", qn.images, "srIdList", caseRefs(qn.cases));
        DRUGS.stream().filter(x -> x.id == qn.drugId).findFirst().ifPresent(x -> r.put("drugInfo", m("id", x.id,
                "drugName", x.name, "standard", x.standard, "company", x.company, "imagePath", "/drug/" + x.id + ".png")));
        List<Object> replies = new ArrayList<>();
        for (Reply rp : qn.replies) {
            Doctor doc = doctors.get(rp.doctorId);
            replies.add(m("questionId", qn.id, "type", rp.doctorId != 0 ? 1 : 2, "text", rp.text,
                    "replayName", doc != null ? doc.name : qn.mobileUsername, "repayTimeToString", TS.format(rp.time),
                    "createTimeToString", TS.format(rp.time), "doctorImage", doc != null ? doc.photo : "",
                    "imageList", rp.images, "srIdList", List.of()));
        }
        r.put("replyList", replies);
        return r;
    }
    static List<Object> caseRefs(List<Integer> ids) {
        return ids.stream().map(cases::get).filter(Objects::nonNull).map(c -> m("caseId", c.id, "caseType", c.type)).collect(Collectors.toList());
    }
    /** keepLocking.json: questionId -> 1 kept, 2 lost (msg). */
    static Object keepLocking(Req q) {
        Doctor d = me(q);
        if (d == null) return res(2, "登录已失效，请重新登录");
        Question qn = question(q);
        if (qn == null) return res(2, "问题不存在");
        if (qn.claimedBy == d.id) return res(1, "问题已由您解答");
        if (qn.state == 4) return res(2, "该问题已关闭");
        if (qn.claimedBy != 0) return res(2, "该问题已被其他医生解答");
        if (lockedByOther(qn, d)) return res(2, "该问题已被其他医生锁定，请重新选择问题");
        if (qn.lockBy != d.id || qn.lockUntil <= System.currentTimeMillis()) return res(2, "问题锁定已超时，请重新选择问题");
        qn.lockUntil = System.currentTimeMillis() + LOCK_MS;
        return res(1, "锁定成功");
    }
    /** unLock.json: questionId -> releases the doctor's lock. */
    static Object unLock(Req q) {
        Doctor d = me(q);
        Question qn = question(q);
        if (d == null || qn == null) return fail(d == null ? "请先登录" : "问题不存在");
        if (qn.lockBy != d.id) return fail("您没有锁定该问题");
        qn.lockBy = 0; qn.lockUntil = 0;
        return res(1, "已解锁");
    }
    /** sendReply.json (multipart or form): healthAccount, questionId, replyContent, audioSize, fileType
     *  ("0" text, "2" voice), localURL (voice: JSON [{localURL, fileName}]) + files keyed by file name. */
    static Object sendReply(Req q) {
        Object[] err = {null}; Doctor d = approved(q, err);
        if (d == null) return err[0];
        Question qn = question(q);
        Map<String, Object> no = refusal(qn, d);
        if (no != null) return no;
        if (qn.state == 3 || qn.state == 4) return fail(qn.state == 3 ? "该问题已评价，不能再回复" : "该问题已关闭，不能再回复");
        if (!q.p("healthAccount").isEmpty() && !q.p("healthAccount").equals(qn.healthAccount)) return fail("患者账号与问题不符");
        if (doctorReplies(qn) >= MAX_REPLIES) return fail("该问题的回复次数已用完");
        Reply rp = new Reply(); rp.doctorId = d.id; rp.time = now(); rp.text = q.p("replyContent");
        if (q.p("fileType").equals("2")) {
            List<String> names = jsonStrings(q.p("localURL"), "fileName"), locals = jsonStrings(q.p("localURL"), "localURL");
            Part voice = q.files.stream().filter(p -> names.contains(p.name) || names.contains(p.fileName)).findFirst()
                    .orElse(q.files.isEmpty() ? null : q.files.get(0));
            if (voice == null || voice.data.length == 0) return fail("语音文件缺失");
            String fn = voice.fileName.isEmpty() ? voice.name : voice.fileName;
            String local = locals.isEmpty() ? (q.p("localURL").startsWith("[") ? fn : q.p("localURL")) : locals.get(0);
            String audio = q.p("audioSize").matches("\\d+(\\.\\d+)?") ? q.p("audioSize") : "1";
            rp.images.add(m("pictureId", nextFile, "url", store("voice", fn.endsWith(".amr") ? fn : fn + ".amr", voice),
                    "localURL", local.contains(".amr") ? local : local + ".amr", "audioSize", audio, "type", 4));
        } else if (rp.text.isEmpty()) return fail("回复内容不能为空");
        qn.replies.add(rp);
        qn.claimedBy = d.id; qn.state = 1; qn.lockBy = 0; qn.touched = rp.time;
        return ok("回复成功", m("questionId", qn.id, "num", (int) (MAX_REPLIES - doctorReplies(qn))));
    }
    static List<Object> departmentTree() {
        List<Object> out = new ArrayList<>();
        for (Dept p : DEPTS) if (p.parent == 0) out.add(m("departId", p.id, "departName", p.name, "childrenList",
                DEPTS.stream().filter(c -> c.parent == p.id).map(c -> m("departId", c.id, "departName", c.name, "childrenList", List.of()))
                        .collect(Collectors.toList())));
        return out;
    }
    /** saveDepartment.json: departId (a child department; 0 clears), questionId. */
    static Object saveDepartment(Req q) {
        Object[] err = {null}; Doctor d = approved(q, err);
        if (d == null) return err[0];
        Question qn = question(q);
        Map<String, Object> no = refusal(qn, d);
        if (no != null) return no;
        int id = q.i("departId");
        if (id != 0 && (DEPT.get(id) == null || DEPT.get(id).parent == 0)) return fail("科室不存在");
        qn.departId = id;
        return res(1, "科室保存成功");
    }
    /** listDisease.json: key -> [{id, diseaseName}] whose name contains key (all when empty). */
    static Object diseases(Req q) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < DISEASES.length; i++) if (DISEASES[i].contains(q.p("key"))) out.add(m("id", i + 1, "diseaseName", DISEASES[i]));
        return ok(out);
    }
    /** saveDisease.json: diseaseId (0 clears), questionId. */
    static Object saveDisease(Req q) {
        Object[] err = {null}; Doctor d = approved(q, err);
        if (d == null) return err[0];
        Question qn = question(q);
        Map<String, Object> no = refusal(qn, d);
        if (no != null) return no;
        int id = q.i("diseaseId");
        if (id < 0 || id > DISEASES.length) return fail("疾病不存在");
        qn.diseaseId = id;
        return res(1, "疾病保存成功");
    }

    // ------------------------------------------------------------------ personal centre
    /** personCenter/getUserInfo.json -> {success, msg, type, data{unReadSuggestOption, userInfo{...}}}. */
    static Object userInfo(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        long all = questions.values().stream().filter(x -> x.claimedBy == d.id).count();
        long good = questions.values().stream().filter(x -> x.claimedBy == d.id && x.evaluate == 1).count();
        long unread = suggests.values().stream().filter(s -> s.doctorId == d.id && !s.read).count();
        Map<String, Object> r = res(1, "");
        r.put("type", d.type);
        r.put("data", m("unReadSuggestOption", "" + unread, "userInfo", m("photo", d.photo, "name", d.name,
                "department", deptName(d.departId), "hospital", d.hospital, "rank", rankName(d.rankId), "brief", d.brief,
                "good", d.good, "countAll", "" + all, "countHp", "" + good)));
        return r;
    }
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** personCenter/getMySal.json: yearMonth "yyyy-MM" ("" = this month) -> MonthIncomeBean, summed
     *  from the doctor's replies (answer fee each) and the evaluations of his questions (bonus / penalty). */
    static Object income(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        YearMonth ym;
        try {
            String[] s = q.p("yearMonth").split("-");
            ym = q.p("yearMonth").isEmpty() ? YearMonth.now() : YearMonth.of(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
        } catch (RuntimeException e) { return fail("日期格式错误"); }
        TreeMap<LocalDate, long[]> days = new TreeMap<>(Comparator.reverseOrder()); // answers, positives, negatives
        for (Question qn : questions.values()) {
            for (Reply rp : qn.replies)
                if (rp.doctorId == d.id && YearMonth.from(rp.time).equals(ym)) days.computeIfAbsent(rp.time.toLocalDate(), k -> new long[3])[0]++;
            if (qn.claimedBy == d.id && qn.evaluated != null && YearMonth.from(qn.evaluated).equals(ym) && (qn.evaluate == 1 || qn.evaluate == 3))
                days.computeIfAbsent(qn.evaluated.toLocalDate(), k -> new long[3])[qn.evaluate == 1 ? 1 : 2]++;
        }
        long in = 0, out = 0;
        List<Object> list = new ArrayList<>();
        for (Map.Entry<LocalDate, long[]> e : days.entrySet()) {
            long[] n = e.getValue();
            long ans = n[0] * ANSWER_FEE, pos = n[1] * GOOD_BONUS, neg = n[2] * BAD_PENALTY;
            in += ans + pos; out += neg;
            LocalDate day = e.getKey();
            list.add(m("operator_id", d.id, "time", day + "-" + WEEK[day.getDayOfWeek().getValue() - 1],
                    "day_sal", money(ans + pos - neg), "answer_num", (int) n[0], "answer_sal", money(ans),
                    "positive_num", (int) n[1], "positive_sal", money(pos), "nagetive_num", (int) n[2], "nagetive_sal", money(neg)));
        }
        return ok(m("date", ym.toString(), "totalSal", money(in - out), "daySalItem", m("operator_id", d.id,
                "month_sal_in", money(in), "month_sal_out", money(out), "daySalList", list)));
    }
    /** personCenter/addSuggest.json: content. */
    static Object addSuggest(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        if (q.p("content").isEmpty()) return fail("反馈内容不能为空");
        Suggest s = new Suggest(); s.id = nextSuggest++; s.doctorId = d.id; s.content = q.p("content");
        suggests.put(s.id, s);
        return res(1, "反馈提交成功");
    }
    /** personCenter/listSuggest.json: currentPage (pages of 10, newest first; "0" = all) -> [SuggestBean];
     *  marks the operators' replies as read. */
    static Object listSuggest(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        int page = q.i("currentPage");
        List<Suggest> mine = suggests.values().stream().filter(s -> s.doctorId == d.id).sorted(Comparator.comparingInt((Suggest s) -> s.id).reversed())
                .skip(page <= 0 ? 0 : (long) (page - 1) * PAGE).limit(page <= 0 ? Long.MAX_VALUE : PAGE).collect(Collectors.toList());
        mine.forEach(s -> s.read = true);
        return ok(mine.stream().map(s -> m("suggestId", "" + s.id, "suggestContent", s.content, "messageContent", s.reply)).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ quick replies
    /** The doctor's default group (groupType "0": not editable, receives the replies of deleted groups). */
    static Group defaultGroup(Doctor d) {
        return groups.values().stream().filter(g -> g.doctorId == d.id && g.type.equals("0")).findFirst().orElseGet(() -> {
            Group g = new Group(); g.id = nextGroup++; g.doctorId = d.id; g.name = "默认分组"; g.type = "0";
            groups.put(g.id, g); return g;
        });
    }
    /** Groups: the default group, then (withSystem) the system group, then the doctor's own groups. */
    static List<Group> groupsOf(Doctor d, boolean withSystem) {
        List<Group> out = new ArrayList<>(List.of(defaultGroup(d)));
        if (withSystem) out.add(groups.get(systemGroupId));
        groups.values().stream().filter(g -> g.doctorId == d.id && g.type.equals("1")).forEach(out::add);
        return out;
    }
    static List<Object> groupJson(Doctor d, boolean withSystem) {
        return groupsOf(d, withSystem).stream().map(g -> m("groupId", "" + g.id, "groupName", g.name,
                "groupCount", "" + quicks.values().stream().filter(x -> x.groupId == g.id).count(), "groupType", g.type))
                .collect(Collectors.toList());
    }
    static boolean visible(Quick x, Doctor d) { return x.doctorId == d.id || x.doctorId == 0; }
    static Map<String, Object> quickJson(Quick x) {
        return m("quickId", "" + x.id, "quickContent", x.content, "quickType", x.doctorId == 0 ? "0" : "1",
                "groupId", "" + x.groupId, "groupName", groups.get(x.groupId).name);
    }
    /** The doctor's own replies newest first, then the system replies. */
    static List<Quick> quickList(Doctor d, Predicate<Quick> p) {
        return quicks.values().stream().filter(x -> visible(x, d) && p.test(x))
                .sorted(Comparator.comparingInt((Quick x) -> x.doctorId == 0 ? 1 : 0).thenComparing(x -> x.doctorId == 0 ? x.id : -x.id))
                .collect(Collectors.toList());
    }
    static List<Object> page(List<Quick> all, Req q) {
        int page = Math.max(1, q.i("currentPage"));
        return all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).map(BackendServer::quickJson).collect(Collectors.toList());
    }
    /** docQuickGroup.json: currentPage -> {allQuickCount, allGroupLists, allLists}. */
    static Object quickAll(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        List<Quick> all = quickList(d, x -> true);
        return ok(m("allQuickCount", "" + all.size(), "allGroupLists", groupJson(d, true), "allLists", page(all, q)));
    }
    /** docQuickItems.json: groupId, currentPage -> {count, itemQuickLists}. A group that is gone (deleted while
     *  the app showed it) has no replies; the app then misses it in docAllGroup.json and shows all replies. */
    static Object quickByGroup(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        Group g = groups.get(q.i("groupId"));
        if (g == null) return ok(m("count", "0", "itemQuickLists", List.of()));
        if (g.doctorId != d.id && g.id != systemGroupId) return fail("分组不存在");
        List<Quick> all = quickList(d, x -> x.groupId == g.id);
        return ok(m("count", "" + all.size(), "itemQuickLists", page(all, q)));
    }
    /** docAllGroup.json: type "1" all groups (with the system group), "0" the groups a reply can be put in. */
    static Object allGroups(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        return ok(m("allGroupLists", groupJson(d, q.p("type").equals("1"))));
    }
    /** docAddGroup.json: groupId ("" = new), groupType, groupName -> {allGroupLists} (type "0" list). */
    static Object addModifyGroup(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        String name = q.p("groupName");
        if (name.isEmpty()) return fail("分组名称不能为空");
        if (name.length() > 20) return fail("分组名称最多20个字");
        boolean isNew = q.p("groupId").isEmpty();
        Group g = isNew ? new Group() : groups.get(q.i("groupId"));
        if (!isNew && (g == null || (g.doctorId != d.id && g.id != systemGroupId))) return fail("分组不存在");
        if (!isNew && !g.type.equals("1")) return fail("该分组为系统分组,不能编辑和删除!");
        if (groupsOf(d, true).stream().anyMatch(x -> x.name.equals(name) && x != g)) return fail("分组名称已存在");
        if (isNew) {
            if (groupsOf(d, false).size() >= 20) return fail("抱歉,每人最多可创建20个分组,您已经达到了分组上限,无法再添加");
            g.id = nextGroup++; g.doctorId = d.id; g.type = "1"; groups.put(g.id, g);
        }
        g.name = name;
        return ok(isNew ? "分组创建成功" : "分组修改成功", m("allGroupLists", groupJson(d, false)));
    }
    /** docDeleteOneGroup.json: groupId; its replies move to the default group. */
    static Object deleteGroup(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        Group g = groups.get(q.i("groupId"));
        if (g == null || (g.doctorId != d.id && g.id != systemGroupId)) return fail("分组不存在");
        if (!g.type.equals("1")) return fail("该分组为系统分组,不能编辑和删除!");
        int def = defaultGroup(d).id;
        quicks.values().stream().filter(x -> x.groupId == g.id).forEach(x -> x.groupId = def);
        groups.remove(g.id);
        return res(1, "分组已删除");
    }
    static Group targetGroup(Doctor d, String id) {
        if (id.isEmpty() || id.equals("0")) return defaultGroup(d);
        Group g = groups.get(Integer.parseInt(id.matches("\\d+") ? id : "-1"));
        return g != null && g.doctorId == d.id ? g : null;
    }
    /** docAddOneQuick.json: groupId ("0" = default group), quickContent. */
    static Object addQuick(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        if (q.p("quickContent").isEmpty()) return fail("快捷回复不能为空!");
        Group g = targetGroup(d, q.p("groupId"));
        if (g == null) return fail("分组不存在");
        if (quicks.values().stream().filter(x -> x.doctorId == d.id).count() >= 1000)
            return fail("抱歉,每人最多可以创建1000条快捷回复,您已经达到了上限,无法再新增");
        Quick x = new Quick(); x.id = nextQuick++; x.doctorId = d.id; x.groupId = g.id; x.content = q.p("quickContent");
        quicks.put(x.id, x);
        return res(1, "快捷回复添加成功");
    }
    /** docMoveGroup.json: groupIdCurrent, groupIdNew, quickContent, quickId. */
    static Object modifyQuick(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        Quick x = quicks.get(q.i("quickId"));
        if (x == null || !visible(x, d)) return fail("快捷回复不存在");
        if (x.doctorId == 0) return fail("该快捷回复为系统快捷回复不能编辑和删除");
        if (!q.p("groupIdCurrent").isEmpty() && !q.p("groupIdCurrent").equals("" + x.groupId)) return fail("快捷回复不在该分组中");
        if (q.p("quickContent").isEmpty()) return fail("快捷回复不能为空!");
        Group g = q.p("groupIdNew").isEmpty() ? groups.get(x.groupId) : targetGroup(d, q.p("groupIdNew"));
        if (g == null) return fail("分组不存在");
        x.groupId = g.id; x.content = q.p("quickContent");
        return res(1, "快捷回复修改成功");
    }
    /** docDeleteOneQuick.json: quickId. */
    static Object deleteQuick(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        Quick x = quicks.get(q.i("quickId"));
        if (x == null || !visible(x, d)) return fail("快捷回复不存在");
        if (x.doctorId == 0) return fail("该快捷回复为系统快捷回复不能编辑和删除");
        quicks.remove(x.id);
        return res(1, "快捷回复已删除");
    }
    /** docSearchQuick.json: keyName, currentPage -> {count, itemQuickLists}. */
    static Object searchQuick(Req q) {
        Doctor d = me(q);
        if (d == null) return fail("请先登录");
        String key = q.p("keyName");
        if (key.isEmpty()) return fail("请输入快捷回复关键字");
        List<Quick> all = quickList(d, x -> x.content.contains(key));
        return ok(m("count", "" + all.size(), "itemQuickLists", page(all, q)));
    }

    // ------------------------------------------------------------------ pages
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static Raw page(String title, String body) {
        return Raw.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;color:#333}h1{font-size:20px;color:#27a36a}"
                + "th{text-align:left;padding-right:12px;color:#777}</style></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }
    /** /static/knowledge/7/<drugId>.html: the drug page built from the drug data. */
    static Object drugPage(int id) {
        Drug x = DRUGS.stream().filter(dr -> dr.id == id).findFirst().orElse(null);
        if (x == null) return Raw.text(404, "no such drug: " + id);
        return page(x.name, "<img src=\"/upload/drug/" + x.id + ".png\" width=\"120\"><table><tr><th>规格</th><td>" + esc(x.standard)
                + "</td></tr><tr><th>生产企业</th><td>" + esc(x.company) + "</td></tr></table><p>" + esc(x.use) + "</p>"
                + "<div id=\"footer\">药品百科</div><script>function hideFooter(){document.getElementById('footer').style.display='none';}</script>");
    }
    static final String[] CASE_TYPES = {"", "病历", "处方", "体检报告", "化验单"};
    /** /bops/caseRecord.html?formal=1&srId=<caseId>: the case record attached to a question. */
    static Object casePage(Req q) {
        CaseRec c = cases.get(q.i("srId"));
        if (c == null) return Raw.text(404, "no such case record: " + q.p("srId"));
        Question qn = questions.get(c.questionId);
        String who = qn == null ? "" : esc(qn.mobileUsername) + " " + (qn.sex == 2 ? "女" : "男") + " " + (qn.month != 0 ? qn.month + "月" : qn.age + "岁");
        return page(CASE_TYPES[c.type], "<table><tr><th>编号</th><td>" + c.id + "</td></tr><tr><th>患者</th><td>" + who
                + "</td></tr><tr><th>日期</th><td>" + TS.format(c.time) + "</td></tr></table><p>" + esc(c.text).replace("\n", "<br>") + "</p>");
    }

    // ------------------------------------------------------------------ stand-in only (/stub/)
    static Doctor stubDoctor(Req q) {
        Doctor d = byPhone(q.p("telephone"));
        if (d == null) throw new StubError("no doctor with telephone " + q.p("telephone"));
        return d;
    }
    static Question stubQuestion(Req q) {
        Question qn = question(q);
        if (qn == null) throw new StubError("no question " + q.p("questionId"));
        return qn;
    }
    static Object stubLastCode(Req q) {
        String c = lastCode.get(q.p("telephone"));
        return c == null ? Raw.text(404, "no code sent to " + q.p("telephone")) : Raw.text(200, c);
    }
    static Object stubApprove(Req q) {
        Doctor d = stubDoctor(q);
        d.passType = "9"; d.passReason = "审核通过";
        if (q.p("expert").equals("1")) d.expert = true;
        return Raw.text(200, "approved " + d.phone + " operatorId " + d.id);
    }
    static Object stubReject(Req q) {
        Doctor d = stubDoctor(q);
        d.passType = "3"; d.passReason = q.p("reason").isEmpty() ? "资料不完整，请修改后重新提交" : q.p("reason");
        return Raw.text(200, "rejected " + d.phone);
    }
    static Map<String, Object> picture(String path) { return m("pictureId", nextFile, "url", path, "localURL", "", "audioSize", "0", "type", 1); }
    static Object stubAsk(Req q) {
        Question qn = new Question();
        qn.healthAccount = q.p("healthAccount"); qn.mobileUsername = q.p("mobileUsername"); qn.text = q.p("text");
        if (qn.healthAccount.isEmpty() || qn.text.isEmpty()) throw new StubError("healthAccount and text are required");
        if (qn.mobileUsername.isEmpty()) qn.mobileUsername = qn.healthAccount;
        qn.sex = q.i("sex") == 2 ? 2 : 1; qn.age = Math.max(0, q.i("age")); qn.month = Math.max(0, q.i("month"));
        qn.questionType = q.i("questionType") < 1 || q.i("questionType") > 4 ? 1 : q.i("questionType");
        if (!q.p("doctor").isEmpty()) {
            Doctor d = byPhone(q.p("doctor"));
            if (d == null || !"9".equals(d.passType)) throw new StubError("no approved doctor with phone " + q.p("doctor"));
            qn.target = d.id; qn.questionType = 2;
        } else if (qn.questionType == 2) throw new StubError("a directed question (questionType 2) needs doctor=<phone>");
        qn.hospital = q.p("hospital"); qn.department = q.p("department"); qn.diseaseName = q.p("diseaseName");
        if (!q.p("drugId").isEmpty()) {
            qn.drugId = q.i("drugId");
            if (DRUGS.stream().noneMatch(x -> x.id == qn.drugId)) throw new StubError("no drug " + q.p("drugId") + " (1.." + DRUGS.size() + ")");
        }
        if (!q.p("departId").isEmpty() && DEPT.containsKey(q.i("departId")) && DEPT.get(q.i("departId")).parent != 0) qn.departId = q.i("departId");
        qn.id = nextQuestion++; qn.created = qn.touched = now();
        int ct = q.i("caseType");
        if (ct >= 1 && ct <= 4) {
            CaseRec c = new CaseRec(nextCase++, ct, q.p("caseText").isEmpty() ? CASE_TYPES[ct] : q.p("caseText"), qn.id, now());
            cases.put(c.id, c); qn.cases.add(c.id);
        }
        for (Part p : q.files) {
            if ("avatar".equals(p.name)) {
                String base = "/upload/patient/" + (nextFile++) + "_" + qn.healthAccount.replaceAll("[^A-Za-z0-9]", "_");
                files.put(base + ".jpg", new Blob(p.data, "image/jpeg"));
                qn.imageUrl = base;
            } else qn.images.add(picture(store("question", p.fileName.isEmpty() ? "image.jpg" : p.fileName, p)));
        }
        questions.put(qn.id, qn);
        return Raw.text(200, "" + qn.id);
    }
    static Object stubFollowup(Req q) {
        Question qn = stubQuestion(q);
        if (qn.state == 3 || qn.state == 4) throw new StubError("question " + qn.id + " is evaluated or closed");
        Reply rp = new Reply(); rp.time = now(); rp.text = q.p("text");
        for (Part p : q.files) {
            String fn = p.fileName.isEmpty() ? p.name : p.fileName;
            if (fn.endsWith(".amr")) rp.images.add(m("pictureId", nextFile, "url", store("voice", fn, p), "localURL", fn,
                    "audioSize", q.p("audioSize").isEmpty() ? "1" : q.p("audioSize"), "type", 4));
            else rp.images.add(picture(store("question", fn, p)));
        }
        if (rp.text.isEmpty() && rp.images.isEmpty()) throw new StubError("text or a file is required");
        qn.replies.add(rp); qn.touched = rp.time;
        if (qn.state == 1) qn.state = 2;
        return Raw.text(200, "state " + qn.state);
    }
    static Object stubEvaluate(Req q) {
        Question qn = stubQuestion(q);
        if (qn.claimedBy == 0 || (qn.state != 1 && qn.state != 2)) throw new StubError("only a replied question can be evaluated");
        int e = q.i("evaluate");
        if (e < 1 || e > 3) throw new StubError("evaluate must be 1, 2 or 3");
        qn.evaluate = e; qn.evaluateContent = q.p("evaluateContent"); qn.evaluated = qn.touched = now(); qn.state = 3;
        return Raw.text(200, "state 3");
    }
    static Object stubClose(Req q) {
        Question qn = stubQuestion(q);
        qn.state = 4; qn.lockBy = 0; qn.touched = now();
        return Raw.text(200, "state 4");
    }
    static Object stubReplySuggest(Req q) {
        Suggest s = suggests.get(q.i("suggestId"));
        if (s == null) throw new StubError("no suggestion " + q.p("suggestId"));
        if (q.p("messageContent").isEmpty()) throw new StubError("messageContent is required");
        s.reply = q.p("messageContent"); s.read = false;
        return Raw.text(200, "replied");
    }
}
