// Stand-in for the app's server (C2DO.Service), written from the app's own calls in ws/WebServiceClient: an
// in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson). It routes every path the client sends,
// spelled and ordered as the client sends them, answers HTTP 200 with <string xmlns="...">{"Data": ...}</string>,
// and errors as HTTP 400/401 with an ErrorDto JSON inside <string>. GETs and uploads carry the access token in the
// Authorization header; JSON POSTs name their user by UserID/CompanyID in the body. State and rules: Store.java;
// fixed data: seed.json. Start: java -cp <classes>:<gson.jar> server.StubServer [port]   (default 8733, 0 = any).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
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
import java.util.concurrent.ThreadFactory;

public class StubServer {

    static final String MOUNT = "/C2DO.Service/";
    static final String XMLNS = "http://schemas.microsoft.com/2003/10/Serialization/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private StubServer(int port) throws IOException {
        store = new Store(loadSeed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "c2do-stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
        http.start();
        store.baseUrl = baseUrl();
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0 = any free port). */
    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + MOUNT; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- hooks for test code only; nothing in the stand-in calls them

    /** Sets a company's AccountType (1 FREE, 2 STANDARD, 3 ENTERPRICE). */
    public void setAccountType(long companyId, int accountType) {
        synchronized (store) {
            Store.Company c = store.companies.get(companyId);
            if (c == null) throw new IllegalArgumentException("no company " + companyId);
            c.accountType = accountType;
        }
    }

    /** Sets a company's mission and vision texts (GetCompanyDetails sends them as Mission and Vision). */
    public void setMissionAndVision(long companyId, String mission, String vision) {
        synchronized (store) {
            Store.Company c = store.companies.get(companyId);
            if (c == null) throw new IllegalArgumentException("no company " + companyId);
            c.mission = mission;
            c.vision = vision;
        }
    }

    /** The password-reset requests ForgetPassword recorded (Email, AccountID, Date). */
    public List<JsonObject> getResetRequests() {
        synchronized (store) { return new ArrayList<JsonObject>(store.resetRequests); }
    }

