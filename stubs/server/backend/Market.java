// Stand-in for the app's backend server (cannot be had): the company's vehicles and team, return-trip
// vehicles and goods (publish, lists, details, matching both ways, recent publications), red dots,
// call records, ratings, distances and share pages.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BackendServer.*;

class Market {
    private final BackendServer s;

    Market(BackendServer s) {
        this.s = s;
        s.on("/Vehicle/AddVehicle", 'N', true, this::addVehicle);
        s.on("/Vehicle/GetVehicleList", 'N', true, this::vehicleList);
        s.on("/Team/GetVehicleListASCII", 'D', true, this::syncVehicles);
        s.on("/Team/GetGPSVehicleListASCII", 'D', true, r -> page(gpsCars(r), r.i("idx", 1), 15));
        s.on("/Team/GetTeamVehiclesASCII", 'D', true, this::teamList);
        s.on("/Team/RemoveTeamNew", 'L', true, this::removeTeam);
        s.on("/WaitVehicle/PublishWaitVehicle", 'L', true, this::publishWait);
        s.on("/WaitVehicle/GetWaitVehicleListASCII", 'D', true, this::waitList);
        s.on("/WaitVehicle/GetWaitVehicleDetialASCII", 'D', true, this::waitDetail);
        s.on("/WaitVehicle/GetWaitVehicleCop", 'L', true, this::corpLineStats);
        s.on("/WaitVehicle/GetCorpLineVehicleASCII", 'D', true, this::corpLine);
        s.on("/WaitVehicle/DeleteWaitVehicle", 'L', true, r -> close(s.waits, r, "id", "回程车不存在"));
        s.on("/WaitVehicle/RecentVehiclePub", 'L', true, this::recentWaits);
        s.on("/WaitVehicle/GetGoodsMatchASCII", 'D', true, this::goodsForWait);
        s.on("/Order/CreateReqNew", 'L', true, this::publishGoods);
        s.on("/Search/GetGoodsListASCII", 'D', true, this::goodsList);
        s.on("/Search/GetGoodsDetialASCII", 'D', true, this::goodsDetail);
        s.on("/Order/CommReq", 'L', true, this::recentGoods);
        s.on("/Order/CancelReq", 'L', true, r -> close(s.goods, r, "id", "货源不存在"));
        s.on("/Order/GetMatchVehicleListASCII", 'D', true, this::waitsForGoods);
        s.on("/Order/GetWaitAndRqListASCII", 'D', true, this::myBills);
        s.on("/Message/GetRedDotList", 'L', true, this::redDots);
        s.on("/Message/UpdateRedDotStatus", 'L', true, this::readDot);
        s.on("/Order/GoodsPhoneCallRecord", 'L', true, r -> call(r, s.goods, "goods"));
        s.on("/WaitVehicle/AddVCPhoneHistory", 'L', true, r -> call(r, s.waits, "car"));
        s.on("/Order/GoodsEvaluation", 'L', true, r -> evaluate(r, s.goods, "goods", Accounts.EVALS_GOODS));
        s.on("/WaitVehicle/AddVehicleEv", 'L', true, r -> evaluate(r, s.waits, "car", Accounts.EVALS_CAR));
        s.on("/Search/GetDistanceBetweenTwoPlace", 'R', false, this::distance);
        s.on("/My/GetCorpContact", 'L', true, this::corpContact);
        s.on("/Share/WaitVehicleShare", 'H', false, r -> share(find(s.waits, unascii(r.p("id")))));
        s.on("/Share/GoodSourceShare", 'H', false, r -> share(find(s.goods, unascii(r.p("rqid")))));
        s.on("/Share/GuranteeAdvertisment", 'H', false, r -> "<html><head><meta charset=\"utf-8\"><title>放空赔付</title></head><body>"
                + "<h3>放空赔付</h3><p>带有担保标识的货源，车辆按约到达装货地后无货可装的，平台按约定标准赔付放空费用。</p></body></html>");
    }

    // ---- vehicles ----

    static boolean hanging(JSONObject v) {
        return "3".equals(v.getString("structure")) || "9".equals(v.getString("type"))
                || modelName(STRUCTURES, v.getString("structure")).contains("挂") || modelName(VEHICLE_TYPES, v.getString("type")).contains("挂");
    }

    void touch(JSONObject v) { if (v != null) v.put("mtime", System.currentTimeMillis()); }

    private JSONArray imageList(Object list) {
        JSONArray a = new JSONArray();
        for (Object o : Accounts.images(list)) {
            Map<String, Object> m = (Map<String, Object>) o;
            int id = s.imgId(str(m, "Id"), str(m, "ImagePath"));
            if (id > 0) a.add(row("type", str(m, "Type"), "img", id));
        }
        return a;
    }

