// Stand-in for the app's server (C2DO.Service): the in-memory state and its rules. Accounts, companies
// (always created FREE), members, KPIs with their periods, scores and colours, favourites, notifications
// and uploaded images live here; lookups, objectives, groups, departments, positions and templates come
// from seed.json. Every answer is built as Gson JSON with the keys the app's DTO classes read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {

    static final int SYS_OWNER = 1, ADMINISTRATOR = 2, NORMAL_USER = 3, HR = 5;     // AccountPrivilege ids
    static final int FREE = 1;                                                      // AccountType id
    static final int KPI_DETAILS = 1, KPI_VALUE = 2, KPI_CREATED = 3, MEMBER_CREATED = 4, MEMBER_EDITED = 5;
    static final long DAY = 86400000L;

    /** A broken rule: answered with this HTTP status and an ErrorDto. */
    public static class Fault extends RuntimeException {
        final int status, code;
        Fault(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    static class Account { long id; String login, email, password; }
    static class Company { long id; String name, weekStartDay, logo, mission, vision; int accountType = FREE; boolean active = true; long fiscalStart; }
    static class Member {
        long id, companyId, accountId, departmentId; Long reportingTo;
        String name, email, cardTitle, positionName, image; int titleId, positionId, type, privilege;
        boolean active = true, allowKpiEdit = true;
        Set<Long> favKpis = new LinkedHashSet<Long>(), favMembers = new LinkedHashSet<Long>();
    }
    static class Kpi { long id, companyId, createdBy; JsonObject def; List<Score> scores = new ArrayList<Score>(); }
    static class Score { long id, kpiId, by, at, logDate; Float value; Long budget; String comment; }
    static class Notice { long id, companyId, to, by, date; int action; Long kpiId, memberId; Float value; String message; boolean alert, seen; }

    final JsonObject seed;
    String baseUrl = "";
    private long nextId = 1;
    private final SecureRandom random = new SecureRandom();
    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    final Map<Long, Company> companies = new LinkedHashMap<Long, Company>();
    final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
    final Map<Long, Kpi> kpis = new LinkedHashMap<Long, Kpi>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<String, Long> tokens = new HashMap<String, Long>();          // access token -> member id
    final Map<Long, String> memberTokens = new HashMap<Long, String>();
    final List<JsonObject> resetRequests = new ArrayList<JsonObject>();
    final List<JsonObject> deviceTokens = new ArrayList<JsonObject>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    Store(JsonObject seed) { this.seed = seed; }

    // ---------------------------------------------------------------- accounts and sessions

    JsonObject signup(JsonObject b) {
        String email = str(b, "Email"), login = str(b, "LoginName"), password = str(b, "Password");
        if (login == null) login = email;
        if (email == null || !email.contains("@")) throw bad(1, "Enter a valid email");
        if (password == null || password.length() == 0) throw bad(1, "Enter a password");
        if (findAccount(email) != null || findAccount(login) != null) throw bad(1, "This email is already registered");
        Account a = new Account();
        a.id = id(); a.email = email; a.login = login; a.password = password;
        accounts.put(a.id, a);
        JsonObject defaults = seed.getAsJsonObject("CompanyDefaults");
        Company c = new Company();
        c.id = id();
        c.name = str(b, "CompanyName") != null ? str(b, "CompanyName") : "My company";
        c.weekStartDay = defaults.get("WeekStartDay").getAsString();
        c.fiscalStart = ZonedDateTime.now(ZoneOffset.UTC).withMonth(defaults.get("FiscalYearStartMonth").getAsInt()).withDayOfMonth(1)
                .toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        if (c.fiscalStart > System.currentTimeMillis()) c.fiscalStart = atUtc(c.fiscalStart).minusYears(1).toInstant().toEpochMilli();
        companies.put(c.id, c);
        String fullName = str(b, "FullName");
        Member m = newMember(c, a, fullName != null && fullName.length() > 0 ? fullName : email.substring(0, email.indexOf('@')), email, SYS_OWNER);
        return memberDto(m, m, false);
    }

    JsonArray login(JsonObject b) {
        Account a = findAccount(str(b, "User_Name"));
        if (a == null || a.password == null || !a.password.equals(str(b, "Password")))
            throw bad(1, "Wrong user name or password");
        JsonArray list = companyList(a);
        if (list.size() == 0) throw bad(3, "Your account is deactivated");
        return list;
    }

    JsonArray companyList(Account a) {
        JsonArray list = new JsonArray();
        for (Member m : members.values())
            if (m.accountId == a.id && m.active) list.add(companyDetails(m, token(m)));
        return list;
    }

    JsonArray companyListOf(Member me, long memberId) {
        Member m = member(memberId, me.companyId);
        if (m.accountId != me.accountId) throw denied();
        return companyList(accounts.get(m.accountId));
    }

    void logout(String token) {
        Long m = tokens.remove(token);
        if (m != null) memberTokens.remove(m);
    }

    JsonObject changePassword(JsonObject b) {
        Member m = members.get(lng(b, "TeamID"));
        if (m == null) throw new Fault(401, 3, "Unknown user");
        Account a = accounts.get(m.accountId);
        if (a.password == null || !a.password.equals(str(b, "OldPassword"))) throw bad(1, "Current password is wrong");
        String np = str(b, "NewPassword");
        if (np == null || np.length() < 6) throw bad(1, "The new password needs at least 6 characters");
        a.password = np;
        return memberDto(m, m, false);
    }

    void forgetPassword(String email) {
        Account a = findAccount(email);
        if (a == null) throw bad(2, "No account is registered with this email");
        JsonObject r = new JsonObject();
        r.addProperty("Email", a.email);
        r.addProperty("AccountID", a.id);
        r.addProperty("Date", System.currentTimeMillis());
        resetRequests.add(r);
    }

    /** The member behind an access token (GET and upload requests), or 401. */
    Member byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        Member m = id == null ? null : members.get(id);
        if (m == null || !m.active) throw new Fault(401, 3, "Your session has ended, please log in again");
        return m;
    }

    /** The member a POST body names by UserID and CompanyID, or 401. */
    Member byBody(JsonObject b) {
        Member m = members.get(lng(b, "UserID"));
        if (m == null || !m.active || m.companyId != lng(b, "CompanyID")) throw new Fault(401, 3, "Unknown user");
        return m;
    }

    // ---------------------------------------------------------------- company

    JsonObject companySettings(Member me) {
        Company c = companies.get(me.companyId);
        JsonObject o = new JsonObject();
        put(o, "CompanyName", c.name);
        put(o, "FiscalYearStartDay", c.fiscalStart);
        put(o, "WeekStartDay", c.weekStartDay);
        put(o, "CompanyLogo", c.logo);
        put(o, "Mission", c.mission);
        put(o, "Vision", c.vision);
        put(o, "CompanyID", c.id);
        put(o, "UserID", me.id);
        return o;
    }

    JsonObject saveCompanySettings(Member me, JsonObject b) {
        requirePrivilege(me, "Only the account owner or an administrator can change the company settings", SYS_OWNER, ADMINISTRATOR);
        Company c = companies.get(me.companyId);
        String name = str(b, "CompanyName");
        if (name == null || name.trim().length() == 0) throw bad(1, "Enter the company name");
        c.name = name.trim();
        if (lngOrNull(b, "FiscalYearStartDay") != null) c.fiscalStart = lng(b, "FiscalYearStartDay");
        if (str(b, "WeekStartDay") != null) c.weekStartDay = str(b, "WeekStartDay");
        return companySettings(me);
    }

    JsonObject userCount(Member me) { return companyDetails(me, null); }

    JsonObject companyDetails(Member m, String token) {
        Company c = companies.get(m.companyId);
        Account a = accounts.get(m.accountId);
        JsonObject o = new JsonObject();
        put(o, "IsActive", c.active);
        put(o, "IsAllowEditKpi", m.allowKpiEdit);
        put(o, "TotalUsersCount", maxUsers(c));
        put(o, "CreatedUsersCount", companyMembers(c.id).size());
        put(o, "Name", a.login);
        put(o, "AccessToken", token);
        put(o, "CompanyID", c.id);
        put(o, "CompanyName", c.name);
        put(o, "UserID", a.id);
        put(o, "MemberID", m.id);
        put(o, "CompanyLogo", c.logo);
        put(o, "TitleName", lookup("Titles", m.titleId));
        put(o, "ImageUrl", m.image);
        put(o, "WeekStartDay", c.weekStartDay);
        put(o, "FiscalYearStart", c.fiscalStart);
        put(o, "FiscalYearend", atUtc(c.fiscalStart).plusYears(1).toInstant().toEpochMilli() - DAY);
        put(o, "AccountType", c.accountType);
        put(o, "UserPrivilegeID", m.privilege);
        return o;
    }

    int maxUsers(Company c) {
        for (JsonElement t : seed.getAsJsonArray("Tiers"))
            if (t.getAsJsonObject().get("AccountType").getAsInt() == c.accountType) return t.getAsJsonObject().get("MaxUsers").getAsInt();
        return 0;
    }

    JsonObject configurations() {
        JsonObject o = seed.getAsJsonObject("Configurations").deepCopy();
        JsonArray p = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("Prespectives")) p.add(obj("Name", str(e.getAsJsonObject(), "Name"), "Id", e.getAsJsonObject().get("Id").getAsInt()));
        o.add("Prespectives", p);
        o.add("RoleColorRanges", seed.getAsJsonArray("ColorRanges").deepCopy());
        o.add("TeamColorRanges", seed.getAsJsonArray("ColorRanges").deepCopy());
        return o;
    }

    JsonObject filterData(Member me) {
        return obj("Colors", seed.getAsJsonArray("ColorRanges").deepCopy(), "Departments", departments(me), "Groups", seed.getAsJsonArray("Groups").deepCopy());
    }

    JsonArray departments(Member me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("Departments")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("ManagerID", departmentManager(me.companyId, d.get("ItemID").getAsLong()));
            out.add(d);
        }
        return out;
    }

    /** The department's head: its member whose manager is outside the department (0 if it has none). */
    long departmentManager(long companyId, long dept) {
        for (Member m : companyMembers(companyId))
            if (m.departmentId == dept && (m.reportingTo == null || !members.containsKey(m.reportingTo) || members.get(m.reportingTo).departmentId != dept))
                return m.id;
        return 0;
    }

    JsonArray positions(long departmentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("Positions")) {
            JsonObject p = e.getAsJsonObject();
            if (departmentId == 0 || p.get("DepartmentID").getAsLong() == departmentId) out.add(obj("Name", str(p, "Name"), "Id", p.get("Id").getAsInt()));
        }
        return out;
    }

    JsonArray templates(Member me) {
        JsonArray groups = seed.getAsJsonArray("Templates").deepCopy();
        Company c = companies.get(me.companyId);
        long start = c.fiscalStart, end = atUtc(c.fiscalStart).plusYears(1).toInstant().toEpochMilli() - DAY;
        for (JsonElement g : groups)
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("Templates")) fillTemplate(t.getAsJsonObject(), me.companyId, start, end);
        return groups;
    }

    private void fillTemplate(JsonObject t, long companyId, long start, long end) {
        t.addProperty("StartDate", start);
        t.addProperty("EndDate", end);
        boolean used = false;
        for (Kpi k : kpis.values()) used |= k.companyId == companyId && t.get("TemplateID").getAsInt() == intOr(k.def, "TemplateID", -1);
        t.addProperty("IsTemplateUsed", used);
        if (!t.has("Templates")) t.add("Templates", new JsonArray());
        for (JsonElement s : t.getAsJsonArray("Templates")) fillTemplate(s.getAsJsonObject(), companyId, start, end);
    }

    /** The competency groups of the member's position (none without a position). */
    JsonArray competencyTree(Member m) {
        JsonArray out = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("Positions"))
            if (p.getAsJsonObject().get("Id").getAsInt() == m.positionId)
                for (JsonElement g : seed.getAsJsonArray("Competencies"))
                    if (p.getAsJsonObject().getAsJsonArray("CompetencyGroupIDs").contains(g.getAsJsonObject().get("CompetencyGroupID"))) out.add(g.deepCopy());
        return out;
    }

    JsonArray appraisals(Member me, long memberId) {
        Member m = member(memberId == 0 ? me.id : memberId, me.companyId);
        Company c = companies.get(m.companyId);
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("Appraisals")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("FromDate", c.fiscalStart);
            a.addProperty("ToDate", atUtc(c.fiscalStart).plusYears(1).toInstant().toEpochMilli() - DAY);
            a.addProperty("PositionID", m.positionId);
            put(a, "PositionName", m.positionName);
            a.add("Competencies", competencyTree(m));
            out.add(a);
        }
        return out;
    }

    JsonObject appraisalDetails(Member me, long memberId, long appraisalId) {
        for (JsonElement e : appraisals(me, memberId)) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("AppraisalID").getAsLong() == appraisalId) {
                a.addProperty("url", baseUrl + "Files/appraisal_" + appraisalId + "_" + (memberId == 0 ? me.id : memberId) + ".pdf");
                return a;
            }
        }
        throw bad(2, "Appraisal not found");
    }

    // ---------------------------------------------------------------- members

    JsonObject createMember(Member me, JsonObject b) {
        requirePrivilege(me, "Only the account owner, an administrator or HR can add team members", SYS_OWNER, ADMINISTRATOR, HR);
        Company c = companies.get(me.companyId);
        if (companyMembers(c.id).size() >= maxUsers(c)) throw bad(5, "Your plan allows " + maxUsers(c) + " users; upgrade to add more");
        String name = str(b, "MemberName"), email = str(b, "Email");
        if (name == null || name.trim().length() == 0) throw bad(1, "Enter the member's name");
        if (email == null || !email.contains("@")) throw bad(1, "Enter a valid email");
        for (Member o : companyMembers(c.id)) if (email.equalsIgnoreCase(o.email)) throw bad(1, "A member with this email already exists");
        Account a = findAccount(email);
        if (a == null) {
            a = new Account();
            a.id = id(); a.email = email; a.login = email;
            accounts.put(a.id, a);
        }
        Member m = newMember(c, a, name.trim(), email, NORMAL_USER);
        applyMember(m, b);
        notifyAbout(m, me, MEMBER_CREATED, me.name + " added " + m.name + " to the team");
        return memberDto(m, me, false);
    }

    JsonObject updateMember(Member me, JsonObject b) {
        Member m = member(lng(b, "MemberID"), me.companyId);
        if (m.id != me.id) requirePrivilege(me, "You can only edit your own profile", SYS_OWNER, ADMINISTRATOR, HR);
        String name = str(b, "MemberName");
        if (name == null || name.trim().length() == 0) throw bad(1, "Enter the member's name");
        m.name = name.trim();
        applyMember(m, b);
        notifyAbout(m, me, MEMBER_EDITED, me.name + " changed the details of " + m.name);
        return memberDto(m, me, false);
    }

    private void applyMember(Member m, JsonObject b) {
        Long to = lngOrNull(b, "ReportingToID");
        if (to != null && to != 0) {
            Member boss = member(to, m.companyId);
            for (Member x = boss; x != null; x = x.reportingTo == null ? null : members.get(x.reportingTo))
                if (x.id == m.id) throw bad(1, "A member cannot report to himself or to his own team");
            m.reportingTo = boss.id;
        } else if (m.privilege != SYS_OWNER && to != null) {
            m.reportingTo = null;
        }
        m.cardTitle = str(b, "CardTitle");
        m.titleId = intOr(b, "TitleID", m.titleId);
        m.positionId = intOr(b, "PositionID", m.positionId);
        m.positionName = str(b, "PositionName");
        m.departmentId = lngOrNull(b, "DepartmentID") != null ? lng(b, "DepartmentID") : m.departmentId;
        m.type = intOr(b, "Type", m.type);
    }

    void activate(Member me, long memberId, boolean active) {
        requirePrivilege(me, "Only the account owner or an administrator can activate members", SYS_OWNER, ADMINISTRATOR);
        Member m = member(memberId, me.companyId);
        if (m.id == me.id || m.privilege == SYS_OWNER) throw bad(4, "The account owner cannot be deactivated");
        m.active = active;
        if (!active && memberTokens.containsKey(m.id)) tokens.remove(memberTokens.remove(m.id));
    }

    void deleteMember(Member me, long memberId, long replacementId) {
        requirePrivilege(me, "Only the account owner or an administrator can delete members", SYS_OWNER, ADMINISTRATOR);
        Member m = member(memberId, me.companyId);
        if (m.id == me.id || m.privilege == SYS_OWNER) throw bad(4, "The account owner cannot be deleted");
        List<Kpi> owned = ownedKpis(m.id);
        Member replacement = replacementId == 0 ? null : member(replacementId, me.companyId);
        if (!owned.isEmpty() && (replacement == null || replacement.id == m.id))
            throw bad(1, "This member owns KPIs; choose the manager who takes them over");
        for (Kpi k : owned) k.def.addProperty("MonitoringByID", replacement.id);
        for (Member o : members.values()) {
            if (o.reportingTo != null && o.reportingTo == m.id) o.reportingTo = m.reportingTo;
            o.favMembers.remove(m.id);
        }
        if (memberTokens.containsKey(m.id)) tokens.remove(memberTokens.remove(m.id));
        members.remove(m.id);
    }

    void clearMemberImage(Member me, long memberId) {
        Member m = member(memberId == 0 ? me.id : memberId, me.companyId);
        if (m.id != me.id) requirePrivilege(me, "You can only change your own photo", SYS_OWNER, ADMINISTRATOR, HR);
        m.image = null;
    }

    void setMemberImage(Member me, long memberId, String ext, byte[] data) {
        Member m = member(memberId, me.companyId);
        if (m.id != me.id) requirePrivilege(me, "You can only change your own photo", SYS_OWNER, ADMINISTRATOR, HR);
        m.image = storeFile("member" + m.id, ext, data);
    }

    void setCompanyLogo(Member me, long companyId, String ext, byte[] data) {
        if (companyId != me.companyId) throw denied();
        requirePrivilege(me, "Only the account owner or an administrator can change the logo", SYS_OWNER, ADMINISTRATOR);
        companies.get(companyId).logo = storeFile("company" + companyId, ext, data);
    }

    void clearCompanyLogo(Member me) {
        requirePrivilege(me, "Only the account owner or an administrator can change the logo", SYS_OWNER, ADMINISTRATOR);
        companies.get(me.companyId).logo = null;
    }

    private String storeFile(String prefix, String ext, byte[] data) {
        if (data.length == 0) throw bad(1, "The uploaded file is empty");
        String name = prefix + "_" + id() + "." + (ext.matches("[A-Za-z0-9]{1,5}") ? ext.toLowerCase() : "img");
        files.put(name, data);
        return baseUrl + "Images/" + name;
    }

    JsonObject memberDetails(Member me, long memberId) {
        return memberDto(member(memberId == 0 ? me.id : memberId, me.companyId), me, true);
    }

    JsonArray companyTeam(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Member m : companyMembers(me.companyId)) if (memberMatches(m, f)) out.add(memberDto(m, me, false));
        return out;
    }

    JsonArray managerTeam(Member me, long managerId, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Member m : reports(member(managerId == 0 ? me.id : managerId, me.companyId).id)) if (memberMatches(m, f)) out.add(memberDto(m, me, false));
        return out;
    }

    JsonArray memberTree(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Member m : companyMembers(me.companyId))
            if (m.reportingTo == null || !members.containsKey(m.reportingTo)) out.add(treeNode(m, me, f, 0));
        return out;
    }

    private JsonObject treeNode(Member m, Member me, Map<String, String> f, int depth) {
        JsonObject o = memberDto(m, me, false);
        JsonArray kids = new JsonArray();
        if (depth < 50) for (Member r : reports(m.id)) if (memberMatches(r, f) || !reports(r.id).isEmpty()) kids.add(treeNode(r, me, f, depth + 1));
        o.add("Members", kids);
        return o;
    }

    JsonArray favouriteMembers(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Long id : me.favMembers) {
            Member m = members.get(id);
            if (m != null && memberMatches(m, f)) out.add(memberDto(m, me, false));
        }
        return out;
    }

    void favourite(Member me, JsonObject b, boolean kpi, boolean add) {
        long id = lng(b, kpi ? "IndicatorID" : "MemberID");
        if (kpi) kpi(id, me.companyId); else member(id, me.companyId);
        Set<Long> set = kpi ? me.favKpis : me.favMembers;
        if (add) set.add(id); else set.remove(id);
    }

    /** The member's (a KPI owner's) manager and the member's own team (direct reports). */
    JsonObject relatedMembers(Member me, long memberId) {
        Member m = member(memberId == 0 ? me.id : memberId, me.companyId);
        Member boss = m.reportingTo == null ? null : members.get(m.reportingTo);
        JsonArray kids = new JsonArray();
        for (Member r : reports(m.id)) kids.add(memberDto(r, me, false));
        JsonObject o = new JsonObject();
        o.add("Manager", boss == null ? null : memberDto(boss, me, false));
        o.add("Childs", kids);
        return o;
    }

    JsonArray kpiTeam(Member me, long kpiId) {
        JsonArray out = new JsonArray();
        for (Member r : reports(ownerOf(kpi(kpiId, me.companyId)))) out.add(memberDto(r, me, false));
        return out;
    }

    JsonObject memberDto(Member m, Member viewer, boolean details) {
        Company c = companies.get(m.companyId);
        Member boss = m.reportingTo == null ? null : members.get(m.reportingTo);
        List<Kpi> owned = ownedKpis(m.id);
        JsonObject o = new JsonObject();
        put(o, "MemberID", m.id);
        put(o, "MemberName", m.name);
        put(o, "CardTitle", m.cardTitle);
        put(o, "CompanyName", c.name);
        put(o, "CompanyID", c.id);
        put(o, "Image", m.image);
        put(o, "Type", m.type);
        put(o, "Email", m.email);
        put(o, "IsFavorite", viewer.favMembers.contains(m.id));
        put(o, "Title", lookup("Titles", m.titleId));
        put(o, "TitleName", lookup("Titles", m.titleId));
        put(o, "TitleID", m.titleId);
        put(o, "ReportingToID", boss == null ? null : boss.id);
        put(o, "ReportingToName", boss == null ? null : boss.name);
        put(o, "ReportingToImageURL", boss == null ? null : boss.image);
        put(o, "PositionID", m.positionId);
        put(o, "PositionName", m.positionName);
        put(o, "DepartmentID", m.departmentId);
        put(o, "NOfDirectReportingToMembers", reports(m.id).size());
        put(o, "NOfTotalReportingToMembers", subtree(m.id).size() - 1);
        Float score = memberScore(m);
        put(o, "MemberScore", score == null ? 0f : score);     // a member with no scored KPI scores 0 (the app reads it unboxed)
        put(o, "ScoreColor", color(score).get("ColorHex").getAsString());
        put(o, "UserPrevillageID", m.privilege);
        put(o, "CompanyAccountTypeID", c.accountType);
        put(o, "KPIsCount", owned.size());
        put(o, "IsActive", m.active);
        put(o, "AllowKPIEdit", m.allowKpiEdit);
        JsonArray ids = new JsonArray(), inds = new JsonArray(), team = new JsonArray();
        for (Kpi k : owned) ids.add(k.id);
        if (details) {
            for (Kpi k : owned) inds.add(kpiDto(k, viewer, 0));
            for (Member r : reports(m.id)) team.add(memberDto(r, viewer, false));
        }
        o.add("IndicatorsIDS", ids);
        o.add("Indicators", inds);
        o.add("AffectingTeamMembersPerformance", team);
        o.add("Members", new JsonArray());
        o.add("MemberIndicators", new JsonArray());
        o.add("MemberRoles", new JsonArray());
        return o;
    }

    Float memberScore(Member m) {
        double sum = 0; int n = 0;
        for (Kpi k : ownedKpis(m.id)) {
            Double s = kpiScore(k, 0);
            if (s != null) { sum += s; n++; }
        }
        return n == 0 ? null : round(sum / n);
    }

    private boolean memberMatches(Member m, Map<String, String> f) {
        if (f.containsKey("Text") && !m.name.toLowerCase().contains(f.get("Text").toLowerCase())) return false;
        if (f.containsKey("DepartmentId") && !ids(f.get("DepartmentId")).contains(m.departmentId)) return false;
        if (f.containsKey("ColorId") && !ids(f.get("ColorId")).contains(color(memberScore(m)).get("ColorID").getAsLong())) return false;
        return true;
    }

    // ---------------------------------------------------------------- KPIs

    JsonObject createKpi(Member me, JsonObject b) {
        Kpi k = new Kpi();
        k.companyId = me.companyId;
        k.createdBy = me.id;
        k.def = new JsonObject();
        applyKpi(k, b, me);
        k.id = id();
        kpis.put(k.id, k);
        k.def.addProperty("IndicatorID", k.id);
        notifyKpi(k, me, KPI_CREATED, me.name + " created the KPI " + str(k.def, "IndicatorName"), null, false);
        return kpiDto(k, me, 0);
    }

    JsonObject updateKpi(Member me, JsonObject b) {
        Kpi k = kpi(lng(b, "IndicatorID"), me.companyId);
        if (!canEdit(me, k)) throw denied("You are not allowed to edit this KPI");
        applyKpi(k, b, me);
        notifyKpi(k, me, KPI_DETAILS, me.name + " changed the KPI " + str(k.def, "IndicatorName"), null, false);
        return kpiDto(k, me, 0);
    }

    private static final String[] KPI_KEYS = {"IndicatorName", "Description", "MonitoringByID", "UpdateFrequenceyID", "StartDate", "EndDate",
            "Target", "NumericTarget", "IsTargeted", "IsCounter", "Budgeted", "Budget", "BudgetUtilization", "Unit", "TypeID", "Type",
            "TemplateID", "ObjectiveID", "GroupID", "IsComplex", "Accountable"};

    private void applyKpi(Kpi k, JsonObject b, Member me) {
        String name = str(b, "IndicatorName");
        if (name == null || name.trim().length() == 0) throw bad(1, "Enter the KPI name");
        if (!uniqueName(me.companyId, name, k.id)) throw bad(1, "A KPI with this name already exists");
        JsonObject d = new JsonObject();
        for (String key : KPI_KEYS) if (b.has(key) && !b.get(key).isJsonNull()) d.add(key, b.get(key));
        d.addProperty("IndicatorName", name.trim());
        Long owner = lngOrNull(d, "MonitoringByID");
        d.addProperty("MonitoringByID", member(owner == null || owner == 0 ? me.id : owner, me.companyId).id);
        boolean complex = bool(d, "IsComplex");
        Long start = lngOrNull(d, "StartDate"), end = lngOrNull(d, "EndDate");
        if (start != null && end != null && end < start) throw bad(1, "The end date is before the start date");
        if (!complex) {
            if (start == null || end == null) throw bad(1, "Enter the start and end dates");
            int f = intOr(d, "UpdateFrequenceyID", 0);
            if (f < 1 || f > 3) throw bad(1, "Choose the update frequency");
            if (bool(d, "IsTargeted") && !bool(d, "IsCounter") && lngOrNull(d, "Target") == null) throw bad(1, "Enter the target");
        } else {
            String eq = str(b, "CompositeEquation");
            if (eq == null || eq.trim().length() == 0) throw bad(1, "Enter the equation");
            Formula formula;
            try {
                formula = new Formula(eq, k.companyId, k.id);
            } catch (IllegalArgumentException e) {
                throw bad(1, "The equation is not valid: " + e.getMessage());
            }
            d.addProperty("ActualCompositeEquation", formula.toActual());
            // the periods of its first sub-KPI (the complex form sends no frequency or dates)
            if (!formula.refs.isEmpty())
                for (String key : new String[]{"UpdateFrequenceyID", "StartDate", "EndDate"}) d.add(key, kpis.get(formula.refs.get(0)).def.get(key));
        }
        if (k.def.has("IndicatorID")) d.add("IndicatorID", k.def.get("IndicatorID"));
        if (!d.has("TemplateID") && k.def.has("TemplateID")) d.add("TemplateID", k.def.get("TemplateID"));   // an edit doesn't resend it
        if (intOr(d, "ObjectiveID", 0) <= 0) put(d, "ObjectiveID", templateObjective(intOr(d, "TemplateID", 0)));
        k.def = d;
        // Scores outside a narrowed range stay in the history but no longer count in any period.
    }

    /** The objective seed.json files a template under (null: none). */
    private Long templateObjective(int templateId) {
        for (JsonElement g : seed.getAsJsonArray("Templates"))
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("Templates"))
                if (t.getAsJsonObject().get("TemplateID").getAsInt() == templateId) return lngOrNull(t.getAsJsonObject(), "ObjectiveID");
        return null;
    }

    void deleteKpi(Member me, long kpiId) {
        Kpi k = kpi(kpiId, me.companyId);
        if (!canEdit(me, k)) throw denied("You are not allowed to delete this KPI");
        for (Kpi o : kpis.values())
            if (o.id != k.id && o.companyId == k.companyId && subIds(o).contains(k.id))
                throw bad(1, "The complex KPI " + str(o.def, "IndicatorName") + " uses this KPI");
        kpis.remove(k.id);
        for (Member m : members.values()) m.favKpis.remove(k.id);
        for (Notice n : notices) if (n.kpiId != null && n.kpiId == k.id) n.kpiId = null;
    }

    void addScore(Member me, JsonObject b) {
        Kpi k = kpi(lng(b, "IndicatorID"), me.companyId);
        if (bool(k.def, "IsComplex")) throw bad(1, "A complex KPI takes its values from its sub-KPIs");
        if (!canUpdate(me, k)) throw denied("You are not allowed to enter values for this KPI");
        Float value = b.has("Value") && !b.get("Value").isJsonNull() ? b.get("Value").getAsFloat() : null;
        if (value == null) throw bad(1, "Enter a value");
        Long date = lngOrNull(b, "LogDate");
        if (date == null) throw bad(1, "Choose the date");
        if (date < lng(k.def, "StartDate") || date > endOfDay(lng(k.def, "EndDate"))) throw bad(1, "The date is outside the KPI's period");
        Score s = new Score();
        s.id = id(); s.kpiId = k.id; s.by = me.id; s.at = System.currentTimeMillis(); s.logDate = date; s.value = value;
        s.budget = lngOrNull(b, "Budget"); s.comment = str(b, "Comment");
        k.scores.add(s);
        Double score = kpiScore(k, 0);
        boolean alert = score != null && color(round(score)).get("ColorID").getAsLong() == lowestColorId();
        notifyKpi(k, me, KPI_VALUE, me.name + " entered " + fmt(value) + " for " + str(k.def, "IndicatorName"), value, alert);
    }

    void deleteScore(Member me, long scoreId) {
        for (Kpi k : kpis.values())
            for (Score s : k.scores)
                if (s.id == scoreId && k.companyId == me.companyId) {
                    if (!canUpdate(me, k)) throw denied("You are not allowed to delete values of this KPI");
                    k.scores.remove(s);
                    return;
                }
        throw bad(2, "Value not found");
    }

    JsonArray history(Member me, long kpiId) {
        Kpi k = kpi(kpiId, me.companyId);
        List<Score> list = new ArrayList<Score>(k.scores);
        Collections.reverse(list);
        JsonArray out = new JsonArray();
        List<long[]> periods = periods(k);
        for (Score s : list) {
            Member by = members.get(s.by);
            JsonObject o = new JsonObject();
            put(o, "LogID", s.id);
            put(o, "LastModifiedByName", by == null ? null : by.name);
            put(o, "LastModifiedTimestamp", s.at);
            put(o, "Value", s.value);
            put(o, "LogDate", s.logDate);
            put(o, "Comment", s.comment);
            put(o, "Budget", s.budget);
            put(o, "IndicatorID", k.id);
            put(o, "MonitoringByID", ownerOf(k));
            for (int i = 0; i < periods.size(); i++)
                if (s.logDate >= periods.get(i)[0] && s.logDate <= periods.get(i)[1]) put(o, "IndicatorPeriodID", k.id * 1000 + i + 1);
            put(o, "CompanyID", k.companyId);
            put(o, "UserID", s.by);
            out.add(o);
        }
        return out;
    }

    JsonObject kpiDetails(Member me, long kpiId) { return kpiDto(kpi(kpiId, me.companyId), me, 0); }

    JsonArray companyKpis(Member me, int targetType, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Kpi k : companyKpiList(me.companyId)) if ((targetType == 0 || targetType(k) == targetType) && kpiMatches(k, f)) out.add(kpiDto(k, me, 0));
        return out;
    }

    JsonObject memberKpis(Member me, long subjectId, Map<String, String> f) {
        Member s = member(subjectId <= 0 ? me.id : subjectId, me.companyId);
        JsonArray list = new JsonArray();
        for (Kpi k : ownedKpis(s.id)) if (kpiMatches(k, f)) list.add(kpiDto(k, me, 0));
        JsonObject o = new JsonObject();
        o.add("Indicators", list);
        double sum = 0; int n = 0;
        for (Member r : reports(s.id)) {
            Float sc = memberScore(r);
            if (sc != null) { sum += sc; n++; }
        }
        o.addProperty("ManagedTeamPerformance", n == 0 ? 0 : (int) Math.round(sum / n));
        if (!reports(s.id).isEmpty()) o.addProperty("ManagedTeamPerformanceName", "Team performance");
        return o;
    }

    JsonArray allMemberKpis(Member me, long subjectId, Map<String, String> f, boolean withOwn) {
        Member s = member(subjectId <= 0 ? me.id : subjectId, me.companyId);
        JsonArray out = new JsonArray();
        for (Member m : subtree(s.id))
            if (withOwn || m.id != s.id)
                for (Kpi k : ownedKpis(m.id)) if (kpiMatches(k, f)) out.add(kpiDto(k, me, 0));
        return out;
    }

    JsonArray subKpis(Member me, long kpiId) {
        JsonArray out = new JsonArray();
        for (long id : subIds(kpi(kpiId, me.companyId))) out.add(kpiDto(kpis.get(id), me, 1));
        return out;
    }

    JsonArray favouriteKpis(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Long id : me.favKpis) {
            Kpi k = kpis.get(id);
            if (k != null && kpiMatches(k, f)) out.add(kpiDto(k, me, 0));
        }
        return out;
    }

    JsonObject relatedKpis(Member me, long kpiId) {
        Kpi k = kpi(kpiId, me.companyId);
        JsonObject o = new JsonObject();
        for (Kpi p : companyKpiList(k.companyId))
            if (subIds(p).contains(k.id)) {
                o.add("Parent", kpiDto(p, me, 0));
                o.addProperty("SplittingWeight", round(100.0 / subIds(p).size()));
                break;
            }
        JsonArray kids = new JsonArray();
        for (long id : subIds(k)) kids.add(kpiDto(kpis.get(id), me, 1));
        o.add("Childs", kids);
        if (!o.has("SplittingWeight")) o.addProperty("SplittingWeight", 0.0);
        return o;
    }

    JsonObject checkName(Member me, String name) { return obj("Verified", uniqueName(me.companyId, name, 0)); }

    JsonObject checkEquation(Member me, String eq) {
        try {
            new Formula(eq, me.companyId, 0).toActual();
            return obj("Verified", true);
        } catch (IllegalArgumentException e) {
            return obj("Verified", false);
        }
    }

    JsonObject logs(Member me) {
        JsonArray out = new JsonArray();
        for (Kpi k : companyKpiList(me.companyId)) {
            float old = 0;
            for (Score s : k.scores) {
                out.add(obj("ItemID", k.id, "Name", str(k.def, "IndicatorName"), "Comment", s.comment, "CurrentValue", (long) (float) s.value,
                        "OldValue", (long) old, "StartDate", lng(k.def, "StartDate"), "EndDate", lng(k.def, "EndDate"), "InsertDate", s.at, "InsertedItem", "Score"));
                old = s.value;
            }
        }
        return obj("Logs", out);
    }

    // grouped views

    JsonArray teamKpis(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Member r : reports(me.id)) out.add(obj("Member", memberDto(r, me, false), "Indicators", kpiList(ownedKpis(r.id), me, f)));
        return out;
    }

    JsonArray groupKpis(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("Groups")) {
            List<Kpi> in = new ArrayList<Kpi>();
            for (Kpi k : companyKpiList(me.companyId)) if (intOr(k.def, "GroupID", -1) == g.getAsJsonObject().get("ItemID").getAsInt()) in.add(k);
            out.add(obj("Group", g.getAsJsonObject().deepCopy(), "Indicators", kpiList(in, me, f)));
        }
        return out;
    }

    JsonArray departmentKpis(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (JsonElement d : departments(me)) out.add(obj("Department", d, "Indicators", kpiList(departmentKpiList(me, d), me, f)));
        return out;
    }

    JsonArray teamObjectives(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Member r : reports(me.id)) out.add(obj("Member", memberDto(r, me, false), "Objectives", objectives(ownedKpis(r.id), me, f, 0)));
        return out;
    }

    JsonArray departmentObjectives(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (JsonElement d : departments(me)) out.add(obj("Department", d, "Objectives", objectives(departmentKpiList(me, d), me, f, 0)));
        return out;
    }

    JsonArray myObjectives(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("Prespectives")) {
            JsonObject po = p.getAsJsonObject();
            out.add(obj("Prespective", obj("Name", str(po, "Name"), "Description", str(po, "Description")),
                    "Objectives", objectives(ownedKpis(me.id), me, f, po.get("Id").getAsInt())));
        }
        return out;
    }

    JsonArray relatedObjectives(Member me, long memberId) {
        Member m = member(memberId <= 0 ? me.id : memberId, me.companyId);
        return objectives(ownedKpis(m.id), me, Collections.<String, String>emptyMap(), 0);
    }

    private JsonArray objectives(List<Kpi> scope, Member me, Map<String, String> f, int perspective) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("Objectives")) {
            JsonObject ob = e.getAsJsonObject();
            int oid = ob.get("ObjectiveID").getAsInt();
            if (perspective != 0 && ob.get("PrespectiveID").getAsInt() != perspective) continue;
            List<Kpi> in = new ArrayList<Kpi>();
            for (Kpi k : scope) if (intOr(k.def, "ObjectiveID", -1) == oid && kpiMatches(k, f)) in.add(k);
            if (in.isEmpty()) continue;
            int all = 0;
            for (Kpi k : companyKpiList(me.companyId)) if (intOr(k.def, "ObjectiveID", -1) == oid) all++;
            double sum = 0; int n = 0;
            for (Kpi k : in) {
                Double s = kpiScore(k, 0);
                if (s != null) { sum += s; n++; }
            }
            Float score = n == 0 ? null : round(sum / n);
            JsonObject o = ob.deepCopy();
            o.remove("ObjectiveID");
            o.add("Indicators", kpiList(in, me, Collections.<String, String>emptyMap()));
            put(o, "MyShare", round(100.0 * in.size() / all));
            put(o, "DepartmentShare", Math.round(100f * in.size() / all));   // the scope's (a member's, a department's) share of the objective's KPIs
            put(o, "Score", score);
            put(o, "ScoreColor", color(score).get("ColorHex").getAsString());
            out.add(o);
        }
        return out;
    }

    private List<Kpi> departmentKpiList(Member me, JsonElement dept) {
        List<Kpi> in = new ArrayList<Kpi>();
        long d = dept.getAsJsonObject().get("ItemID").getAsLong();
        for (Kpi k : companyKpiList(me.companyId)) {
            Member o = members.get(ownerOf(k));
            if (o != null && o.departmentId == d) in.add(k);
        }
        return in;
    }

    private JsonArray kpiList(List<Kpi> list, Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (Kpi k : list) if (kpiMatches(k, f)) out.add(kpiDto(k, me, 0));
        return out;
    }

    private boolean kpiMatches(Kpi k, Map<String, String> f) {
        if (f.containsKey("Text") && !str(k.def, "IndicatorName").toLowerCase().contains(f.get("Text").toLowerCase())) return false;
        if (f.containsKey("GroupId") && !ids(f.get("GroupId")).contains((long) intOr(k.def, "GroupID", -1))) return false;
        Member o = members.get(ownerOf(k));
        if (f.containsKey("DepartmentId") && (o == null || !ids(f.get("DepartmentId")).contains(o.departmentId))) return false;
        if (f.containsKey("ColorId")) {
            Double s = kpiScore(k, 0);
            if (!ids(f.get("ColorId")).contains(color(s == null ? null : round(s)).get("ColorID").getAsLong())) return false;
        }
        return true;
    }

    // the IndicatorDto the app reads: the stored definition plus periods, scores and colours worked out now

    JsonObject kpiDto(Kpi k, Member viewer, int depth) {
        JsonObject o = k.def.deepCopy();
        long now = System.currentTimeMillis();
        boolean complex = bool(o, "IsComplex");
        if (complex) o.addProperty("CompositeEquation", new Formula(str(o, "ActualCompositeEquation"), k.companyId, k.id).toNames());
        Member owner = members.get(ownerOf(k));
        o.addProperty("CompanyID", k.companyId);
        put(o, "MonitoringByName", owner == null ? null : owner.name);
        put(o, "MonitoringByImageURL", owner == null ? null : owner.image);
        put(o, "MonitoringByPosition", owner == null ? null : owner.positionName);
        put(o, "GroupName", groupName(intOr(o, "GroupID", -1)));
        o.addProperty("IsFavorite", viewer.favKpis.contains(k.id));
        o.addProperty("AllowKPIUpdate", canUpdate(viewer, k) && !complex);
        o.addProperty("InMyTeam", owner != null && inSubtree(viewer.id, owner.id));
        Long start = lngOrNull(o, "StartDate"), end = lngOrNull(o, "EndDate");
        o.addProperty("IsExpired", end != null && endOfDay(end) < now);
        Long minEntry = null, maxEntry = null;   // the first and last dates that have score entries; none when never scored
        for (Score s : k.scores) {
            if (minEntry == null || s.logDate < minEntry) minEntry = s.logDate;
            if (maxEntry == null || s.logDate > maxEntry) maxEntry = s.logDate;
        }
        put(o, "MinEntryDate", minEntry);
        put(o, "MaxEntryDate", maxEntry);
        put(o, "MeasurePeriodFrom", start == null ? null : DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(atUtc(start)));
        put(o, "MeasurePeriodTo", end == null ? null : DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(atUtc(end)));
        o.addProperty("IsCounterIncreasing", bool(o, "IsCounter"));
        int objective = intOr(o, "ObjectiveID", 0), peers = 0;
        for (Kpi x : companyKpiList(k.companyId)) if (objective > 0 && intOr(x.def, "ObjectiveID", 0) == objective) peers++;
        o.addProperty("Weight", Math.round(100f / ownedKpis(ownerOf(k)).size()));   // an equal share of its owner's KPIs
        o.addProperty("SplittingWeight", 0.0);
        o.addProperty("ObjectiveRelativeWeight", peers == 0 ? 0f : round(100.0 / peers));   // an equal share of its objective's KPIs
        o.addProperty("IsSplittedKPI", false);
        o.addProperty("IsHiddenKPI", false);
        JsonArray bands = seed.getAsJsonArray("ColorRanges").deepCopy(), ranges = new JsonArray();
        for (JsonElement b : bands) ranges.add(b.getAsJsonObject().get("Start").getAsFloat());
        ranges.add(bands.get(bands.size() - 1).getAsJsonObject().get("End").getAsFloat());
        o.add("CurrentColorRanges", bands);
        o.add("Ranges", ranges);

        Float target = o.has("Target") ? o.get("Target").getAsFloat() : null, budget = o.has("Budget") ? o.get("Budget").getAsFloat() : null;
        List<long[]> periods = periods(k);
        JsonArray pa = new JsonArray(), ytd = new JsonArray();
        double totalAch = 0, ytdTarget = 0, ytdAch = 0, ytdBudget = 0;
        int status = 3, current = -1;
        String lastName = null; Float lastValue = null;
        for (int i = 0; i < periods.size(); i++) {
            long[] p = periods.get(i);
            Double v = periodValue(k, p, 0);
            Float pct = percent(k, v);
            JsonObject po = new JsonObject();
            put(po, "PeriodID", k.id * 1000 + i + 1);
            put(po, "PeriodStart", p[0]);
            put(po, "PeriodEnd", p[1]);
            put(po, "PeriodName", periodName(k, p));
            put(po, "PeriodTarget", target);
            put(po, "PeriodBudget", budget);
            put(po, "ScorePercentage", pct);
            put(po, "IsCounterIncreasing", bool(o, "IsCounter") ? 1 : 0);
            put(po, "TotalValue", v == null ? 0f : round(v));
            po.add("CurrentColorRanges", bands.deepCopy());
            pa.add(po);
            if (v != null) { totalAch += v; lastName = periodName(k, p); lastValue = round(v); }
            if (p[0] <= now) {
                current = i;
                if (v != null) ytdAch += v;
                if (target != null) ytdTarget += target;
                if (budget != null) ytdBudget += budget;
                JsonObject y = new JsonObject();
                put(y, "Score", round(ytdAch));
                put(y, "PeriodStartDate", p[0]);
                put(y, "PeriodYTDTarget", round(ytdTarget));
                put(y, "PeriodTarget", target == null ? 0f : target);
                put(y, "MonthNumber", atUtc(p[0]).getMonthValue());
                ytd.add(y);
            }
        }
        if (current >= 0 && !complex) {
            boolean has = periodValue(k, periods.get(current), 0) != null, prev = current > 0 && periodValue(k, periods.get(current - 1), 0) != null;
            status = has ? 3 : prev || current == 0 ? 2 : 1;
        }
        o.add("IndicatorPeriods", pa);
        o.add("Scores", ytd);
        o.addProperty("UpdateStatus", status);
        if (current >= 0) {
            Double v = periodValue(k, periods.get(current), 0);
            put(o, "PeriodValue", v == null ? null : round(v));
            put(o, "PeriodDate", periods.get(current)[0]);
        }
        put(o, "lastPeriodName", lastName);
        put(o, "lastPeriodValue", lastValue);
        put(o, "TotalTarget", target == null ? null : round(target * periods.size()));
        put(o, "TotalAchieved", round(totalAch));
        put(o, "TotalBudget", budget == null ? null : round(budget * periods.size()));
        put(o, "YTDTarget", round(ytdTarget));
        // a complex KPI without a target scores its value (percent), so its year to date is as against 100 a period
        put(o, "YTDAchieved", bool(o, "IsCounter") ? round(ytdAch) : ytdTarget > 0 ? round(100 * ytdAch / ytdTarget) : complex && current >= 0 ? round(ytdAch / (current + 1)) : null);
        put(o, "YTDValue", round(ytdAch));
        put(o, "YTDBudget", ytdBudget > 0 ? round(100 * ytdAch / ytdBudget) : null);   // shown as a percentage, "No" with no budget
        put(o, "YTDPercentage", ytdTarget > 0 ? (int) Math.round(100 * ytdAch / ytdTarget) : 0);
        put(o, "YTDBudgetPercentage", budget != null && ytdBudget > 0 ? round(100 * ytdBudget / (budget * Math.max(1, current + 1))) : null);
        Double score = kpiScore(k, 0);
        Float sc = score == null ? null : round(score);
        put(o, "KPIScore", sc == null ? 0f : sc);     // a KPI with no score scores 0 (objective rows read it unboxed)
        String hex = color(sc).get("ColorHex").getAsString();
        o.addProperty("KPIScoreColor", hex);
        o.addProperty("ScoreColor", hex);
        if (!k.scores.isEmpty()) {
            Score last = k.scores.get(k.scores.size() - 1);
            Member by = members.get(last.by);
            put(o, "LastUpdateDate", last.logDate);
            put(o, "LastUpdatedValue", last.value);
            put(o, "LastUpdatedByName", by == null ? null : by.name);
            put(o, "LastUpdatedComment", last.comment);
        }
        JsonArray kids = new JsonArray(), kidIds = new JsonArray();
        for (long id : subIds(k)) {
            kidIds.add(id);
            if (depth < 3 && kpis.containsKey(id)) kids.add(kpiDto(kpis.get(id), viewer, depth + 1));
        }
        o.add("Indicators", kids);
        o.add("IndicatorsIDS", kidIds);
        o.add("RolesIDS", new JsonArray());
        o.add("TeamMembers", new JsonArray());
        return o;
    }

    /** Periods from the frequency (1 weekly, 2 monthly, 3 quarterly) between the start and end dates: {start, end} ms. */
    List<long[]> periods(Kpi k) {
        List<long[]> out = new ArrayList<long[]>();
        Long s = lngOrNull(k.def, "StartDate"), e = lngOrNull(k.def, "EndDate");
        int f = intOr(k.def, "UpdateFrequenceyID", 0);
        if (s == null || e == null || f < 1 || f > 3 || e < s) return out;
        ZonedDateTime start = atUtc(s);
        long last = endOfDay(e);
        for (int i = 0; i < 600; i++) {
            ZonedDateTime a = f == 1 ? start.plusWeeks(i) : start.plusMonths(f == 3 ? 3L * i : i);
            ZonedDateTime b = f == 1 ? start.plusWeeks(i + 1) : start.plusMonths(f == 3 ? 3L * (i + 1) : i + 1);
            if (a.toInstant().toEpochMilli() > last) break;
            out.add(new long[]{a.toInstant().toEpochMilli(), Math.min(b.toInstant().toEpochMilli() - 1, last)});
        }
        return out;
    }

    private String periodName(Kpi k, long[] p) {
        int f = intOr(k.def, "UpdateFrequenceyID", 2);
        DateTimeFormatter m = DateTimeFormatter.ofPattern("MMM yy", Locale.ENGLISH);
        if (f == 1) return DateTimeFormatter.ofPattern("dd MMM yy", Locale.ENGLISH).format(atUtc(p[0]));
        if (f == 3) return m.format(atUtc(p[0])) + " - " + m.format(atUtc(p[1]));
        return m.format(atUtc(p[0]));
    }

    /** A simple KPI's value in a period: the sum of its entries for a counter, else the latest entry. A complex one: its formula. */
    Double periodValue(Kpi k, long[] p, int depth) {
        if (bool(k.def, "IsComplex")) return depth > 10 ? null : new Formula(str(k.def, "ActualCompositeEquation"), k.companyId, k.id).value(p[1], depth + 1);
        Score latest = null; double sum = 0; boolean any = false;
        for (Score s : k.scores)
            if (s.logDate >= p[0] && s.logDate <= p[1]) {
                any = true; sum += s.value;
                if (latest == null || s.logDate >= latest.logDate) latest = s;
            }
        if (!any) return null;
        return bool(k.def, "IsCounter") ? sum : (double) latest.value;
    }

    /** The value of a KPI at a date: its value in the period holding that date (or its score when it has no periods). */
    Double valueAt(Kpi k, long date, int depth) {
        List<long[]> ps = periods(k);
        if (ps.isEmpty()) return kpiScore(k, depth);
        for (long[] p : ps) if (date >= p[0] && date <= p[1]) return periodValue(k, p, depth);
        return date > ps.get(ps.size() - 1)[1] ? periodValue(k, ps.get(ps.size() - 1), depth) : null;
    }

    private Float percent(Kpi k, Double v) {
        if (v == null) return null;
        Float target = k.def.has("Target") ? k.def.get("Target").getAsFloat() : null;
        if (k.def.has("NumericTarget") && !bool(k.def, "NumericTarget")) return round(v);   // percentage KPI
        if (target == null || target == 0) return bool(k.def, "IsComplex") ? round(v) : null;
        return round(100 * v / target);
    }

    /** The KPI score: the mean of its period scores; for a complex KPI without periods, its formula over the sub-KPI scores. */
    Double kpiScore(Kpi k, int depth) {
        List<long[]> ps = periods(k);
        if (ps.isEmpty()) return bool(k.def, "IsComplex") && depth <= 10 ? new Formula(str(k.def, "ActualCompositeEquation"), k.companyId, k.id).value(-1, depth + 1) : null;
        double sum = 0; int n = 0;
        for (long[] p : ps) {
            Float pct = percent(k, periodValue(k, p, depth));
            if (pct != null) { sum += pct; n++; }
        }
        return n == 0 ? null : sum / n;
    }

    /** The colour band (ColorHex, ColorID) a score falls in; the no-score colour for null. */
    JsonObject color(Float score) {
        if (score == null) return seed.getAsJsonObject("NoScoreColor");
        JsonArray bands = seed.getAsJsonArray("ColorRanges");
        for (JsonElement b : bands) if (score < b.getAsJsonObject().get("End").getAsFloat()) return b.getAsJsonObject();
        return bands.get(bands.size() - 1).getAsJsonObject();
    }

    private long lowestColorId() { return seed.getAsJsonArray("ColorRanges").get(0).getAsJsonObject().get("ColorID").getAsLong(); }

    int targetType(Kpi k) {
        if (bool(k.def, "IsCounter")) return 3;
        return k.def.has("NumericTarget") && !bool(k.def, "NumericTarget") ? 2 : 1;
    }

    List<Long> subIds(Kpi k) {
        if (!bool(k.def, "IsComplex") || str(k.def, "ActualCompositeEquation") == null) return new ArrayList<Long>();
        return new Formula(str(k.def, "ActualCompositeEquation"), k.companyId, k.id).refs;
    }

    boolean uniqueName(long companyId, String name, long except) {
        for (Kpi k : kpis.values())
            if (k.companyId == companyId && k.id != except && str(k.def, "IndicatorName").equalsIgnoreCase(name.trim())) return false;
        return true;
    }

    /**
     * The formula of a complex KPI, as CreateComplexKPIWithOperationsFragment builds it: {KPI name} operands, numbers,
     * + - * / ÷, brackets, and Avg[a,b,...] / Sum[a,b,...]. Stored with {#id} operands so renames keep it whole.
     */
    class Formula {
        final String text; final long companyId, self; int p; final List<Long> refs = new ArrayList<Long>();
        long date; int depth; boolean evaluate;

        Formula(String text, long companyId, long self) {
            this.text = text == null ? "" : text; this.companyId = companyId; this.self = self;
            parseAll();
        }

        private void parseAll() {
            p = 0;
            refs.clear();
            if (text.trim().length() == 0) throw new IllegalArgumentException("empty");
            expr();
            skip();
            if (p < text.length()) throw new IllegalArgumentException("unexpected '" + text.charAt(p) + "'");
        }

        String toActual() { return rewrite(true); }
        String toNames() { return rewrite(false); }

        private String rewrite(boolean toIds) {
            StringBuilder sb = new StringBuilder();
            int i = 0, r = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c != '{') { sb.append(c == '÷' && toIds ? '/' : c); i++; continue; }
                int close = text.indexOf('}', i);
                long id = refs.get(r++);
                Kpi k = kpis.get(id);
                sb.append('{').append(toIds ? "#" + id : (k == null ? "?" : str(k.def, "IndicatorName"))).append('}');
                i = close + 1;
            }
            return sb.toString();
        }

        Double value(long date, int depth) {
            this.date = date; this.depth = depth; this.evaluate = true;
            p = 0;
            refs.clear();
            Double v = expr();
            return v == null || v.isNaN() || v.isInfinite() ? null : v;
        }

        private void skip() { while (p < text.length() && Character.isWhitespace(text.charAt(p))) p++; }
        private boolean eat(char c) { skip(); if (p < text.length() && text.charAt(p) == c) { p++; return true; } return false; }

        private Double expr() {
            Double v = term();
            while (true) {
                if (eat('+')) v = op(v, term(), '+');
                else if (eat('-')) v = op(v, term(), '-');
                else return v;
            }
        }

        private Double term() {
            Double v = factor();
            while (true) {
                if (eat('*') || eat('×')) v = op(v, factor(), '*');
                else if (eat('/') || eat('÷')) v = op(v, factor(), '/');
                else return v;
            }
        }

        private Double op(Double a, Double b, char o) {
            if (!evaluate) return 1.0;
            if (a == null && b == null) return null;
            double x = a == null ? 0 : a, y = b == null ? 0 : b;
            return o == '+' ? x + y : o == '-' ? x - y : o == '*' ? x * y : y == 0 ? null : x / y;
        }

        private Double factor() {
            skip();
            if (p >= text.length()) throw new IllegalArgumentException("the equation ends too early");
            char c = text.charAt(p);
            if (eat('-')) { Double v = factor(); return v == null ? null : -v; }
            if (eat('(')) { Double v = expr(); if (!eat(')')) throw new IllegalArgumentException("missing ')'"); return v; }
            if (c == '{') {
                int close = text.indexOf('}', p);
                if (close < 0) throw new IllegalArgumentException("missing '}'");
                String name = text.substring(p + 1, close).trim();
                p = close + 1;
                Kpi k = find(name);
                refs.add(k.id);
                if (!evaluate) return 1.0;
                return date < 0 ? kpiScore(k, depth) : valueAt(k, date, depth);
            }
            if (Character.isDigit(c) || c == '.') {
                int s = p;
                while (p < text.length() && (Character.isDigit(text.charAt(p)) || text.charAt(p) == '.')) p++;
                try { return Double.parseDouble(text.substring(s, p)); } catch (NumberFormatException e) { throw new IllegalArgumentException("bad number"); }
            }
            String rest = text.substring(p).toLowerCase(Locale.ENGLISH);
            if (rest.startsWith("avg[") || rest.startsWith("sum[")) {
                boolean avg = rest.startsWith("avg");
                p += 4;
                double sum = 0; int n = 0; boolean any = false;
                do {
                    Double v = expr();
                    n++;
                    if (v != null) { sum += v; any = true; }
                } while (eat(','));
                if (!eat(']')) throw new IllegalArgumentException("missing ']'");
                if (!evaluate) return 1.0;
                return !any ? null : Double.valueOf(avg ? sum / n : sum);
            }
            throw new IllegalArgumentException("unexpected '" + c + "'");
        }

        private Kpi find(String name) {
            if (name.startsWith("#")) {
                Kpi k = kpis.get(Long.parseLong(name.substring(1)));
                if (k == null) throw new IllegalArgumentException("a KPI of this equation was deleted");
                return k;
            }
            for (Kpi k : kpis.values())
                if (k.companyId == companyId && str(k.def, "IndicatorName").equalsIgnoreCase(name)) {
                    if (k.id == self) throw new IllegalArgumentException("a KPI cannot use itself");
                    return k;
                }
            throw new IllegalArgumentException("no KPI named " + name);
        }
    }

    // ---------------------------------------------------------------- notifications

    private void notifyKpi(Kpi k, Member by, int action, String message, Float value, boolean alert) {
        Set<Long> to = new LinkedHashSet<Long>();
        for (Member m = members.get(ownerOf(k)); m != null; m = m.reportingTo == null ? null : members.get(m.reportingTo)) to.add(m.id);
        for (long id : to) if (id != by.id) record(k.companyId, id, by, action, k.id, null, value, message, alert);
    }

    private void notifyAbout(Member subject, Member by, int action, String message) {
        Set<Long> to = new LinkedHashSet<Long>();
        to.add(subject.id);
        if (subject.reportingTo != null) to.add(subject.reportingTo);
        for (long id : to) if (id != by.id) record(subject.companyId, id, by, action, null, subject.id, null, message, false);
    }

    private void record(long companyId, long to, Member by, int action, Long kpiId, Long memberId, Float value, String message, boolean alert) {
        Notice n = new Notice();
        n.id = id(); n.companyId = companyId; n.to = to; n.by = by.id; n.action = action; n.kpiId = kpiId; n.memberId = memberId;
        n.value = value; n.message = message; n.alert = alert; n.date = System.currentTimeMillis();
        notices.add(n);
    }

    JsonArray notifications(Member me, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.to != me.id) continue;
            if (f.containsKey("Text") && !n.message.toLowerCase().contains(f.get("Text").toLowerCase())) continue;
            if (f.containsKey("selectedUsers") && !ids(f.get("selectedUsers")).contains(n.by)) continue;
            if (f.containsKey("selectedActions") && !ids(f.get("selectedActions")).contains((long) n.action)) continue;
            Member by = members.get(n.by);
            JsonObject o = new JsonObject();
            put(o, "NotificationID", n.id);
            put(o, "NotifyOnActionID", n.action);
            put(o, "NotificationActionName", lookup("NotificationActions", n.action));
            put(o, "ActionDate", n.date);
            put(o, "ActionMadeByTeamID", n.by);
            put(o, "ActionMadeByTeamName", by == null ? null : by.name);
            put(o, "NotifyTeamID", n.to);
            put(o, "RelatedKPIID", n.kpiId);
            put(o, "RelatedTeamID", n.memberId);
            put(o, "UpdatedValue", n.value);
            put(o, "Message", n.message);
            put(o, "IsAlert", n.alert);
            put(o, "IsSeen", n.seen);
            put(o, "CompanyID", n.companyId);
            out.add(o);
        }
        return out;
    }

    void markRead(Member me, long id) {
        for (Notice n : notices) if (n.id == id && n.to == me.id) { n.seen = true; return; }
        throw bad(2, "Notification not found");
    }

    JsonObject unreadCount(Member me, long lastCall) {
        int alerts = 0, others = 0;
        for (Notice n : notices)
            if (n.to == me.id && !n.seen && n.date > lastCall) { if (n.alert) alerts++; else others++; }
        return obj("LastCall", System.currentTimeMillis(), "UnSeenAlertsCount", alerts, "UnSeenNotificationsCount", others);
    }

    /** The name of an entry of a lookup list of the configuration (Titles, NotificationActions) by its id. */
    private String lookup(String list, int id) {
        for (JsonElement e : seed.getAsJsonObject("Configurations").getAsJsonArray(list))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return str(e.getAsJsonObject(), "Name");
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private Member newMember(Company c, Account a, String name, String email, int privilege) {
        Member m = new Member();
        m.id = id(); m.companyId = c.id; m.accountId = a.id; m.name = name; m.email = email; m.privilege = privilege;
        m.allowKpiEdit = seed.getAsJsonObject("CompanyDefaults").get("AllowKpiEdit").getAsBoolean();
        members.put(m.id, m);
        return m;
    }

    private String token(Member m) {
        String t = memberTokens.get(m.id);
        if (t == null) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            t = sb.toString();
            tokens.put(t, m.id);
            memberTokens.put(m.id, t);
        }
        return t;
    }

    Account findAccount(String name) {
        if (name == null) return null;
        for (Account a : accounts.values())
            if (name.trim().equalsIgnoreCase(a.login) || name.trim().equalsIgnoreCase(a.email)) return a;
        return null;
    }

    Member member(Long id, long companyId) {
        Member m = id == null ? null : members.get(id);
        if (m == null || m.companyId != companyId) throw bad(2, "Member not found");
        return m;
    }

    Kpi kpi(long id, long companyId) {
        Kpi k = kpis.get(id);
        if (k == null || k.companyId != companyId) throw bad(2, "KPI not found");
        return k;
    }

    List<Member> companyMembers(long companyId) {
        List<Member> out = new ArrayList<Member>();
        for (Member m : members.values()) if (m.companyId == companyId) out.add(m);
        return out;
    }

    List<Kpi> companyKpiList(long companyId) {
        List<Kpi> out = new ArrayList<Kpi>();
        for (Kpi k : kpis.values()) if (k.companyId == companyId) out.add(k);
        return out;
    }

    List<Kpi> ownedKpis(long memberId) {
        List<Kpi> out = new ArrayList<Kpi>();
        for (Kpi k : kpis.values()) if (ownerOf(k) == memberId) out.add(k);
        return out;
    }

    long ownerOf(Kpi k) { return lng(k.def, "MonitoringByID"); }

    List<Member> reports(long managerId) {
        List<Member> out = new ArrayList<Member>();
        for (Member m : members.values()) if (m.reportingTo != null && m.reportingTo == managerId) out.add(m);
        return out;
    }

    List<Member> subtree(long rootId) {
        List<Member> out = new ArrayList<Member>();
        out.add(members.get(rootId));
        for (int i = 0; i < out.size() && i < 10000; i++) out.addAll(reports(out.get(i).id));
        return out;
    }

    boolean inSubtree(long rootId, long memberId) {
        for (Member m = members.get(memberId); m != null; m = m.reportingTo == null ? null : members.get(m.reportingTo))
            if (m.id == rootId) return true;
        return false;
    }

    boolean canEdit(Member me, Kpi k) {
        return me.privilege == SYS_OWNER || me.privilege == ADMINISTRATOR || k.createdBy == me.id || (me.allowKpiEdit && inSubtree(me.id, ownerOf(k)));
    }

    boolean canUpdate(Member me, Kpi k) {
        return me.privilege == SYS_OWNER || me.privilege == ADMINISTRATOR || inSubtree(me.id, ownerOf(k));
    }

    private void requirePrivilege(Member me, String message, int... allowed) {
        for (int a : allowed) if (me.privilege == a) return;
        throw denied(message);
    }

    private String groupName(int id) {
        for (JsonElement g : seed.getAsJsonArray("Groups")) if (g.getAsJsonObject().get("ItemID").getAsInt() == id) return str(g.getAsJsonObject(), "Name");
        return null;
    }

    synchronized long id() { return nextId++; }

    static Fault bad(int code, String message) { return new Fault(400, code, message); }
    static Fault denied() { return denied("You are not allowed to do this"); }
    static Fault denied(String message) { return new Fault(400, 4, message); }

    static ZonedDateTime atUtc(long ms) { return Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC); }
    static long endOfDay(long ms) { return atUtc(ms).toLocalDate().plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() - 1; }
    static Float round(double v) { return (float) (Math.round(v * 100) / 100.0); }
    static String fmt(float v) { return v == (long) v ? String.valueOf((long) v) : String.valueOf(v); }

    static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<Long>();
        for (String s : csv.split(",")) try { out.add(Long.parseLong(s.trim())); } catch (NumberFormatException e) { /* skipped */ }
        return out;
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
    static boolean bool(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }
    static long lng(JsonObject o, String k) { Long v = lngOrNull(o, k); return v == null ? 0 : v; }
    static Long lngOrNull(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsNumber().longValue() : null; } catch (RuntimeException e) { throw bad(1, "Bad value for " + k); }
    }
    static int intOr(JsonObject o, String k, int def) { Long v = lngOrNull(o, k); return v == null ? def : v.intValue(); }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
            if (!e.isJsonObject()) throw bad(1, "The request body is not a JSON object");
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw bad(1, "The request body is not valid JSON");
        }
    }

}
