// Stand-in for the app's backend server (cannot be had): orders made from matched or own vehicles,
// bills (list, details, confirm receipt, stop), complaints, reviews, vehicle-use records and the
// order-track page.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BackendServer.*;

/**
 * Registers request handlers on the shared BackendServer that keep orders in its tables, each
 * order row holding the shipper corp ("corp") and the vehicle's corp ("vcorp"). An order is made
 * from an open goods posting plus either a matched, still-open wait or a vehicle the caller's corp
 * owns, and creating it closes the goods, the wait and the vehicle's active wait. Statuses "1",
 * "2" and "7" count as running; confirm sets "3" and stop sets "6", each stamping an end time and
 * raising the "rvs" revision, which a stop request must echo. Reads and complaints check the
 * caller's corp against "corp" or "vcorp".
 */
class Orders {
    private final BackendServer s;

    Orders(BackendServer s) {
        this.s = s;
        s.on("/Order/ConfirmGenerateOrder", 'L', true, this::fromMatch);
        s.on("/Order/AssignedOwnVehicles", 'L', true, this::fromOwnVehicle);
        s.on("/Order/HistoryOrderList", 'L', true, this::bills);
        s.on("/Order/GetOrderDetailASCII", 'D', true, r -> detail(order(r), false));
        s.on("/WaitVehicle/GetVehicleOrderDetailASCII", 'D', true, r -> detail(order(r), true));
        s.on("/Order/OrderConfirmComplete", 'L', true, this::confirm);
        s.on("/My/UpdateOrderStatus", 'L', true, this::stop);
        s.on("/My/CorpComplaint", 'L', true, this::complain);
        s.on("/My/CorpReview", 'L', true, this::review);
        s.on("/My/GetE6VehicleOrders", 'D', true, this::vehicleOrders);
        s.on("/Share/OrderTrack", 'H', false, this::track);
    }

    private static boolean running(JSONObject o) { return "1,2,7".contains(o.getString("status")); }

    private JSONObject goodsOf(Req r, String id) {
        JSONObject g = find(s.goods, id);
        if (g == null || g.getIntValue("corp") != r.corp() || g.containsKey("closed")) throw new Fail("货源不存在或已失效");
        return g;
    }

    private JSONObject create(Req r, JSONObject g, JSONObject w, JSONObject v, String prc, String paytype) {
        JSONObject d = s.market.driver(v);
        JSONObject o = s.add(s.orders, row("corp", r.corp(), "user", r.user.getIntValue("id"), "goods", g.getIntValue("id"), "wait", w == null ? 0 : w.getIntValue("id"),
                "vehicle", v.getIntValue("id"), "vcorp", v.getIntValue("corp"), "driver", d == null ? 0 : d.getIntValue("id"), "prc", prc, "paytype", paytype,
                "fc", g.getString("fc"), "tc", g.getString("tc"), "status", "1", "stm", System.currentTimeMillis(), "rvs", 1, "cpst", 0, "isev", 0, "rk", g.getString("rk")));
        o.put("shipno", "HD" + now("yyyyMMdd") + String.format("%05d", o.getIntValue("id")));
        g.put("closed", "已派车");
        if (w != null) w.put("closed", "已成交");
        JSONObject old = s.market.activeWait(v);
        if (old != null) old.put("closed", "已派单");
        if (d != null && v.getIntValue("corp") != r.corp())
            s.add(s.team, row("corp", r.corp(), "driver", d.getIntValue("id"), "vehicle", v.getIntValue("id")));
        s.market.touch(v);
        return o;
    }

    private Object fromMatch(Req r) {
        JSONObject g = goodsOf(r, r.p("rqid"));
        JSONObject w = find(s.waits, r.p("sid"));
        if (w == null || w.containsKey("closed")) throw new Fail("该车源已失效");
        JSONObject v = s.vehicles.get(w.getIntValue("vehicle"));
        if (!empty(r.p("vid")) && !r.p("vid").trim().equals(v.getString("id"))) throw new Fail("车辆信息不一致");
        if (!s.market.matches(g, w)) throw new Fail("该车源与货源线路不匹配");
        if (!r.p("price", "").matches("\\d{1,7}") || Integer.parseInt(r.p("price").trim()) < 1000) throw new Fail("运费不能低于1000元");
        String pay = r.p("paytype", "");
        if (!pay.matches("[012](,[012])*")) throw new Fail("请选择支付方式");
        create(r, g, w, v, r.p("price").trim(), pay);
        return "";
    }