    /** Completes a reset (or an invitation) for the account with this email, as the mailed link would. */
    public void setPassword(String email, String password) {
        synchronized (store) {
            Store.Account a = store.findAccount(email);
            if (a == null) throw new IllegalArgumentException("no account " + email);
            a.password = password;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8733);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement data = JsonNull.INSTANCE;
        String error = null;
        int code = 0;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (!raw.startsWith(MOUNT)) throw new Store.Fault(400, 2, "Unknown path");
            String[] seg = raw.substring(MOUNT.length()).split("/", -1);
            byte[] body = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET") && (seg[0].equals("Images") || seg[0].equals("Files"))) {
                sendFile(ex, seg);
                return;
            }
            synchronized (store) {
                data = route(ex, new Req(ex, seg, body));
            }
        } catch (Store.Fault f) {
            status = f.status;
            error = f.getMessage();
            code = f.code;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            error = "Bad request: " + e.getMessage();
            code = 1;
        }
        String json;
        if (error == null) {
            JsonObject env = new JsonObject();
            env.add("Data", data == null ? JsonNull.INSTANCE : data);
            json = env.toString();
        } else {
            json = Store.obj("Error", error, "ServerErrorCode", code, "ResponseCode", status, "ProviderName", "C2DO.Service").toString();
        }
        String xml = "<string xmlns=\"" + XMLNS + "\">" + json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonElement route(HttpExchange ex, Req r) {
        Store s = store;
        Map<String, String> f = r.query;
        if (r.post) {
            switch (r.path(0)) {
                case "Signup": return s.signup(r.json());
                case "Login": return s.login(r.json());
                case "ChangePassword": return s.changePassword(r.json());
                case "UpdateIndicatorScore": s.addScore(s.byBody(r.json()), r.json()); return null;
                case "CreateMember": return s.createMember(s.byBody(r.json()), r.json());
                case "UpdateMember": return s.updateMember(s.byBody(r.json()), r.json());
                case "UpdateCompanyDetails": return s.saveCompanySettings(s.byBody(r.json()), r.json());
                case "CreateIndicator":
                case "create": return s.createKpi(s.byBody(r.json()), r.json());
                case "UpdateIndicator": return s.updateKpi(s.byBody(r.json()), r.json());
                case "AddFavIndicator": s.favourite(s.byBody(r.json()), r.json(), true, true); return null;
                case "AddFavTeamMameber": s.favourite(s.byBody(r.json()), r.json(), false, true); return null;
                case "RemoveFavIndicator": s.favourite(s.byBody(r.json()), r.json(), true, false); return null;
                case "RemoveFavTeamMameber": s.favourite(s.byBody(r.json()), r.json(), false, false); return null;
                case "RegisterToken": s.deviceTokens.add(r.json()); return r.json();
                case "UpdateMemberImage": s.setMemberImage(r.me(-1, -1), r.num(3), ext(r.path(2)), r.body); return null;
                case "UpdateCompanyLogo": s.setCompanyLogo(r.me(-1, -1), r.num(3), ext(r.path(2)), r.body); return null;
            }
            throw new Store.Fault(400, 2, "Unknown path " + r.path(0));
        }
        switch (r.path(0)) {
            // accounts and company
            case "LogOut": s.logout(r.path(1)); return null;
            case "ForgetPassword": s.forgetPassword(pct(r.path(1))); return null;
            case "GetCompanyList": return s.companyListOf(r.me(-1, -1), r.num(1));
            case "GetCompanyDetails": return s.companySettings(r.me(1, 3));
            case "GetConfigurations": r.me(1, -1); return s.configurations();
            case "GetUsersCount": return s.userCount(r.me(1, 3));
            case "ClearCompanyImage": s.clearCompanyLogo(r.me(1, -1)); return null;
            case "GetGroupsAndDepartments": return s.filterData(r.me(1, 2));
            case "GetDepartmentPositions": r.me(-1, 1); return s.positions(r.num(3));
            case "GetIndicatorTemplates": return s.templates(r.me(1, -1));
            case "GetMyAppraisals": return s.appraisals(r.me(1, 3), r.num(4));
            case "GetAppraisalCompetencyTree": return s.competencyTree(s.member(r.num(4), r.me(1, 3).companyId));
            case "GetMyAppraisalDetails": return s.appraisalDetails(r.me(1, 3), r.num(4), r.num(5));
            // members
            case "GetCompanyTeamMembers": return s.companyTeam(r.me(1, 2), f);
            case "GetManagerTeamMembers": return s.managerTeam(r.me(1, -1), r.num(2), f);
            case "GetCompanyTeamMembersTree": return s.memberTree(r.me(1, -1), f);
            case "GetFavoriteTeamMembers": return s.favouriteMembers(r.me(1, 3), f);
            case "GetMemberDetails": return s.memberDetails(r.me(1, 3), r.num(4));
            case "ActivateMember": {
                Store.Member me = r.me(1, 3);
                s.activate(me, r.num(4), Boolean.parseBoolean(r.path(5)));
                return s.memberDto(s.member(r.num(4), me.companyId), me, false);
            }
            case "DeleteTeamMember": s.deleteMember(r.me(1, 3), r.num(4), r.num(5)); return null;
            case "ClearMemberImage": s.clearMemberImage(r.me(1, -1), r.num(3)); return null;
            case "GetMemeberRelatedMembers": return s.relatedMembers(r.me(1, 3), r.num(4));
            case "GetIndicatorTeamsOrRoles": return s.kpiTeam(r.me(-1, 1), r.num(3));
            // KPIs
            case "GetCompanyIndicators": return s.companyKpis(r.me(1, 2), (int) r.num(3), f);
            case "GetTeamMembersWithIndicators": return s.teamKpis(r.me(1, 2), f);
            case "GetGroupsWithIndicators": return s.groupKpis(r.me(1, 2), f);
            case "GetDepartmentsWithIndicators": return s.departmentKpis(r.me(1, 2), f);
            case "GetTeamMembersWithObjectives": return s.teamObjectives(r.me(1, 2), f);
            case "GetDepartmentsWithObjectives": return s.departmentObjectives(r.me(1, 2), f);
            case "GetMyObjectivesWithIndicators": return s.myObjectives(r.me(1, 2), f);
            case "GetMyRelatedObjectives": return s.relatedObjectives(r.me(1, -1), r.num(2));
            case "GetCurrentTeamMemeberIndicators": return s.memberKpis(r.me(-1, 1), r.num(3), f);
            case "GetAllTeamMemeberIndicators": return s.allMemberKpis(r.me(-1, 1), r.num(3), f, true);
            case "GetOtherKPITree": return s.allMemberKpis(r.me(1, 4), r.num(5), f, false);
            case "GetKPIsRelatedToComplex": return s.subKpis(r.me(2, 3), r.num(1));
            case "GetFavoriteIndicators": return s.favouriteKpis(r.me(1, 3), f);
            case "GetIndicatorsYTDMonthlyScores": { Store.Member me = r.me(-1, 1); return s.memberKpis(me, me.id, f).get("Indicators"); }
            case "GetYTDPerformanceHistory": return s.memberKpis(r.me(1, 3), r.num(4), f).get("Indicators");
            case "GetIndicatorRelatedKPIs": return s.relatedKpis(r.me(1, 4), r.num(3));
            case "GetIndicatorFullInfo": return s.kpiDetails(r.me(-1, 1), r.num(3));
            case "GetIndicatorUpdateHistory": return s.history(r.me(-1, 1), r.num(3));
            case "DeleteIndicator": s.deleteKpi(r.me(-1, 1), r.num(2)); return null;
            case "DeleteIndicatorHistory": s.deleteScore(r.me(-1, 1), r.num(2)); return null;
            case "CheckUniqueKPIName": return s.checkName(r.me(1, -1), pct(r.path(4)));
            case "ValidateComplexEquation":
                return s.checkEquation(r.me(1, -1), form(r.path(3)).replace("%5B", "[").replace("%5D", "]"));
            case "role":
            case "performance": {
                Store.Member me = r.me(-1, -1);
                JsonObject o = Store.obj("Indicators", f.containsKey("roleID")
                        ? s.allMemberKpis(me, Long.parseLong(f.get("roleID")), f, true) : s.companyKpis(me, 0, f));
                o.addProperty("ManagedTeamPerformance", 0);
                return o;
            }
            case "Logs": return s.logs(r.me(-1, -1));
            // notifications
            case "GetUserNotifications": return s.notifications(r.me(1, 3), f);
            case "MarkNotificationAsRead": s.markRead(r.me(1, 3), r.num(4)); return null;
            case "GetUnreadNotificationsCount": return s.unreadCount(r.me(1, 3), r.num(4));
        }
        throw new Store.Fault(400, 2, "Unknown path " + r.path(0));
    }

    /** One request: raw path segments (1-based below, after the route name), form query, body and token. */
    private class Req {
        final String[] seg; final byte[] body; final boolean post; final String token;
        final Map<String, String> query = new HashMap<String, String>();

        Req(HttpExchange ex, String[] seg, byte[] body) {
            this.seg = seg; this.body = body;
            this.post = ex.getRequestMethod().equals("POST");
            if (!post && !ex.getRequestMethod().equals("GET")) throw new Store.Fault(400, 1, "Method not allowed");
            this.token = ex.getRequestHeaders().getFirst("Authorization");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null)
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0 && i < kv.length() - 1) query.put(kv.substring(0, i), form(kv.substring(i + 1)));
                }
        }

        String path(int i) {
            if (i >= seg.length) throw Store.bad(1, "Missing parameter " + i);
            return seg[i];
        }

        long num(int i) {
            try { return Long.parseLong(path(i)); } catch (NumberFormatException e) { throw Store.bad(1, "Bad parameter " + path(i)); }
        }

        JsonObject json() { return Store.parse(new String(body, StandardCharsets.UTF_8)); }

        /** The member of the access token, checked against the company id and user id at these path positions (-1: none). */
        Store.Member me(int companyAt, int userAt) {
            Store.Member m = store.byToken(token);
            if ((companyAt >= 0 && num(companyAt) != m.companyId) || (userAt >= 0 && num(userAt) != m.id))
                throw new Store.Fault(401, 3, "Access denied");
            return m;
        }
    }

    private void sendFile(HttpExchange ex, String[] seg) throws IOException {
        byte[] out;
        String type;
        synchronized (store) {
            if (seg[0].equals("Images")) {
                out = seg.length > 1 ? store.files.get(seg[1]) : null;
                String n = seg.length > 1 ? seg[1].toLowerCase() : "";
                type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            } else {
                out = seg.length > 1 && seg[1].startsWith("appraisal_")
                        ? ("Appraisal report " + seg[1] + "\n").getBytes(StandardCharsets.UTF_8) : null;
                type = "text/plain; charset=utf-8";
            }
        }
        if (out == null) {
            out = "Not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(404, out.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
        }
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    // ---------------------------------------------------------------- helpers

    /** Percent-decoding of a path segment ('+' stays '+'). */
    static String pct(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    /** Form decoding ('+' is a space), as URLEncoder wrote it. */
    static String form(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static String ext(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** seed.json: -Dc2do.seed, else stubs/server/seed.json under the working directory (the project root under mvn), else the classpath. */
    static JsonObject loadSeed() throws IOException {
        String[] paths = {System.getProperty("c2do.seed"), "stubs/server/seed.json", "seed.json"};
        for (String p : paths)
            if (p != null && new File(p).isFile())
                return JsonParser.parseString(new String(Files.readAllBytes(new File(p).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found: run from the project root or set -Dc2do.seed=<path>");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
