// Stand-in for the app's backend logic behind HttpUrl.SERVER_URL (the api/* endpoints of ApiService) and the
// H5 scan page gy/index.html: in-memory state seeded from /seed.json, every answer computed from it.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Loads /seed.json once into lists and maps, turns its day offsets into dates counted from today,
 * and registers one lambda per api name. call runs the named lambda under the object's lock and
 * wraps its result, or a thrown ApiError, in a code/msg/data envelope. The lambdas check input
 * through helpers that throw ApiError, many identify the caller by the id field, and they change
 * the shared lists in place, numbering new records from one counter. Roles, jurisdictions,
 * isolation days, today's temperature and warnings are computed from this state when asked.
 * scanPage shows and records checkpoint scans under the same lock.
 */
final class Store {
    static final double WARN = 37.3;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] YES_NO_KEYS = {"goaway", "contacts", "heat", "family", "infection", "isolation"};

    // ---- state (field names follow seed.json) ----
    static class User {
        int id; Integer type; int exist = 1, register;
        String phone = "", pass = "", name = "", gender = "", avatar = "", code = "", census = "", open = "", obverse = "",
                human_face = "", masks = "", half = "", plot_id = "", plot = "", address = "", house_number = "",
                company_name = "", company_address = "";
        Health health;
    }
    static class Health {
        String cometime = ""; Integer come_days_ago; int shanghai, goaway, contacts, heat, family, infection, isolation, h_id;
        long cttime = now();
    }
    static class Street { String p_id, p_region, p_town_street; int district; }
    static class Plot {
        int p_id, owner, p_type, industry, run; String code, name, city, address, img, pr_name, pr_phone;
        long cttime = now(), uptime = now();
    }
    static class Staff { int p_id, plot, type; String name, phone, gender, img; }
    static class Sched { int s_id, staff, days_from_today; String start = "", end = ""; transient LocalDate date; long cttime = now(); }
    static class Family { int r_id, owner; String nexus, gender, born, phone; long cttime = now(); }
    static class Scan { int t_id, pid, checker, unit, type, ty, days_ago; double tempera; String at; transient LocalDateTime time; }
    static class Temp { int user, days_ago; double tempera; transient LocalDateTime time; }
    static class Goods { int c_id, c_sort; String c_name, c_img, c_text; double c_price; long cttime = now(); }
    static class Reserve { int r_id, r_pid, r_cid, r_num; String r_name, r_phone, r_province, r_city, r_area, r_address; long r_cttime = now(); }
    static class Event { int id, user, happen, urgent; String event, img; long cttime = now(); }
    static class Relation { String l_id, l_name; }
    static class Category { int h_id; String h_name; }
    static class Industry { int i_id; String i_name; }
    static class Banner { int b_id; String b_img; }
    static class Seed {
        List<User> users; List<Street> streets; List<Plot> plots; List<Staff> staff; List<Sched> schedules; List<Family> families;
        List<Scan> scans; List<Temp> temps; List<Relation> relations; List<Category> categories; List<Industry> industries;
        List<Goods> goods; List<Banner> banners;
    }
    /** A temperature above WARN: from a scan, or self-reported (scan == null). */
    static final class Warn {
        final User u; final LocalDateTime time; final double t; final Plot at; final Scan scan;
        Warn(User u, LocalDateTime time, double t, Plot at, Scan scan) { this.u = u; this.time = time; this.t = t; this.at = at; this.scan = scan; }
    }

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }
    static ApiError err(String msg) { return new ApiError(400, msg); }

    final class Req {
        final Map<String, String> p;
        Req(Map<String, String> p) { this.p = p; }
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        /** The logged-in caller (field id); an unknown id means the login is lost. */
        User me() { User u = user(s("id")); if (u == null) throw new ApiError(1, "登录失效，请重新登录"); return u; }
        /** A user named by a field who need not be the caller. */
        User subject(String k) { User u = user(s(k)); if (u == null) throw err("用户不存在"); return u; }
        Map<String, Object> page(List<?> all) {
            int page = Math.max(1, i("page", 1)), count = Math.max(1, i("count", 10));
            int from = (int) Math.min(all.size(), (long) (page - 1) * count), to = Math.min(all.size(), from + count);
            return map("data", new ArrayList<>(all.subList(from, to)), "total", String.valueOf(all.size()));
        }
    }

    final Gson gson = new Gson();
    final Consumer<String> log;
    final Random rnd = new Random();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Street> streets; final List<Plot> plots; final List<Staff> staff; final List<Sched> scheds; final List<Family> families;
    final List<Scan> scans; final List<Temp> temps; final List<Relation> relations; final List<Category> categories;
    final List<Industry> industries; final List<Goods> goods; final List<Banner> banners;
    final List<Reserve> reserves = new ArrayList<>(); final List<Event> events = new ArrayList<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Function<Req, Object>> api = new HashMap<>();
    int seq = 1000;

    Store(Consumer<String> log) {
        this.log = log;
        Seed s;
        try (Reader in = new InputStreamReader(Objects.requireNonNull(Store.class.getResourceAsStream("/seed.json"), "/seed.json"), StandardCharsets.UTF_8)) {
            s = gson.fromJson(in, Seed.class);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        LocalDate today = LocalDate.now();
        for (User u : s.users) {
            users.put(u.id, u);
            if (u.health != null && u.health.come_days_ago != null) u.health.cometime = today.minusDays(u.health.come_days_ago).toString();
        }
        streets = s.streets; plots = s.plots; staff = s.staff; scheds = s.schedules; families = s.families; scans = s.scans; temps = s.temps;
        relations = s.relations; categories = s.categories; industries = s.industries; goods = s.goods; banners = s.banners;
        scheds.forEach(x -> x.date = today.plusDays(x.days_from_today));
        scans.forEach(x -> x.time = today.minusDays(x.days_ago).atTime(LocalTime.parse(x.at)));
        temps.forEach(x -> x.time = today.minusDays(x.days_ago).atTime(8, 0));
        routes();
    }

    /** Answers one api call (a key of api) with the envelope {code,msg,data}. */
    synchronized Map<String, Object> call(String name, Map<String, String> params) {
        Function<Req, Object> h = api.get(name);
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Object data = h.apply(new Req(params));
            env.put("code", 200); env.put("msg", "操作成功"); env.put("data", data);
        } catch (ApiError e) {
            env.put("code", e.code); env.put("msg", e.getMessage());
        }
        return env;
    }

    synchronized boolean hasUser(String id) { return user(id) != null; }

    // ---- endpoints ----
    private void routes() {
        // account
        api.put("login", r -> {
            User u = byPhone(phone(r.s("phone")));
            if (u == null) throw err("该手机号未注册");
            if (!u.pass.equals(r.p.get("pass"))) throw err("密码错误");
            return userInfo(u);
        });
        api.put("mobileCode", r -> {
            String ph = phone(r.s("phone")), code = String.format("%06d", rnd.nextInt(1_000_000));
            sms.put(ph, code);
            log.accept("SMS " + ph + " " + code);
            return new HashMap<>();
        });
        api.put("regpost", r -> {
            String ph = phone(r.s("phone")), pass = pass(r.p.get("pass"));
            if (byPhone(ph) != null) throw err("该手机号已注册");
            useCode(ph, r.s("mobile_code"));
            User u = new User();
            u.id = ++seq; u.phone = ph; u.pass = pass;
            users.put(u.id, u);
            return userInfo(u);
        });
        api.put("forget", r -> {
            String ph = phone(r.s("phone")), pass = pass(r.p.get("pass"));
            User u = byPhone(ph);
            if (u == null) throw err("该手机号未注册");
            useCode(ph, r.s("mobile_code"));
            u.pass = pass;
            return userInfo(u);
        });
        api.put("editpass", r -> {
            User u = byPhone(r.s("phone"));
            if (u == null) throw err("该手机号未注册");
            if (!u.pass.equals(r.p.get("oldpass"))) throw err("原密码错误");
            u.pass = pass(r.p.get("newpass"));
            return userInfo(u);
        });
        // user
        api.put("user/userfirst", r -> userInfo(r.me()));
        api.put("user/edituser", r -> {
            User u = r.me();
            if (r.s("avatar").isEmpty() && r.s("gender").isEmpty()) throw err("没有要修改的内容");
            if (!r.s("gender").isEmpty()) u.gender = gender(r.s("gender"));
            if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar");
            return userInfo(u);
        });
        api.put("user/realnameadd", r -> {
            User u = r.subject("id");
            if (r.s("name").isEmpty()) throw err("请输入您的姓名");
            if (r.s("code").length() != 18) throw err("请输入正确的身份证号码");
            if (r.s("plot_id").isEmpty() && r.s("plot").isEmpty()) throw err("请选择所在小区");
            u.name = r.s("name"); u.code = r.s("code"); u.census = r.s("census"); u.open = r.s("open"); u.obverse = r.s("obverse");
            u.plot_id = r.s("plot_id"); u.plot = r.s("plot"); u.address = r.s("address"); u.human_face = r.s("human_face");
            u.masks = r.s("masks"); u.half = r.s("half"); u.house_number = r.s("house_number");
            u.company_name = r.s("company_name"); u.company_address = r.s("company_address");
            u.exist = 0;
            return userInfo(u);
        });
        api.put("user/healthadd", r -> {
            User u = r.subject("id");
            Health h = new Health();
            h.h_id = ++seq; h.shanghai = r.i("shanghai", 0); h.cometime = r.s("cometime");
            if (h.shanghai != 1 && date(h.cometime) == null) throw err("请选择来沪时间");
            h.goaway = r.i("goaway", 0); h.contacts = r.i("contacts", 0); h.heat = r.i("heat", 0);
            h.family = r.i("family", 0); h.infection = r.i("infection", 0); h.isolation = r.i("isolation", 0);
            u.health = h; u.register = 1;
            return userInfo(u);
        });
        api.put("user/healthfirst", r -> {
            User u = r.me(); Health h = u.health;
            if (h == null) throw err("您还没有健康登记");
            return map("h_id", h.h_id, "h_pid", u.id, "h_cometime", h.cometime, "h_shanghai", h.shanghai, "h_goaway", h.goaway,
                    "h_contacts", h.contacts, "h_heat", h.heat, "h_family", h.family, "h_infection", h.infection,
                    "h_isolation", h.isolation, "h_cttime", h.cttime);
        });
        api.put("user/qrcode", r -> { User u = r.me(); return map("QRcode", "qrcode/" + u.id + ".png", "day", day(u)); });
        // family
        api.put("family/linkedlist", r -> { r.me(); return relations; });
        api.put("family/familylist", r -> {
            User me = r.me();
            return families.stream().filter(f -> f.owner == me.id).map(this::familyInfo).collect(Collectors.toList());
        });
        api.put("family/familyadd", r -> {
            User me = r.me();
            Family f = new Family();
            f.r_id = ++seq; f.owner = me.id;
            fillFamily(f, r, me);
            families.add(f);
            return familyInfo(f);
        });
        api.put("family/familyedit", r -> {
            User me = r.me(); Family f = family(me, r.s("rid"));
            fillFamily(f, r, me);
            return familyInfo(f);
        });
        api.put("family/familydel", r -> { User me = r.me(); families.remove(family(me, r.s("rid"))); return r.s("rid"); });
        api.put("track/warninglist", r -> {
            User me = r.me();
            List<Object> rows = new ArrayList<>();
            for (Warn w : warnings()) for (Family f : families)
                if (f.owner == me.id && f.phone.equals(w.u.phone)) {
                    Map<String, Object> m = warnRow(w);
                    m.put("l_name", relationName(f.nexus));
                    rows.add(m);
                }
            return r.page(rows);
        });
        // temperature and trips
        api.put("track/addtempera", r -> {
            User me = r.me();
            double t;
            try { t = Double.parseDouble(r.s("tempera")); } catch (NumberFormatException e) { t = 0; }
            if (t < 34 || t > 43) throw err("请输入正确的温度");
            if (temp(me, LocalDate.now()) != null) throw err("今日已登记体温");
            Temp x = new Temp();
            x.user = me.id; x.tempera = t; x.time = LocalDateTime.now().withNano(0);
            temps.add(x);
            return tInfo(LocalDate.now(), t);
        });
        api.put("track/temperalist", r -> {
            User u = r.subject("id");
            YearMonth ym = month(r.s("nian"), r.s("yue"));
            List<Object> out = new ArrayList<>();
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                Temp x = temp(u, ym.atDay(d));
                out.add(tInfo(ym.atDay(d), x == null ? 0 : x.tempera));
            }
            return out;
        });
        api.put("track/getlist", r -> {
            User u = r.subject("id");
            LocalDate[] range = range(r.s("starttime"), r.s("endtime"));
            return r.page(scans.stream().filter(x -> x.pid == u.id && in(x.time, range) && place(plot(x.unit))[0].contains(r.s("keyword")))
                    .sorted(Comparator.comparing((Scan x) -> x.time).reversed()).map(this::scanInfo).collect(Collectors.toList()));
        });
        // goods
        api.put("track/commodlist", r -> {
            r.me();
            return r.page(goods.stream().sorted(Comparator.comparingInt(g -> g.c_sort)).map(g -> goodsInfo(g, false)).collect(Collectors.toList()));
        });
        api.put("track/commodfirst", r -> { r.me(); return goodsInfo(goods(r.s("cid")), false); });
        api.put("track/commodreserve", r -> {
            User me = r.me(); Goods g = goods(r.s("cid"));
            if (r.s("name").isEmpty()) throw err("请输入收货人姓名");
            String ph = phone(r.s("phone"));
            if (r.s("province").isEmpty() || r.s("city").isEmpty() || r.s("area").isEmpty()) throw err("请选择您所在的地区");
            if (r.s("address").isEmpty()) throw err("请输入您的详细收货地址");
            int num = r.i("num", 0);
            if (num < 1 || num > 999) throw err("请选择预约数量");
            Reserve x = new Reserve();
            x.r_id = ++seq; x.r_pid = me.id; x.r_cid = g.c_id; x.r_num = num; x.r_name = r.s("name"); x.r_phone = ph;
            x.r_province = r.s("province"); x.r_city = r.s("city"); x.r_area = r.s("area"); x.r_address = r.s("address");
            reserves.add(x);
            return goodsInfo(g, false);
        });
        api.put("track/myreservelist", r -> {
            User me = r.me();
            List<Object> rows = new ArrayList<>();
            for (int k = reserves.size() - 1; k >= 0; k--) {
                Reserve x = reserves.get(k);
                if (x.r_pid != me.id) continue;
                Map<String, Object> m = goodsInfo(goods(String.valueOf(x.r_cid)), true);
                m.putAll(map("r_id", x.r_id, "r_pid", x.r_pid, "r_cid", x.r_cid, "r_num", x.r_num, "r_name", x.r_name, "r_phone", x.r_phone,
                        "r_province", x.r_province, "r_city", x.r_city, "r_area", x.r_area, "r_address", x.r_address, "r_cttime", x.r_cttime));
                rows.add(m);
            }
            return r.page(rows);
        });
        // events
        api.put("happen/happenlist", r -> { r.me(); return categories; });
        api.put("happen/specialadd", r -> {
            User me = r.me();
            if (categories.stream().noneMatch(c -> String.valueOf(c.h_id).equals(r.s("happen")))) throw err("请选择分类");
            if (r.s("event").isEmpty()) throw err("请输入事件描述");
            int urgent = r.i("urgent", -1);
            if (urgent < 0 || urgent > 4) throw err("请选择紧急程度");
            if (Arrays.stream(r.s("img").split(";")).filter(x -> !x.trim().isEmpty()).count() < 3) throw err("至少选择3张图片");
            Event e = new Event();
            e.id = ++seq; e.user = me.id; e.happen = r.i("happen", 0); e.urgent = urgent; e.event = r.s("event"); e.img = r.s("img");
            events.add(e);
            log.accept("EVENT " + e.id + " by " + me.id + " category " + e.happen + " urgent " + urgent + ": " + e.event);
            return String.valueOf(e.id);
        });
        // people and warnings in the caller's jurisdiction
        api.put("happen/community", r -> people(r, jurisdiction(r.me())));
        api.put("street/personnel", r -> people(r, filter(jurisdiction(r.me()), "", r.s("plot"))));
        api.put("region/crewlist", r -> people(r, filter(jurisdiction(r.me()), r.s("pid"), r.s("plot"))));
        api.put("happen/communityfirst", r -> { r.me(); return peopleDetail(r.subject("pid")); });
        api.put("happen/communitywarn_new", r -> warnResult(r, jurisdiction(r.me())));
        api.put("street/hightempera", r -> warnResult(r, filter(jurisdiction(r.me()), "", r.s("plot"))));
        api.put("region/megathermal", r -> warnResult(r, filter(jurisdiction(r.me()), r.s("pid"), r.s("plot"))));
        api.put("region/streetlist", r -> {
            User me = r.me();
            return streets.stream().filter(x -> x.district == me.id).map(x -> streetInfo(x, false)).collect(Collectors.toList());
        });
        api.put("region/streetfirst", r -> {
            r.me();
            return streetInfo(streets.stream().filter(x -> x.p_id.equals(r.s("pid"))).findFirst().orElseThrow(() -> err("街道不存在")), true);
        });
        // staff work
        api.put("meeting/meetingfirst", r -> { User me = r.me(); return map("id", me.id, "name", me.name, "plot", areaName(me), "type", role(me)); });
        api.put("jobs/jobslist", r -> {
            User me = r.me();
            Staff st = staffByPhone(me.phone);
            List<Object> rows = scheds.stream().filter(x -> st != null && x.staff == st.p_id)
                    .sorted(Comparator.comparing((Sched x) -> x.date)).map(this::schedInfo).collect(Collectors.toList());
            Plot p = st == null ? null : plot(st.plot);
            return map("p_name", p == null ? "" : p.name, "p_type", st == null ? 0 : st.type, "data", r.page(rows));
        });
        api.put("jobs/scanninglist", r -> {
            User me = r.me();
            LocalDate[] range = range(r.s("start"), r.s("end"));
            return r.page(scans.stream().filter(x -> x.checker == me.id && in(x.time, range) && name(x.pid).contains(r.s("keyword")))
                    .sorted(Comparator.comparing((Scan x) -> x.time).reversed()).map(this::scanInfo).collect(Collectors.toList()));
        });
        // plots (communities / companies), their staff and schedules
        api.put("plot/plotlist", r -> {
            r.me();
            int type = r.i("type", 0);
            return r.page(plots.stream().filter(p -> String.valueOf(p.owner).equals(r.s("id")) && p.p_type == type && p.name.contains(r.s("keyword")))
                    .map(p -> map("p_id", String.valueOf(p.p_id), "p_name", p.name, "p_img", p.img, "p_city", p.city, "p_address", p.address, "p_run", p.run))
                    .collect(Collectors.toList()));
        });
        api.put("plot/plotfirst", r -> { r.me(); return plotDetail(plot(r.s("annalid"), null)); });
        api.put("plot/plotadd", r -> {
            User me = r.me();
            Plot p = new Plot();
            p.p_id = ++seq; p.owner = me.id;
            fillPlot(p, r);
            plots.add(p);
            return String.valueOf(p.p_id);
        });
        api.put("plot/plotedit", r -> {
            User me = r.me(); Plot p = plot(r.s("annalid"), me);
            fillPlot(p, r);
            p.uptime = now();
            return String.valueOf(p.p_id);
        });
        api.put("plot/plotdel", r -> {
            User me = r.me(); Plot p = plot(r.s("annalid"), me);
            new ArrayList<>(staff).stream().filter(x -> x.plot == p.p_id).forEach(this::removeStaff);
            plots.remove(p);
            return String.valueOf(p.p_id);
        });
        api.put("plot/industry", r -> { r.me(); return industries; });
        api.put("plot/jobsadd", r -> {
            r.me(); Plot p = plot(r.s("annalid"), null);
            if (r.s("name").isEmpty()) throw err("请输入姓名");
            String g = gender(r.s("gender")), ph = phone(r.s("phone"));
            if (r.s("img").isEmpty()) throw err("请选择人员头像");
            int type = r.i("type", 0);
            if (type != 1 && type != 2) throw err("请选择人员职务");
            if (staffByPhone(ph) != null) throw err("该手机号已是工作人员");
            User u = byPhone(ph);
            if (u != null && u.type != null) throw err("该手机号已是负责人");
            Staff st = new Staff();
            st.p_id = ++seq; st.plot = p.p_id; st.type = type; st.name = r.s("name"); st.phone = ph; st.gender = g; st.img = r.s("img");
            staff.add(st);
            return String.valueOf(st.p_id);
        });
        api.put("plot/jobsfirst", r -> {
            r.me(); Staff st = staff(r.s("pid")); Plot p = plot(st.plot);
            Map<String, Object> m = staffInfo(st);
            m.put("u_plot", p.name); m.put("u_plot_address", p.city + p.address);
            m.put("list", scheds.stream().filter(x -> x.staff == st.p_id).sorted(Comparator.comparing((Sched x) -> x.date)).map(this::schedInfo).collect(Collectors.toList()));
            return m;
        });
        api.put("plot/jobsdel", r -> { r.me(); Staff st = staff(r.s("pid")); removeStaff(st); return String.valueOf(st.p_id); });
        api.put("plot/schelist", r -> {
            r.me(); Staff st = staff(r.s("pid"));
            YearMonth ym = month(r.s("nian"), r.s("yue"));
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                Sched x = sched(st, ym.atDay(d));
                days.add(map("nian", String.valueOf(ym.getYear()), "yue", String.format("%02d", ym.getMonthValue()), "ri", d, "pid", String.valueOf(st.p_id),
                        "s_id", x == null ? 0 : x.s_id, "start", x == null ? "" : x.start, "end", x == null ? "" : x.end));
            }
            List<Object> list = scheds.stream().filter(x -> x.staff == st.p_id && YearMonth.from(x.date).equals(ym))
                    .sorted(Comparator.comparing((Sched x) -> x.date)).map(this::schedInfo).collect(Collectors.toList());
            return map("data", days, "list", list);
        });
        api.put("plot/tick", r -> {
            r.me(); Staff st = staff(r.s("pid"));
            LocalDate d = date(r.s("day"));
            if (d == null) throw err("日期格式错误");
            Sched x = sched(st, d);
            if (x != null) { scheds.remove(x); return "已取消"; }
            x = new Sched();
            x.s_id = ++seq; x.staff = st.p_id; x.date = d;
            scheds.add(x);
            return "已排班";
        });
        api.put("plot/scheadd", r -> {
            r.me(); Staff st = staff(r.s("pid"));
            String[] a = r.s("start").split(" "), b = r.s("end").split(" ");
            LocalDate d = date(a[0]);
            LocalTime from, to;
            try { from = LocalTime.parse(a[1]); to = LocalTime.parse(b[1]); } catch (RuntimeException e) { throw err("时间格式错误"); }
            if (d == null || !d.equals(date(b[0]))) throw err("时间格式错误");
            if (!to.isAfter(from)) throw err("开始时间不能大于结束时间");
            Sched x = sched(st, d);
            if (x == null) throw err("该日未排班");
            x.start = from.toString(); x.end = to.toString();
            return x.start + "~" + x.end;
        });
        api.put("getbanner", r -> banners);
    }

    // ---- H5 scan page (gy/index.html?pid=<resident>&id=<checker>) ----
    synchronized String scanPage(Map<String, String> q, Map<String, String> form) {
        User res = user(q.get("pid")), chk = user(q.get("id"));
        if (res == null) return html("扫描结果", "<p class=err>未找到该居民，请重新扫码</p>");
        if (chk == null || role(chk) != 1) return html("扫描结果", "<p class=err>您没有核验权限</p>");
        Plot unit = unitPlot(chk);
        String error = "";
        if (form != null) {
            double t;
            try { t = Double.parseDouble(form.getOrDefault("tempera", "").trim()); } catch (NumberFormatException e) { t = 0; }
            if (t >= 34 && t <= 43) {
                Scan s = new Scan();
                s.t_id = ++seq; s.pid = res.id; s.checker = chk.id; s.unit = unit == null ? 0 : unit.p_id; s.tempera = t;
                s.type = "1".equals(form.get("type")) ? 1 : 0; s.ty = "1".equals(form.get("ty")) ? 1 : 0; s.time = LocalDateTime.now().withNano(0);
                scans.add(s);
                String msg = res.name + (s.type == 0 ? " 签入" : " 签退") + "，体温" + t + "℃" + (t > WARN ? "（预警）" : "") + "，" + (s.ty == 0 ? "通过" : "不通过");
                log.accept("SCAN " + s.t_id + " resident " + res.id + " by " + chk.id + ": " + msg);
                return html("扫描结果", "<p class=ok>已记录：" + esc(msg) + "</p><script>if(window.scanResult)window.scanResult.scanResult(" + gson.toJson(msg) + ");</script>");
            }
            error = "<p class=err>请输入正确的体温</p>";
        }
        Scan last = scans.stream().filter(x -> x.pid == res.id && x.time.toLocalDate().equals(LocalDate.now())).reduce((a, b) -> b).orElse(null);
        boolean out = last != null && last.type == 0;
        Health h = res.health;
        boolean risky = h != null && (h.goaway | h.contacts | h.heat | h.family | h.infection | h.isolation) != 0;
        int day = day(res);
        double t = todayT(res);
        String body = (res.avatar.isEmpty() ? "" : "<img src=\"/" + esc(res.avatar) + "\" alt=\"\">")
                + "<h3>" + esc(res.name) + "</h3><table>"
                + "<tr><td>所属小区</td><td>" + esc(res.plot) + " " + esc(res.house_number) + "</td></tr>"
                + "<tr><td>实名认证</td><td>" + (res.exist == 0 ? "已认证" : "<b class=err>未认证</b>") + "</td></tr>"
                + "<tr><td>健康登记</td><td>" + (h == null ? "<b class=err>未登记</b>" : risky ? "<b class=err>有风险</b>" : "正常") + "</td></tr>"
                + "<tr><td>隔离情况</td><td>" + (h != null && h.shanghai == 1 ? "未离沪" : day <= 0 ? "无须隔离" : day > 14 ? "隔离时间已满" : "<b class=err>已隔离 第" + day + "天</b>") + "</td></tr>"
                + "<tr><td>今日体温</td><td>" + (t == 0 ? "未登记" : t + "℃") + "</td></tr>"
                + "<tr><td>核验点</td><td>" + esc(unit == null ? "" : unit.name) + "</td></tr></table>" + error
                + "<form method=post><p><label><input type=radio name=type value=0" + (out ? "" : " checked") + ">签入</label> "
                + "<label><input type=radio name=type value=1" + (out ? " checked" : "") + ">签退</label></p>"
                + "<p>体温 <input name=tempera type=number step=0.1 min=34 max=43 required> ℃</p>"
                + "<p><label><input type=radio name=ty value=0 checked>通过</label> <label><input type=radio name=ty value=1>不通过</label></p>"
                + "<p><button type=submit>提交核验</button></p></form>";
        return html("扫描结果", body);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:12px}img{width:80px;border-radius:40px}"
                + "td{padding:4px 8px}.err{color:#d00}.ok{color:#04ba00}button{width:100%;padding:10px;font-size:16px}</style></head><body>"
                + body + "</body></html>";
    }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ---- lookups and derived values ----
    User user(String id) { try { return users.get(Integer.parseInt(id == null ? "" : id.trim())); } catch (NumberFormatException e) { return null; } }
    User byPhone(String ph) { return users.values().stream().filter(u -> u.phone.equals(ph)).findFirst().orElse(null); }
    Staff staffByPhone(String ph) { return staff.stream().filter(s -> s.phone.equals(ph)).findFirst().orElse(null); }
    Plot plot(int id) { return plots.stream().filter(p -> p.p_id == id).findFirst().orElse(null); }
    String name(int userId) { User u = users.get(userId); return u == null ? "" : u.name; }

    Plot plot(String id, User owner) {
        Plot p = plots.stream().filter(x -> String.valueOf(x.p_id).equals(id)).findFirst().orElseThrow(() -> err("小区/单位不存在"));
        if (owner != null && p.owner != owner.id) throw err("没有权限修改该小区/单位");
        return p;
    }
    Staff staff(String id) { return staff.stream().filter(s -> String.valueOf(s.p_id).equals(id)).findFirst().orElseThrow(() -> err("人员不存在")); }
    Goods goods(String id) { return goods.stream().filter(g -> String.valueOf(g.c_id).equals(id)).findFirst().orElseThrow(() -> err("商品不存在")); }
    Sched sched(Staff st, LocalDate d) { return scheds.stream().filter(x -> x.staff == st.p_id && x.date.equals(d)).findFirst().orElse(null); }
    Temp temp(User u, LocalDate d) { return temps.stream().filter(x -> x.user == u.id && x.time.toLocalDate().equals(d)).findFirst().orElse(null); }
    Family family(User me, String rid) {
        return families.stream().filter(f -> f.owner == me.id && String.valueOf(f.r_id).equals(rid)).findFirst().orElseThrow(() -> err("家人不存在"));
    }
    String relationName(String id) { return relations.stream().filter(x -> x.l_id.equals(id)).map(x -> x.l_name).findFirst().orElse(""); }

    /** Role: stored for district (5) and street (0) managers; staff record by phone gives 1/2; being a plot's contact gives 3/4; else resident -1. */
    int role(User u) {
        if (u.type != null) return u.type;
        Staff s = staffByPhone(u.phone);
        if (s != null) return s.type;
        Plot p = plots.stream().filter(x -> u.phone.equals(x.pr_phone)).findFirst().orElse(null);
        return p == null ? -1 : p.p_type == 0 ? 3 : 4;
    }
    /** The plot a checker / community staff / plot manager works for. */
    Plot unitPlot(User u) {
        Staff s = staffByPhone(u.phone);
        if (s != null) return plot(s.plot);
        return plots.stream().filter(x -> u.phone.equals(x.pr_phone)).findFirst().orElse(null);
    }
    List<Plot> jurisdiction(User u) {
        int role = role(u);
        if (role == 5) {
            Set<String> mine = streets.stream().filter(s -> s.district == u.id).map(s -> s.p_id).collect(Collectors.toSet());
            return plots.stream().filter(p -> mine.contains(String.valueOf(p.owner))).collect(Collectors.toList());
        }
        if (role == 0) return plots.stream().filter(p -> p.owner == u.id).collect(Collectors.toList());
        Plot p = role > 0 ? unitPlot(u) : null;
        return p == null ? Collections.emptyList() : Collections.singletonList(p);
    }
    static List<Plot> filter(List<Plot> ps, String street, String plot) {
        return ps.stream().filter(p -> (street.isEmpty() || String.valueOf(p.owner).equals(street)) && (plot.isEmpty() || String.valueOf(p.p_id).equals(plot)))
                .collect(Collectors.toList());
    }
    String areaName(User u) {
        int role = role(u);
        if (role == 5) return streets.stream().filter(s -> s.district == u.id).map(s -> s.p_region).findFirst().orElse("");
        if (role == 0) return streets.stream().filter(s -> s.p_id.equals(String.valueOf(u.id))).map(s -> s.p_town_street).findFirst().orElse("");
        Plot p = unitPlot(u);
        return p == null ? "" : p.name;
    }
    /** Residents belong to a community by its AMap poiId (plot_id = code) or name, to a company by its name. */
    Plot homePlot(User u) {
        return plots.stream().filter(p -> p.p_type == 0 && (!u.plot_id.isEmpty() && u.plot_id.equals(p.code) || !u.plot.isEmpty() && u.plot.equals(p.name)))
                .findFirst().orElse(null);
    }
    boolean livesIn(User u, Collection<Plot> ps) {
        return ps.contains(homePlot(u)) || ps.stream().anyMatch(p -> p.p_type == 1 && !u.company_name.isEmpty() && u.company_name.equals(p.name));
    }
    Street street(Plot p) { return p == null ? null : streets.stream().filter(s -> s.p_id.equals(String.valueOf(p.owner))).findFirst().orElse(null); }
    /** Day of isolation since arriving in Shanghai (1 = arrival day); 0 when the user stayed or has no record. */
    int day(User u) {
        Health h = u.health;
        LocalDate come = h == null || h.shanghai == 1 ? null : date(h.cometime);
        return come == null || come.isAfter(LocalDate.now()) ? 0 : (int) ChronoUnit.DAYS.between(come, LocalDate.now()) + 1;
    }
    /** Today's temperature: self-reported, else the latest scan today, else 0. */
    double todayT(User u) {
        Temp t = temp(u, LocalDate.now());
        if (t != null) return t.tempera;
        return scans.stream().filter(x -> x.pid == u.id && x.time.toLocalDate().equals(LocalDate.now())).reduce((a, b) -> b).map(x -> x.tempera).orElse(0.0);
    }
    String[] place(Plot p) { return p == null ? new String[]{"", "", ""} : new String[]{p.name, p.city, p.address}; }

    List<Warn> warnings() {
        List<Warn> out = new ArrayList<>();
        for (Scan s : scans) if (s.tempera > WARN && users.containsKey(s.pid)) out.add(new Warn(users.get(s.pid), s.time, s.tempera, plot(s.unit), s));
        for (Temp t : temps) if (t.tempera > WARN && users.containsKey(t.user)) out.add(new Warn(users.get(t.user), t.time, t.tempera, homePlot(users.get(t.user)), null));
        out.sort(Comparator.comparing((Warn w) -> w.time).reversed());
        return out;
    }
    Map<String, Object> warnRow(Warn w) {
        String[] pl = w.at != null ? place(w.at) : new String[]{w.u.plot, "", w.u.address};
        return map("t_id", w.scan == null ? 0 : w.scan.t_id, "t_pid", w.u.id, "t_type", w.scan == null ? 0 : w.scan.type,
                "t_unitid", w.at == null ? 0 : w.at.p_id, "t_warning", 1, "t_tempera", w.t, "t_time", w.time.format(TIME),
                "u_name", w.u.name, "p_name", pl[0], "p_city", pl[1], "p_address", pl[2]);
    }
    Object warnResult(Req r, List<Plot> ps) {
        LocalDate today = LocalDate.now();
        List<Warn> ws = warnings().stream().filter(w -> livesIn(w.u, ps) || w.at != null && ps.contains(w.at)).collect(Collectors.toList());
        List<Object> rows = new ArrayList<>();
        for (Warn w : ws) {
            Plot home = homePlot(w.u);
            Street st = street(home != null ? home : w.at);
            Map<String, Object> m = warnRow(w);
            m.put("t_type", 2);
            m.put("u_pid", w.u.id);
            m.put("u_plot", home == null ? w.u.plot : home.name);
            m.put("p_town_street", st == null ? "" : st.p_town_street);
            rows.add(m);
        }
        Map<String, Object> top = map("jiricount", ws.stream().filter(w -> w.time.toLocalDate().equals(today)).count(),
                "zuoricount", ws.stream().filter(w -> w.time.toLocalDate().equals(today.minusDays(1))).count(),
                "benyuecount", ws.stream().filter(w -> YearMonth.from(w.time).equals(YearMonth.from(today))).count());
        return map("top", top, "data", r.page(rows));
    }
    Object people(Req r, List<Plot> ps) {
        int filter = r.i("day", 0);
        List<Object> rows = new ArrayList<>();
        for (User u : users.values()) {
            if (!livesIn(u, ps) || !u.name.contains(r.s("keyword"))) continue;
            int day = day(u);
            if (filter == 1 && !(day >= 1 && day <= 7) || filter == 2 && !(day > 7 && day <= 14) || filter == 3 && day <= 14) continue;
            rows.add(map("u_pid", u.id, "u_name", u.name, "u_avatar", u.avatar, "h_shanghai", u.health == null ? 0 : u.health.shanghai,
                    "day", day, "tempera", todayT(u), "h_cometime", cometime(u)));
        }
        return r.page(rows);
    }
    long cometime(User u) {
        LocalDate d = u.health == null ? null : date(u.health.cometime);
        return d == null ? 0 : d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
    Object peopleDetail(User u) {
        Plot home = homePlot(u);
        String birth = u.code.length() == 18 ? u.code.substring(6, 10) + "-" + u.code.substring(10, 12) + "-" + u.code.substring(12, 14) : "";
        String g = !u.gender.isEmpty() || u.code.length() != 18 ? u.gender : (u.code.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        return map("u_id", u.id, "u_pid", u.id, "p_id", home == null ? 0 : home.p_id, "u_name", u.name, "u_avatar", u.avatar, "p_phone", u.phone,
                "u_gender", g, "brithday", birth, "u_code", u.code, "u_census", u.census, "u_plot", u.plot, "u_plot_address", u.address,
                "u_plot_id", u.plot_id, "u_Identity_open", u.open, "u_Identity_obverse", u.obverse, "u_human_face", u.human_face,
                "u_masks", u.masks, "u_half", u.half, "tempera", todayT(u), "h_shanghai", u.health == null ? 0 : u.health.shanghai,
                "day", day(u), "h_cometime", cometime(u), "u_cttime", 0);
    }

    // ---- JSON shapes ----
    Map<String, Object> userInfo(User u) {
        int role = role(u);
        Plot unit = unitPlot(u);
        return map("id", String.valueOf(u.id), "phone", u.phone, "name", u.name, "avatar", u.avatar, "gender", u.gender, "code", u.code,
                "census", u.census, "open", u.open, "obverse", u.obverse, "human_face", u.human_face, "masks", u.masks, "half", u.half,
                "plot", u.plot, "address", u.address, "house_number", u.house_number, "company_name", u.company_name,
                "company_address", u.company_address, "exist", u.exist, "register", u.register, "type", role,
                "unit", unit == null ? 0 : unit.p_id, "p_del", role >= 0 ? 1 : 0);
    }
    Map<String, Object> familyInfo(Family f) {
        User u = byPhone(f.phone);
        LocalDate born = date(f.born);
        return map("l_name", relationName(f.nexus), "r_id", String.valueOf(f.r_id), "r_nexusid", f.nexus, "r_gender", f.gender, "r_born", f.born,
                "r_phone", f.phone, "age", born == null ? "" : String.valueOf(ChronoUnit.YEARS.between(born, LocalDate.now())),
                "attest", u != null && u.exist == 0 ? 1 : 0, "r_myid", f.owner, "r_cttime", f.cttime);
    }
    void fillFamily(Family f, Req r, User me) {
        if (relations.stream().noneMatch(x -> x.l_id.equals(r.s("nexus")))) throw err("请选择与TA的关系");
        String g = gender(r.s("gender"));
        if (date(r.s("born")) == null) throw err("请选择TA的出生年月");
        String ph = phone(r.s("phone"));
        if (ph.equals(me.phone)) throw err("不能添加自己为家人");
        if (families.stream().anyMatch(x -> x != f && x.owner == me.id && x.phone.equals(ph))) throw err("该家人已添加");
        f.nexus = r.s("nexus"); f.gender = g; f.born = r.s("born"); f.phone = ph;
    }
    static Map<String, Object> tInfo(LocalDate d, double t) {
        return map("nian", String.valueOf(d.getYear()), "yue", String.format("%02d", d.getMonthValue()), "ri", String.format("%02d", d.getDayOfMonth()), "tempera", t);
    }
    Map<String, Object> scanInfo(Scan s) {
        String[] pl = place(plot(s.unit));
        return map("t_id", s.t_id, "t_pid", s.pid, "t_scanning", s.checker, "t_unitid", s.unit, "t_type", s.type, "t_ty", s.ty,
                "t_tytext", s.ty == 0 ? "通过" : "不通过", "t_warning", s.tempera > WARN ? 1 : 0, "t_tempera", s.tempera,
                "t_time", s.time.format(TIME), "u_name", name(s.pid), "p_name", pl[0], "p_city", pl[1], "p_address", pl[2]);
    }
    Map<String, Object> goodsInfo(Goods g, boolean intTime) {
        return map("c_id", g.c_id, "c_name", g.c_name, "c_img", g.c_img, "c_text", g.c_text, "c_price", g.c_price, "c_sort", g.c_sort,
                "c_cttime", intTime ? (Object) g.cttime : String.valueOf(g.cttime));
    }
    Map<String, Object> streetInfo(Street s, boolean intId) {
        User m = user(s.p_id);
        return map("p_id", intId ? (Object) Integer.parseInt(s.p_id) : s.p_id, "p_name", m == null ? "" : m.name, "p_phone", m == null ? "" : m.phone,
                "p_region", s.p_region, "p_town_street", s.p_town_street);
    }
    Map<String, Object> staffInfo(Staff s) {
        return map("p_id", s.p_id, "p_name", s.name, "p_phone", s.phone, "p_img", s.img, "p_gender", s.gender, "p_type", s.type);
    }
    Map<String, Object> plotDetail(Plot p) {
        String ind = industries.stream().filter(i -> i.i_id == p.industry).map(i -> i.i_name).findFirst().orElse("");
        return map("p_id", p.p_id, "p_name", p.name, "p_img", p.img, "p_city", p.city, "p_address", p.address, "p_code", p.code, "p_pid", p.code,
                "pr_name", p.pr_name, "pr_phone", p.pr_phone, "p_run", p.run, "p_type", p.p_type, "p_industry", p.industry, "p_industry_text", ind,
                "p_cttime", p.cttime, "p_uptime", p.uptime,
                "data", staff.stream().filter(s -> s.plot == p.p_id).map(this::staffInfo).collect(Collectors.toList()));
    }
    void fillPlot(Plot p, Req r) {
        int type = r.i("type", -1);
        if (type != 0 && type != 1) throw err("类型错误");
        String what = type == 0 ? "小区/村" : "单位/机构";
        if (r.s("code").isEmpty() || r.s("name").isEmpty()) throw err("请选择" + what);
        if (plots.stream().anyMatch(x -> x != p && x.code.equals(r.s("code")))) throw err("该" + what + "已添加");
        if (r.s("img").isEmpty()) throw err("请选择" + what + "照片");
        if (r.s("pr_name").isEmpty()) throw err("请输入负责人姓名");
        if (!r.s("pr_phone").matches("1\\d{10}")) throw err("请输入正确的负责人手机号");
        int industry = r.i("industry", 0);
        if (type == 1 && industries.stream().noneMatch(i -> i.i_id == industry)) throw err("请选择类型");
        p.p_type = type; p.code = r.s("code"); p.name = r.s("name"); p.city = r.s("city"); p.address = r.s("address"); p.img = r.s("img");
        p.industry = type == 1 ? industry : 0; p.run = r.i("run", 0) == 0 ? 0 : 1; p.pr_name = r.s("pr_name"); p.pr_phone = r.s("pr_phone");
    }
    Map<String, Object> schedInfo(Sched x) {
        String[] pl = place(plot(staff.stream().filter(s -> s.p_id == x.staff).map(s -> s.plot).findFirst().orElse(0)));
        return map("s_id", x.s_id, "s_pid", x.staff, "s_nina", String.valueOf(x.date.getYear()), "s_yue", String.format("%02d", x.date.getMonthValue()),
                "s_ri", String.valueOf(x.date.getDayOfMonth()), "s_day", x.date.toString(), "s_starttime", x.start, "s_endtime", x.end,
                "s_unit", staff.stream().filter(s -> s.p_id == x.staff).map(s -> s.plot).findFirst().orElse(0), "s_time", x.cttime,
                "p_name", pl[0], "p_city", pl[1], "p_address", pl[2]);
    }
    void removeStaff(Staff s) { staff.remove(s); scheds.removeIf(x -> x.staff == s.p_id); }

    // ---- input checks ----
    static String phone(String s) { if (!s.matches("1\\d{10}")) throw err("请输入正确的手机号"); return s; }
    static String pass(String s) { if (s == null || s.length() < 6 || s.length() > 16) throw err("请输入6-16位密码"); return s; }
    static String gender(String s) { if (!s.equals("男") && !s.equals("女")) throw err("请选择性别"); return s; }
    void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw err("请输入正确的验证码");
        sms.remove(phone);
    }
    /** y-M-d with or without zero padding; null when blank or invalid. */
    static LocalDate date(String s) {
        try {
            String[] a = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        } catch (RuntimeException e) { return null; }
    }
    static YearMonth month(String y, String m) {
        try { return YearMonth.of(Integer.parseInt(y), Integer.parseInt(m)); } catch (RuntimeException e) { throw err("日期格式错误"); }
    }
    static LocalDate[] range(String from, String to) {
        LocalDate a = from.isEmpty() ? LocalDate.MIN : date(from), b = to.isEmpty() ? LocalDate.MAX : date(to);
        if (a == null || b == null) throw err("日期格式错误");
        if (a.isAfter(b)) throw err("起始日期不能大于结束日期");
        return new LocalDate[]{a, b};
    }
    static boolean in(LocalDateTime t, LocalDate[] range) { LocalDate d = t.toLocalDate(); return !d.isBefore(range[0]) && !d.isAfter(range[1]); }
    static long now() { return System.currentTimeMillis() / 1000; }
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
        return m;
    }
}