    private Object fromOwnVehicle(Req r) {
        JSONObject g = goodsOf(r, r.p("reqid"));
        JSONObject v = null;
        for (JSONObject o : s.vehicles.values()) if (o.getIntValue("corp") == r.corp() && o.getString("no").equalsIgnoreCase(r.p("vno", ""))) v = o;
        if (v == null) throw new Fail("车辆不存在");
        String prc = r.p("prc", "");
        if (!prc.isEmpty() && !prc.matches("\\d+(\\.\\d+)?")) throw new Fail("运费格式不正确");
        create(r, g, null, v, prc.isEmpty() ? g.getString("pr") : prc, "");
        return "";
    }

    private JSONObject order(Req r) {
        JSONObject o = find(s.orders, r.p("ordid"));
        if (o == null || o.getIntValue("vcorp") != r.corp() && o.getIntValue("corp") != r.corp()) throw new Fail("订单不存在");
        return o;
    }

    private JSONObject parts(JSONObject o) {
        JSONObject v = s.vehicles.get(o.getIntValue("vehicle")), g = s.goods.get(o.getIntValue("goods")), w = s.waits.get(o.getIntValue("wait"));
        JSONObject d = s.drivers.get(o.getIntValue("driver")), vc = s.corps.get(o.getIntValue("vcorp"));
        return row("v", v, "g", g, "w", w, "d", d == null ? row("name", "", "phone", "") : d, "vc", vc, "c", s.corps.get(o.getIntValue("corp")));
    }