    private Object addVehicle(Req r) {
        Map<String, Object> d = (Map<String, Object>) get(r.json, "Driver"), v = (Map<String, Object>) get(r.json, "Vehicle");
        if (v == null) throw new Fail("车辆信息不完整");
        String no = str(v, "VehicleNo").toUpperCase();
        if (empty(no)) throw new Fail("请填写车牌号码");
        for (String k : new String[]{"VehicleLength", "VehicleType", "Weight", "Volume", "JoinType"})
            if (empty(str(v, k))) throw new Fail("请完善车辆信息");
        for (JSONObject o : s.vehicles.values()) if (o.getString("no").equals(no)) throw new Fail("车牌号" + no + "已存在");
        JSONObject dr = null;
        if (d != null && !empty(str(d, "DriverName"))) {
            if (!phoneOk(str(d, "Phone"))) throw new Fail("请填写正确的司机手机号");
            dr = s.add(s.drivers, row("corp", r.corp(), "name", str(d, "DriverName"), "idcard", str(d, "IdCard").toUpperCase(),
                    "phone", str(d, "Phone"), "images", imageList(get(d, "Image"))));
        }
        JSONArray imgs = imageList(get(v, "Image"));
        boolean licences = false, permit = false;
        for (Object o : imgs) { licences |= "11".equals(((JSONObject) o).getString("type")); permit |= "71".equals(((JSONObject) o).getString("type")); }
        JSONObject car = row("corp", r.corp(), "no", no, "type", str(v, "VehicleType"), "length", str(v, "VehicleLength"), "weight", str(v, "Weight"),
                "volume", str(v, "Volume"), "structure", str(v, "Structure"), "joinType", str(v, "JoinType"), "images", imgs,
                "driver", dr == null ? 0 : dr.getIntValue("id"), "status", licences && permit ? 2 : 3, "vstatus", 1, "addr", "", "mtime", System.currentTimeMillis());
        s.add(s.vehicles, car);
        return env("s", 1, "m", "添加成功", "Status", 1, "Message", "添加成功");
    }

    JSONObject driver(JSONObject v) { return v == null ? null : s.drivers.get(v.getIntValue("driver")); }

    private JSONObject carModel(JSONObject v) {
        JSONObject d = driver(v);
        int vs = v.getIntValue("vstatus");
        return row("DriverId", d == null ? "" : d.getString("id"), "VehicleId", v.getString("id"), "VehicleNo", v.getString("no"),
                "VehicleType", v.getString("type"), "VehicleTypeName", modelName(VEHICLE_TYPES, v.getString("type")),
                "VehicleLength", v.getString("length"), "VehicleLenghtName", modelName(VEHICLE_LENGTHS, v.getString("length")),
                "DriverName", d == null ? "" : d.getString("name"), "DriverPhone", d == null ? "" : d.getString("phone"),
                "CopilotId", "", "CopilotName", "", "CopilotPhone", "", "VehicleAddress", v.getString("addr"),
                "Status", v.getIntValue("status"), "StatusStr", v.getIntValue("status") == 2 ? "已认证" : "资料不全",
                "VehicleStatus", vs, "VehicleStatusStr", vs == 1 ? "空闲" : vs == 2 ? "已派车" : vs == 3 ? "运输中" : "待卸货",
                "Weight", v.getString("weight"), "WeightName", v.getString("weight") + "吨");
    }