    private Object bills(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : newestFirst(s.orders.values())) {
            if (o.getIntValue("corp") != r.corp()) continue;
            JSONObject p = parts(o), v = p.getJSONObject("v"), d = p.getJSONObject("d");
            out.add(row("shipno", o.getString("shipno"), "prc", o.getString("prc"), "fc", s.cityName(o.getString("fc")), "tc", s.cityName(o.getString("tc")),
                    "stm", time(o.getLongValue("stm"), "yyyy-MM-dd HH:mm"), "status", o.getString("status"), "etm", time(o.getLongValue("etm"), "yyyy-MM-dd HH:mm"),
                    "oid", o.getString("id"), "rqid", o.getString("id"), "rvs", o.getString("rvs"), "dna", d.getString("name"), "loctm", "",
                    "vno", v.getString("no"), "p", d.getString("phone"), "iscp", o.getIntValue("cpst") > 0 ? "1" : "0", "iscphr", o.getIntValue("cpst") == 1 ? "1" : "0",
                    "addr", v.getString("addr")));
        }
        return page(out, r.i("idx", 1), 15);
    }

    private Object detail(JSONObject o, boolean forCarrier) {
        JSONObject p = parts(o), v = p.getJSONObject("v"), g = p.getJSONObject("g"), w = p.getJSONObject("w"), d = p.getJSONObject("d");
        JSONObject vc = p.getJSONObject("vc"), shipper = s.accounts.mainUser(p.getJSONObject("c")), carrier = s.accounts.mainUser(vc);
        JSONObject out = row("oid", o.getString("id"), "shipno", o.getString("shipno"), "fc", s.cityName(o.getString("fc")), "tc", s.cityName(o.getString("tc")),
                "tm", time(o.getLongValue("stm"), "yyyy-MM-dd HH:mm"), "prc", o.getString("prc"), "rk", o.getString("rk"),
                "pgcorpna", p.getJSONObject("c").getString("name"), "pgscna", empty(shipper.getString("name")) ? shipper.getString("phone") : shipper.getString("name"),
                "pgscph", shipper.getString("phone"), "lcna", g.getString("cn"), "lph", g.getString("p"), "isdlcorp", empty(vc.getString("name")) ? "0" : "1",
                "dlcorpna", vc.getString("name"), "vno", v.getString("no"), "vlna", modelName(VEHICLE_LENGTHS, v.getString("length")),
                "vtna", modelName(VEHICLE_TYPES, v.getString("type")), "coordrna", w != null ? w.getString("cn") : nz(carrier.getString("name")),
                "coordrph", w != null ? w.getString("p") : nz(carrier.getString("phone")), "dldrna", d.getString("name"), "dldrph", d.getString("phone"),
                "cpst", "" + o.getIntValue("cpst"));
        if (forCarrier) out.put("isev", "" + o.getIntValue("isev"));
        else out.putAll(row("rid", o.getString("id"), "rvs", o.getString("rvs"), "status", o.getString("status")));
        return out;
    }

    private JSONObject mine(Req r, String key) {
        JSONObject o = find(s.orders, r.p(key));
        if (o == null || o.getIntValue("corp") != r.corp()) throw new Fail("订单不存在");
        return o;
    }

    private void change(JSONObject o, String status) {
        o.put("status", status);
        o.put("etm", System.currentTimeMillis());
        o.put("rvs", o.getIntValue("rvs") + 1);
        s.market.touch(s.vehicles.get(o.getIntValue("vehicle")));
    }

    private Object confirm(Req r) {
        JSONObject o = mine(r, "oid");
        if (!running(o)) throw new Fail("订单已结束");
        int score = r.i("score", 0);
        if (score < 1 || score > 5) throw new Fail("请为承运方评分");
        o.put("score", score);
        o.put("msg", r.p("msg", ""));
        change(o, "3");
        return "";
    }

    private Object stop(Req r) {
        JSONObject o = mine(r, "id");
        if (!running(o)) throw new Fail("订单已结束");
        if (r.i("rversion", -1) != o.getIntValue("rvs")) throw new Fail("订单状态已变化，请刷新后重试");
        if (empty(r.p("rk"))) throw new Fail("请填写终止原因");
        o.put("stopReason", r.p("rk"));
        change(o, "6");
        return "";
    }

    private Object complain(Req r) {
        JSONObject o = find(s.orders, r.p("id"));
        if (o == null || ("3".equals(r.p("usertype")) ? o.getIntValue("vcorp") : o.getIntValue("corp")) != r.corp()) throw new Fail("订单不存在");
        if (empty(r.p("rk"))) throw new Fail("请填写投诉内容");
        if (o.getIntValue("cpst") == 2) throw new Fail("该订单的投诉正在处理中");
        JSONObject c = s.add(s.complaints, row("order", o.getIntValue("id"), "user", r.user.getIntValue("id"), "rk", r.p("rk"), "type", r.p("type", "1"),
                "usertype", r.p("usertype", "1"), "status", 2, "time", System.currentTimeMillis()));
        o.put("cpst", 2);
        o.put("cid", c.getIntValue("id"));
        o.put("rvs", o.getIntValue("rvs") + 1);
        return "";
    }

    private Object review(Req r) {
        JSONObject o = find(s.orders, r.p("id"));
        if (o == null || o.getIntValue("vcorp") != r.corp()) throw new Fail("订单不存在");
        if (o.getIntValue("isev") == 1) throw new Fail("该订单已评价");
        int score = r.i("score", 0);
        if (score < 1 || score > 5) throw new Fail("请为货主评分");
        o.put("rscore", score);
        o.put("rmsg", r.p("message", ""));
        o.put("isev", 1);
        return "";
    }

    private Object vehicleOrders(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : newestFirst(s.orders.values()))
            if (o.getIntValue("vcorp") == r.corp())
                out.add(row("oid", o.getString("id"), "shipno", o.getString("shipno"), "price", o.getString("prc"), "fc", s.cityName(o.getString("fc")),
                        "tc", s.cityName(o.getString("tc")), "vno", s.vehicles.get(o.getIntValue("vehicle")).getString("no"),
                        "stm", time(o.getLongValue("stm"), "yyyy-MM-dd HH:mm"), "etm", time(o.getLongValue("etm"), "yyyy-MM-dd HH:mm"), "status", o.getString("status"),
                        "cid", o.getIntValue("cid") > 0 ? o.getString("cid") : "", "cstatus", "" + o.getIntValue("cpst"), "isev", "" + o.getIntValue("isev")));
        return page(out, r.i("idx", 1), 15);
    }

    private Object track(Req r) {
        JSONObject o = null;
        for (JSONObject x : s.orders.values()) if (x.getString("shipno").equals(r.p("shipno", ""))) o = x;
        if (r.user == null) throw new Fail("登录已失效，请重新登录");
        if (o == null || o.getIntValue("corp") != r.corp() && o.getIntValue("vcorp") != r.corp()) throw new Fail("运单不存在");
        String st = o.getString("status");
        return "<html><head><meta charset=\"utf-8\"><title>查看轨迹</title></head><body><h3>运单 " + o.getString("shipno") + "</h3><p>"
                + s.cityName(o.getString("fc")) + " → " + s.cityName(o.getString("tc")) + "</p><p>车辆：" + s.vehicles.get(o.getIntValue("vehicle")).getString("no")
                + "</p><ul><li>" + time(o.getLongValue("stm"), "yyyy-MM-dd HH:mm") + " 已派车</li>"
                + (running(o) ? "" : "<li>" + time(o.getLongValue("etm"), "yyyy-MM-dd HH:mm") + ("3".equals(st) ? " 已签收" : " 已终止") + "</li>")
                + "</ul></body></html>";
    }
}