    private Object vehicleList(Req r) {
        if (r.p("IsHanging") != null) r.user.put("hanging", r.i("IsHanging", 0));
        boolean hang = r.user.getIntValue("hanging") == 1;
        String q = r.p("QueryValue", "").toUpperCase();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : s.vehicles.values()) {
            if (v.getIntValue("corp") != r.corp() || hang && !hanging(v)) continue;
            JSONObject m = carModel(v);
            if (q.isEmpty() || (m.getString("VehicleNo") + m.getString("DriverName") + m.getString("DriverPhone")).toUpperCase().contains(q)) out.add(m);
        }
        return page(out, r.i("PageIndex", 1), r.i("PageSize", 15));
    }

    JSONObject activeWait(JSONObject v) {
        for (JSONObject w : s.waits.values()) if (!w.containsKey("closed") && w.getIntValue("vehicle") == v.getIntValue("id")) return w;
        return null;
    }

    int activeOrders(JSONObject v) {
        int n = 0;
        for (JSONObject o : s.orders.values()) if (o.getIntValue("vehicle") == v.getIntValue("id") && "1,2,7".contains(o.getString("status"))) n++;
        return n;
    }

    private JSONObject selectCar(JSONObject v) {
        JSONObject w = activeWait(v);
        String vt = v.getString("type");
        return row("vno", v.getString("no"), "vl", v.getString("length"), "vt", vt,
                "vtna", empty(vt) ? "未知车型" : modelName(VEHICLE_TYPES, vt), "vid", v.getString("id"), "addr", v.getString("addr"),
                "ingreturn", w == null ? "0" : "1", "ingorder", "" + activeOrders(v), "type", empty(v.getString("structure")) ? "1" : v.getString("structure"),
                "id", v.getString("id"), "fc", w == null ? "" : s.cityName(w.getString("fc")), "tc", w == null ? "" : s.cityName(w.getString("tc")));
    }

    private List<JSONObject> ownCars(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : s.vehicles.values()) if (v.getIntValue("corp") == r.corp()) l.add(selectCar(v));
        return l;
    }

    /** The GPS list shows the length and type by name. */
    private List<JSONObject> gpsCars(Req r) {
        List<JSONObject> l = ownCars(r);
        for (JSONObject o : l) { o.put("vl", modelName(VEHICLE_LENGTHS, o.getString("vl"))); o.put("vt", o.getString("vtna")); }
        return l;
    }

    private Object syncVehicles(Req r) {
        long since = Plans.parseTime(r.p("tm"));
        boolean delta = since > Plans.parseTime("2000-01-01 00:00:00");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : s.vehicles.values())
            if (v.getIntValue("corp") == r.corp() && (!delta || v.getLongValue("mtime") >= since)) l.add(selectCar(v));
        return env("s", "1", "m", "", "upstyle", delta ? "2" : "1", "tm", now("yyyy-MM-dd HH:mm:ss"), "d", l);
    }

    private String lines(JSONObject v) {
        Set<String> l = new LinkedHashSet<>();
        for (JSONObject w : s.waits.values()) if (w.getIntValue("vehicle") == v.getIntValue("id")) l.add(s.cityName(w.getString("fc")) + "-" + s.cityName(w.getString("tc")));
        return String.join(",", l);
    }

    private Object teamList(Req r) {
        String q = r.p("vnoorp", "").toUpperCase();
        List<JSONObject> out = new ArrayList<>();
        Set<Integer> done = new HashSet<>();
        for (JSONObject t : newestFirst(s.team.values())) {
            JSONObject v = s.vehicles.get(t.getIntValue("vehicle")), d = s.drivers.get(t.getIntValue("driver")), w = v == null ? null : activeWait(v);
            if (t.getIntValue("corp") != r.corp() || v == null || d == null || !done.add(d.getIntValue("id"))) continue;
            if (!(v.getString("no") + d.getString("phone")).toUpperCase().contains(q) || !any(r.p("vt")) && !r.p("vt").equals(v.getString("type"))
                    || !any(r.p("vl")) && !r.p("vl").equals(v.getString("length"))
                    || !any(r.p("fc")) && (w == null || !s.cityMatch(r.p("fc"), w.getString("fc"), null))
                    || !any(r.p("tc")) && (w == null || !s.cityMatch(r.p("tc"), w.getString("tc"), null))) continue;
            int n = 0;
            for (JSONObject o : s.orders.values()) if (o.getIntValue("corp") == r.corp() && o.getIntValue("driver") == d.getIntValue("id")) n++;
            out.add(row("dna", d.getString("name"), "vno", v.getString("no"), "vlna", modelName(VEHICLE_LENGTHS, v.getString("length")),
                    "vtna", modelName(VEHICLE_TYPES, v.getString("type")), "addr", v.getString("addr"), "ingorder", "" + activeOrders(v),
                    "ingreturn", w == null ? "0" : "1", "isauth", v.getIntValue("status") == 2 ? "1" : "0", "p", d.getString("phone"),
                    "vid", v.getString("id"), "did", d.getString("id"), "ln", lines(v), "vl", v.getString("length"), "vt", v.getString("type"),
                    "addrtm", "", "istm", "1", "dst", "", "islbs", "0", "ocount", "" + n));
        }
        return page(out, r.i("idx", 1), 15);
    }

    private Object removeTeam(Req r) {
        boolean found = s.team.values().removeIf(t -> t.getIntValue("corp") == r.corp() && t.getString("driver").equals(r.p("did", "")));
        if (!found) throw new Fail("该司机不在您的车队中");
        return "";
    }

    // ---- return-trip vehicles and goods ----

    /** The platform's one dedicated line (专线, special sale): what is published on it is served by the line's office. */
    static final String LINE_FROM = "5308672", LINE_TO = "5243136";

    static String dlid(JSONObject o) { return LINE_FROM.equals(o.getString("fc")) && LINE_TO.equals(o.getString("tc")) ? "1" : "0"; }

    static String dlna(JSONObject o) { return "1".equals(dlid(o)) ? "成都-重庆" : ""; }

    static String ascii(int id) { return Long.toString(id * 7919L + 104729L, 36).toUpperCase(); }

    static String unascii(String a) { try { return "" + (Long.parseLong(a, 36) - 104729L) / 7919L; } catch (Exception e) { return ""; } }

    private static long startDay(String dt) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        long t = Plans.parseTime(dt);
        if (t > 0) return t;
        int n = num(dt, 1);
        c.add(Calendar.DAY_OF_MONTH, Math.max(n, 1) - 1);
        return c.getTimeInMillis();
    }

    private void checkRoute(Req r) {
        if (empty(r.p("fc")) || empty(r.p("tc"))) throw new Fail("请选择出发地和目的地");
        if (!phoneOk(r.p("p", ""))) throw new Fail("请填写正确的联系电话");
        if (empty(r.p("cn"))) throw new Fail("请填写联系人");
    }

    boolean sameCity(String a, String b) { return a.equals(b) || s.cityName(a).equals(s.cityName(b)) || s.cityMatch(a, b, null) && s.cityMatch(b, a, null); }

    boolean matches(JSONObject g, JSONObject w) {
        return !g.containsKey("closed") && !w.containsKey("closed") && sameCity(g.getString("fc"), w.getString("fc")) && sameCity(g.getString("tc"), w.getString("tc"))
                && (any(g.getString("vl")) || any(w.getString("vl")) || g.getString("vl").equals(w.getString("vl")))
                && (any(g.getString("vt")) || any(w.getString("vt")) || g.getString("vt").equals(w.getString("vt")));
    }

    private List<JSONObject> goodsFor(JSONObject w) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : newestFirst(s.goods.values())) if (matches(g, w)) l.add(g);
        return l;
    }

    private List<JSONObject> waitsFor(JSONObject g) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : newestFirst(s.waits.values())) if (matches(g, w)) l.add(w);
        return l;
    }

    private Object publishWait(Req r) {
        checkRoute(r);
        String prc = r.p("prc", "");
        if (!prc.isEmpty() && !(prc.matches("\\d{1,5}") && Integer.parseInt(prc) >= 1000)) throw new Fail("运价须在1000-99999元之间");
        JSONObject v = find(s.vehicles, r.p("id"));
        if (v == null || v.getIntValue("corp") != r.corp()) throw new Fail("请选择车辆");
        JSONObject old = activeWait(v);
        if (old != null) old.put("closed", "重新发布");
        JSONObject w = s.add(s.waits, row("user", r.user.getIntValue("id"), "corp", r.corp(), "vehicle", v.getIntValue("id"),
                "fc", r.p("fc").trim(), "tc", r.p("tc").trim(), "vl", r.p("vl", v.getString("length")), "vt", r.p("vt", v.getString("type")),
                "btm", startDay(r.p("dt", "1")), "cn", r.p("cn").trim(), "p", r.p("p").trim(), "prc", prc, "rk", r.p("rk", ""),
                "vtype", r.p("vtype", ""), "created", System.currentTimeMillis()));
        touch(v);
        return row("dlid", dlid(w), "dlna", dlna(w), "id", w.getString("id"), "idascii", ascii(w.getIntValue("id")), "count", "" + goodsFor(w).size());
    }

    private Object publishGoods(Req r) {
        checkRoute(r);
        if (empty(r.p("gd"))) throw new Fail("请选择货物名称");
        if (num(r.p("wt"), 0) < 1) throw new Fail("请填写货物重量");
        String dt = r.p("dt") != null ? r.p("dt") : r.p("tm", "1");
        JSONObject g = s.add(s.goods, row("user", r.user.getIntValue("id"), "corp", r.corp(), "fc", r.p("fc").trim(), "tc", r.p("tc").trim(),
                "vl", r.p("vl", ""), "vt", r.p("vt", ""), "gd", r.p("gd").trim(), "ut", r.p("ut", "吨"), "wt", "" + num(r.p("wt"), 1),
                "tp", r.p("tp", ""), "loadtm", startDay(dt), "cn", r.p("cn").trim(), "p", r.p("p").trim(), "pr", r.p("pr", ""),
                "rk", r.p("remark") != null ? r.p("remark", "") : r.p("rk", ""), "lon", r.p("lon", ""), "lat", r.p("lat", ""),
                "dids", r.p("dids", ""), "created", System.currentTimeMillis()));
        return row("dlid", dlid(g), "dlna", dlna(g), "id", g.getString("id"), "idascii", ascii(g.getIntValue("id")), "count", "" + waitsFor(g).size());
    }

    private boolean filtered(Req r, JSONObject o) {
        return s.cityMatch(r.p("fc", ""), o.getString("fc"), null) && s.cityMatch(r.p("tc", ""), o.getString("tc"), null)
                && (any(r.p("vt")) || r.p("vt").trim().equals(o.getString("vt"))) && (any(r.p("vl")) || r.p("vl").trim().equals(o.getString("vl")));
    }

    private String evid(Req r, String kind, JSONObject target) {
        String e = "0";
        for (JSONObject o : s.evals.values())
            if (o.getIntValue("user") == r.user.getIntValue("id") && kind.equals(o.getString("kind")) && o.getIntValue("target") == target.getIntValue("id")) e = o.getString("eid");
        return e;
    }

    private String called(Req r, String kind, JSONObject target) {
        for (JSONObject o : s.calls.values())
            if (o.getIntValue("user") == r.user.getIntValue("id") && kind.equals(o.getString("kind")) && o.getIntValue("target") == target.getIntValue("id")) return "1";
        return "0";
    }

    private String corpName(JSONObject o) { JSONObject c = s.corps.get(o.getIntValue("corp")); return c == null ? "" : c.getString("name"); }

    private String coptm(JSONObject c) { return time(c.getLongValue("created"), "yyyy年M月起"); }

    private int lineOrders(int corp, String fc, String tc) {
        int n = 0;
        for (JSONObject o : s.orders.values())
            if (o.getIntValue("vcorp") == corp && "3".equals(o.getString("status")) && sameCity(fc, o.getString("fc")) && sameCity(tc, o.getString("tc"))) n++;
        return n;
    }

    private JSONObject waitRow(Req r, JSONObject w) {
        JSONObject v = s.vehicles.get(w.getIntValue("vehicle")), d = driver(v), c = s.corps.get(w.getIntValue("corp"));
        return row("fc", s.cityName(w.getString("fc")), "tc", s.cityName(w.getString("tc")), "btm", time(w.getLongValue("btm"), "MM-dd"),
                "rk", w.getString("rk"), "vid", v.getString("id"), "did", d == null ? "" : d.getString("id"), "vno", v.getString("no"),
                "vtna", modelName(VEHICLE_TYPES, w.getString("vt")), "vlna", modelName(VEHICLE_LENGTHS, w.getString("vl")), "dist", "",
                "locatm", "", "cn", w.getString("cn"), "p", w.getString("p"), "isgt", "0", "isct", called(r, "car", w), "evid", evid(r, "car", w),
                "iscopvc", c.getIntValue("status") == 2 ? "1" : "0", "iscfvc", v.getIntValue("status") == 2 ? "1" : "0", "addr", v.getString("addr"),
                "prc", empty(w.getString("prc")) ? "0" : w.getString("prc"), "dlid", dlid(w), "dlna", dlna(w),
                "aghour", "" + (System.currentTimeMillis() - w.getLongValue("created")) / 3600_000L, "waithid", w.getString("id"), "tp", "1", "num", "1",
                "corpna", c.getString("name"));
    }

    private List<JSONObject> sameLine(JSONObject w) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : s.waits.values())
            if (!o.containsKey("closed") && o.getIntValue("corp") == w.getIntValue("corp") && o.getString("fc").equals(w.getString("fc")) && o.getString("tc").equals(w.getString("tc"))) l.add(o);
        return l;
    }

    private Object waitList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        Set<String> lines = new HashSet<>();
        for (JSONObject w : newestFirst(s.waits.values())) {
            if (w.containsKey("closed") || !filtered(r, w) || !lines.add(w.getString("corp") + "|" + w.getString("fc") + "|" + w.getString("tc"))) continue;
            JSONObject row = waitRow(r, w);
            int n = sameLine(w).size();
            if (n > 1) { row.put("tp", "2"); row.put("num", "" + n); }
            out.add(row);
        }
        return page(out, r.i("idx", 1), 15);
    }

    private Object waitDetail(Req r) {
        JSONObject v = find(s.vehicles, r.p("vid"));
        JSONObject w = v == null ? find(s.waits, r.p("vid")) : activeWait(v);
        if (v == null && w != null) v = s.vehicles.get(w.getIntValue("vehicle"));
        if (v == null) throw new Fail("车辆不存在");
        JSONObject d = driver(v), c = s.corps.get(v.getIntValue("corp"));
        JSONObject out = w != null ? waitRow(r, w) : row("vno", v.getString("no"), "vlna", modelName(VEHICLE_LENGTHS, v.getString("length")),
                "vtna", modelName(VEHICLE_TYPES, v.getString("type")), "addr", v.getString("addr"), "locatm", "", "prc", "0", "aghour", "0",
                "iscopvc", c.getIntValue("status") == 2 ? "1" : "0", "iscfvc", v.getIntValue("status") == 2 ? "1" : "0", "dlid", "0", "dlna", "",
                "fc", "", "tc", "", "btm", "", "cn", d == null ? "" : d.getString("name"), "p", d == null ? "" : d.getString("phone"));
        JSONArray pics = new JSONArray();
        for (Object o : v.getJSONArray("images")) if ("1".equals(((JSONObject) o).getString("type"))) pics.add(row("burl", s.imgPath(((JSONObject) o).getIntValue("img"))));
        out.putAll(row("corpna", c.getString("name"), "corpid", c.getString("id"), "fcid", w == null ? "" : w.getString("fc"),
                "tcid", w == null ? "" : w.getString("tc"), "pic", pics, "didna", d == null ? "" : d.getString("name"),
                "didph", d == null ? "" : d.getString("phone"), "lines", lines(v)));
        return out;
    }

    private Object corpLineStats(Req r) {
        JSONObject c = need(s.corps, r.p("corpid"), "公司不存在");
        return row("TotalCount", "" + lineOrders(c.getIntValue("id"), r.p("fc", ""), r.p("tc", "")), "coptm", coptm(c), "TotalLicheng", "0");
    }

    private Object corpLine(Req r) {
        JSONObject w = need(s.waits, r.p("id"), "线路不存在"), c = s.corps.get(w.getIntValue("corp"));
        JSONArray vl = new JSONArray();
        for (JSONObject o : sameLine(w)) {
            JSONObject v = s.vehicles.get(o.getIntValue("vehicle"));
            vl.add(row("vno", v.getString("no"), "vlna", modelName(VEHICLE_LENGTHS, o.getString("vl")), "vtna", modelName(VEHICLE_TYPES, o.getString("vt")), "addr", v.getString("addr")));
        }
        return row("cn", w.getString("cn"), "p", w.getString("p"), "dlid", dlid(w), "dlna", dlna(w), "fc", s.cityName(w.getString("fc")), "tc", s.cityName(w.getString("tc")),
                "num", "" + vl.size(), "vlna", modelName(VEHICLE_LENGTHS, w.getString("vl")), "vtna", modelName(VEHICLE_TYPES, w.getString("vt")),
                "prc", empty(w.getString("prc")) ? "0" : w.getString("prc"), "totalcnt", "" + lineOrders(c.getIntValue("id"), w.getString("fc"), w.getString("tc")),
                "totalicheng", "0", "corpna", c.getString("name"), "coptm", coptm(c), "vlist", vl);
    }

    private Object close(Map<Integer, JSONObject> t, Req r, String key, String missing) {
        JSONObject o = need(t, r.p(key), missing);
        if (o.getIntValue("corp") != r.corp()) throw new Fail(missing);
        if (o.containsKey("closed")) throw new Fail("该信息已失效");
        o.put("closed", r.p("rk", "取消"));
        touch(s.vehicles.get(o.getIntValue("vehicle")));
        return "";
    }

    private Object recentWaits(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : newestFirst(s.waits.values())) {
            JSONObject v = s.vehicles.get(w.getIntValue("vehicle"));
            if (w.getIntValue("user") != r.user.getIntValue("id")) continue;
            out.add(row("fc", w.getString("fc"), "fcna", s.cityName(w.getString("fc")), "tc", w.getString("tc"), "tcna", s.cityName(w.getString("tc")),
                    "vl", w.getString("vl"), "vlna", modelName(VEHICLE_LENGTHS, w.getString("vl")), "vt", w.getString("vt"),
                    "vtna", modelName(VEHICLE_TYPES, w.getString("vt")), "prc", empty(w.getString("prc")) ? "0" : w.getString("prc"), "vno", v.getString("no"),
                    "ingreturn", activeWait(v) == null ? "0" : "1", "ingorder", "" + activeOrders(v), "type", w.getString("vtype"), "id", v.getString("id")));
        }
        return page(out, r.i("idx", 1), 15);
    }

    private String price(String pr) { return empty(pr) ? "电话商议" : pr.matches("\\d+(\\.\\d+)?") ? "￥" + pr : pr; }

    private String summary(JSONObject g) {
        return g.getString("gd") + " " + g.getString("wt") + g.getString("ut") + (any(g.getString("vl")) && any(g.getString("vt")) ? ""
                : " 需" + (any(g.getString("vl")) ? "" : modelName(VEHICLE_LENGTHS, g.getString("vl"))) + (any(g.getString("vt")) ? "" : modelName(VEHICLE_TYPES, g.getString("vt"))));
    }

    private JSONObject goodsRow(Req r, JSONObject g) {
        return row("rqid", g.getString("id"), "tp", g.getString("tp"), "fc", s.cityName(g.getString("fc")), "tc", s.cityName(g.getString("tc")),
                "gn", g.getString("gd"), "gw", g.getString("wt") + g.getString("ut"), "wt", g.getString("wt") + g.getString("ut"),
                "vt", any(g.getString("vt")) ? "" : modelName(VEHICLE_TYPES, g.getString("vt")),
                "vl", any(g.getString("vl")) ? "" : modelName(VEHICLE_LENGTHS, g.getString("vl")), "loadtm", time(g.getLongValue("loadtm"), "MM-dd"), "prc", price(g.getString("pr")), "copna", corpName(g), "cpn", corpName(g),
                "cn", g.getString("cn"), "p", g.getString("p"), "isgt", "0", "isct", called(r, "goods", g), "evid", evid(r, "goods", g),
                "pubtm", time(g.getLongValue("created"), "MM-dd HH:mm"), "ctm", time(g.getLongValue("created"), "MM-dd HH:mm"),
                "dlid", dlid(g), "dlna", dlna(g), "rk", g.getString("rk"), "ginfo", summary(g));
    }

    private Object goodsList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : newestFirst(s.goods.values())) if (!g.containsKey("closed") && filtered(r, g)) out.add(goodsRow(r, g));
        return page(out, r.i("idx", 1), 15);
    }

    private Object goodsDetail(Req r) {
        JSONObject g = need(s.goods, r.p("rqid"), "货源不存在");
        JSONObject d = goodsRow(r, g);
        d.putAll(row("fcid", g.getString("fc"), "tcid", g.getString("tc"), "tent", summary(g), "loadtm", time(g.getLongValue("loadtm"), "yyyy-MM-dd")));
        return d;
    }

    private Object recentGoods(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : newestFirst(s.goods.values()))
            if (g.getIntValue("user") == r.user.getIntValue("id"))
                out.add(row("fc", g.getString("fc"), "fcna", s.cityName(g.getString("fc")), "tc", g.getString("tc"), "tcna", s.cityName(g.getString("tc")),
                        "vl", g.getString("vl"), "vlna", any(g.getString("vl")) ? "" : modelName(VEHICLE_LENGTHS, g.getString("vl")), "vt", g.getString("vt"),
                        "vtna", any(g.getString("vt")) ? "" : modelName(VEHICLE_TYPES, g.getString("vt")), "gd", g.getString("gd"), "wt", g.getString("wt"),
                        "ut", g.getString("ut"), "pr", g.getString("pr")));
        return page(out, r.i("idx", 1), 15);
    }

    private Object waitsForGoods(Req r) {
        JSONObject g = need(s.goods, r.p("rqid"), "货源不存在");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : waitsFor(g)) {
            JSONObject x = waitRow(r, w);
            out.add(row("vno", x.get("vno"), "vl", x.get("vlna"), "vt", x.get("vtna"), "fc", x.get("fc"), "tc", x.get("tc"), "dist", "", "btm", x.get("btm"),
                    "evid", x.get("evid"), "isokcrop", x.get("iscopvc"), "ise6", "0", "isokvh", x.get("iscfvc"), "id", w.getString("id"), "tp", "1",
                    "cn", x.get("cn"), "p", x.get("p"), "did", x.get("did"), "vid", x.get("vid"), "isocall", x.get("isct"), "ismcall", "0"));
        }
        return env("s", "1", "m", "", "dirc", s.cityName(g.getString("fc")) + "-" + s.cityName(g.getString("tc")), "d", page(out, r.i("idx", 1), 15));
    }

    private Object goodsForWait(Req r) {
        JSONObject w = need(s.waits, r.p("id"), "回程车不存在");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goodsFor(w)) out.add(goodsRow(r, g));
        return env("s", "1", "m", "", "dirc", s.cityName(w.getString("fc")) + "-" + s.cityName(w.getString("tc")), "d", page(out, r.i("idx", 1), 15));
    }

    private Object myBills(Req r) {
        List<JSONObject> all = new ArrayList<>(s.waits.values());
        all.addAll(s.goods.values());
        all.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("created")).thenComparingInt(o -> -o.getIntValue("id")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            if (o.getIntValue("user") != r.user.getIntValue("id") || o.containsKey("closed")) continue;
            boolean car = o.containsKey("vehicle");
            out.add(row("ctime", time(o.getLongValue("created"), "MM-dd HH:mm"), "id", o.getString("id"), "tp", car ? "0" : "1",
                    "tent", car ? s.vehicles.get(o.getIntValue("vehicle")).getString("no") + " " + modelName(VEHICLE_LENGTHS, o.getString("vl")) + modelName(VEHICLE_TYPES, o.getString("vt")) : summary(o),
                    "brnum", "" + (car ? goodsFor(o) : waitsFor(o)).size(), "fc", s.cityName(o.getString("fc")), "tc", s.cityName(o.getString("tc")), "dlid", dlid(o)));
        }
        return page(out, r.i("idx", 1), 15);
    }

    private Object redDots(Req r) {
        JSONArray d = new JSONArray();
        for (Map<Integer, JSONObject> t : Arrays.asList(s.goods, s.waits))
            for (JSONObject o : t.values()) {
                if (o.getIntValue("user") != r.user.getIntValue("id") || o.containsKey("closed")) continue;
                String tp = t == s.goods ? "1" : "0";
                int n = (t == s.goods ? waitsFor(o) : goodsFor(o)).size();
                if (n > s.seen.getOrDefault(r.user.getString("id") + "|" + tp + "|" + o.getString("id"), 0)) d.add(row("stp", tp, "sourceid", o.getString("id")));
            }
        return env("s", "1", "m", "", "vcount", "" + d.size(), "d", d);
    }

    private Object readDot(Req r) {
        String tp = r.p("tp", "");
        JSONObject o = find("1".equals(tp) ? s.goods : s.waits, r.p("id"));
        if (o == null) throw new Fail("信息不存在");
        s.seen.put(r.user.getString("id") + "|" + tp + "|" + o.getString("id"), ("1".equals(tp) ? waitsFor(o) : goodsFor(o)).size());
        return "";
    }

    private Object call(Req r, Map<Integer, JSONObject> t, String kind) {
        JSONObject o = need(t, r.p("id"), "信息不存在");
        s.add(s.calls, row("user", r.user.getIntValue("id"), "kind", kind, "target", o.getIntValue("id"), "phone", r.p("p", o.getString("p")),
                "fw", r.p("fw", ""), "fromid", r.p("fromid", ""), "tp", r.p("tp", ""), "time", System.currentTimeMillis()));
        return "";
    }

    private Object evaluate(Req r, Map<Integer, JSONObject> t, String kind, JSONArray choices) {
        JSONObject o = need(t, r.p("id"), "信息不存在");
        int e = r.i("eid", 0);
        if (e < 1 || e > choices.size()) throw new Fail("请选择评价内容");
        s.evals.values().removeIf(x -> x.getIntValue("user") == r.user.getIntValue("id") && kind.equals(x.getString("kind")) && x.getIntValue("target") == o.getIntValue("id"));
        s.add(s.evals, row("user", r.user.getIntValue("id"), "kind", kind, "target", o.getIntValue("id"), "eid", "" + e,
                "ect", r.p("ect", choices.getJSONObject(e - 1).getString("evacon")), "fromid", r.p("fromid", ""), "tp", r.p("tp", "")));
        return "";
    }

    /** Straight-line distance between two cities, from the coordinates of address-book entries in them. */
    private Object distance(Req r) {
        double[] a = coords(r.p("fcid", "")), b = coords(r.p("tcid", ""));
        if (a == null || b == null) return env("dist", "暂无里程");
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dl = Math.toRadians(b[0] - a[0]);
        double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
        return env("dist", "约" + Math.round(km) + "公里");
    }

    private double[] coords(String city) {
        for (JSONObject a : s.addresses.values())
            if (!empty(city) && (city.equals(a.getString("cityId")) || s.cityMatch(city, a.getString("cityId"), a.getString("cityName"))))
                try { return new double[]{Double.parseDouble(a.getString("lon")), Double.parseDouble(a.getString("lat"))}; } catch (Exception ignored) { }
        return null;
    }

    private Object corpContact(Req r) {
        JSONArray d = new JSONArray();
        for (Map<Integer, JSONObject> t : Arrays.asList(s.goods, s.waits))
            for (JSONObject o : newestFirst(t.values()))
                if (o.getIntValue("user") == r.user.getIntValue("id")) { d.add(row("tp", t == s.goods ? "1" : "2", "un", o.getString("cn"), "p", o.getString("p"))); break; }
        return d;
    }

    private Object share(JSONObject o) {
        if (o == null) throw new Fail("信息不存在或已失效");
        boolean car = o.containsKey("vehicle");
        return "<html><head><meta charset=\"utf-8\"><title>" + (car ? "回程车" : "货源") + "</title></head><body><h3>"
                + s.cityName(o.getString("fc")) + " → " + s.cityName(o.getString("tc")) + "</h3><p>"
                + (car ? s.vehicles.get(o.getIntValue("vehicle")).getString("no") + " " + modelName(VEHICLE_LENGTHS, o.getString("vl")) + modelName(VEHICLE_TYPES, o.getString("vt"))
                + "，" + time(o.getLongValue("btm"), "MM月dd日") + "可装货" : summary(o) + "，" + time(o.getLongValue("loadtm"), "MM月dd日") + "装货，运费" + price(o.getString("pr")))
                + "</p><p>联系人：" + o.getString("cn") + " " + o.getString("p") + "</p>" + (o.containsKey("closed") ? "<p>（已失效）</p>" : "") + "</body></html>";
    }
}
