// Stand-in for the app's backend server (cannot be had): loading plans (publish, list, details,
// cancel, history), vehicle dispatching and the waybills it creates.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.*;

class Plans {
    private final BackendServer s;

    Plans(BackendServer s) {
        this.s = s;
        s.on("/Loading/AddLoadingPlant", 'N', true, this::add);
        s.on("/Loading/GetLoadingList", 'N', true, r -> list(r, false));
        s.on("/Order/GetOrderHistoryList", 'N', true, r -> list(r, true));
        s.on("/Loading/GetLoading", 'N', true, this::detail);
        s.on("/Loading/CancelLoading", 'N', true, this::cancel);
        s.on("/Loading/Dispatching", 'N', true, this::dispatch);
        s.on("/Order/GetOrderList", 'N', true, this::waybills);
        s.on("/Page/OrderDetailPage", 'H', false, this::detailPage);
    }

    static long parseTime(String t) {
        if (empty(t)) return -1;
        Matcher m = Pattern.compile("/Date\\((\\d+)").matcher(t);
        if (m.find()) return Long.parseLong(m.group(1));
        for (String f : new String[]{"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"})
            try { SimpleDateFormat d = new SimpleDateFormat(f); d.setLenient(false); return d.parse(t.trim()).getTime(); } catch (Exception ignored) { }
        return -1;
    }

    private String corpName(Object id) { JSONObject c = find(s.corps, id); return c == null ? "" : c.getString("name"); }

    private boolean visible(JSONObject p, Req r) { return p.getIntValue("corp") == r.corp() || num(p.get("CorpId"), 0) == r.corp(); }

    private boolean canDispatch(JSONObject p, Req r) {
        return !p.getBooleanValue("cancelled") && p.getIntValue("waybill") == 0
                && (p.getIntValue("corp") == r.corp() || p.getIntValue("Type") == 1 && num(p.get("CorpId"), 0) == r.corp());
    }

    private boolean canCancel(JSONObject p, Req r) {
        return !p.getBooleanValue("cancelled") && p.getIntValue("waybill") == 0 && p.getIntValue("corp") == r.corp();
    }

    private JSONArray stops(JSONObject p) { return p.getJSONArray("stops"); }

    private String endCity(JSONObject p, boolean from) {
        JSONArray st = stops(p);
        JSONObject a = st.getJSONObject(from ? 0 : st.size() - 1);
        return empty(a.getString("CityName")) ? s.cityName(p.getString(from ? "FromCityId" : "ToCityId")) : a.getString("CityName");
    }

    private Object add(Req r) {
        Map<String, Object> m = (Map<String, Object>) get(r.json, "LoadingMode");
        List<Object> list = Accounts.images(get(r.json, "LoadingCustomerList"));
        if (m == null) throw new Fail("计划信息不完整");
        int type = num(get(m, "Type"), 0);
        if (type != 1 && type != 2) throw new Fail("计划类型不正确");
        if (list.size() < 2) throw new Fail("请选择装货点和卸货点");
        if (empty(str(m, "GoodsName"))) throw new Fail("请选择货物名称");
        long dt = parseTime(str(m, "DeliveryTime"));
        if (dt < 0) throw new Fail("装货时间格式不正确");
        if (!empty(str(m, "CorpId")) && find(s.corps, str(m, "CorpId")) == null) throw new Fail(type == 1 ? "承运商不存在" : "客户不存在");
        JSONArray stops = new JSONArray();
        for (Object o : list) {
            Map<String, Object> st = (Map<String, Object>) o;
            JSONObject a = find(s.addresses, str(st, "CustomerId"));
            if (a == null || a.getIntValue("corp") != r.corp()) throw new Fail("装卸货地址不存在，请重新选择");
            stops.add(row("Sn", num(get(st, "Sn"), stops.size() + 1), "CustomerId", a.getIntValue("id"), "CustomerType", num(get(st, "CustomerType"), 0),
                    "CityId", num(a.get("cityId"), 0), "CityName", a.getString("cityName"), "Address", a.getString("address"),
                    "ContactName", a.getString("contactName"), "ContactPhone", a.getString("contactPhone")));
        }
        JSONObject p = row("corp", r.corp(), "user", r.user.getIntValue("id"), "Type", type, "dtime", dt, "stops", stops, "created", System.currentTimeMillis());
        for (String k : new String[]{"VehicleLength", "VehicleType", "TimeLine", "FromCityId", "ToCityId", "GoodsName", "TotalWeight", "TotalVolume",
                "Price", "CorpId", "ContactName", "ContactPhone", "Remark"}) p.put(k, str(m, k));
        s.add(s.plans, p);
        return env("s", 1, "m", "发布成功", "Status", 1, "Message", "发布成功");
    }

    private JSONObject sheet(JSONObject p, Req r) {
        int loads = 0, unloads = 0;
        for (Object o : stops(p)) if (((JSONObject) o).getIntValue("CustomerType") == 0) loads++; else unloads++;
        long dt = p.getLongValue("dtime");
        int hours = num(p.get("TimeLine"), 0);
        String price = empty(p.getString("Price")) ? "" : "¥" + p.getString("Price");
        boolean mine = p.getIntValue("corp") == r.corp();
        return row("Line", endCity(p, true) + "-" + endCity(p, false), "DischargeType", loads + "装" + unloads + "卸",
                "CreateTime", time(p.getLongValue("created"), "yyyy-MM-dd HH:mm"), "CorpId", mine ? p.getString("CorpId") : p.getString("corp"),
                "CorpName", corpName(mine ? p.get("CorpId") : p.get("corp")), "LoadingId", p.getIntValue("id"), "Price", price,
                "DeliveryTime", time(dt, "yyyy-MM-dd HH:mm"), "TotalVolume", p.getString("TotalVolume"), "TotalWeight", p.getString("TotalWeight"),
                "GoodsName", p.getString("GoodsName"), "DepartTime", time(dt, "MM-dd HH:mm"),
                "ArriveTime", hours > 0 ? time(dt + hours * 3600_000L, "MM-dd HH:mm") : "", "FromCityName", endCity(p, true), "ToCityName", endCity(p, false),
                "VehicleTypeName", modelName(VEHICLE_TYPES, p.getString("VehicleType")), "VehicleLength", modelName(VEHICLE_LENGTHS, p.getString("VehicleLength")),
                "Status", p.getBooleanValue("cancelled") ? 2 : p.getIntValue("waybill") > 0 ? 1 : 0, "LoadingNo", "ZH" + p.getString("id"),
                "PlanNo", "JH" + time(p.getLongValue("created"), "yyyyMMdd") + p.getString("id"), "Type", p.getIntValue("Type"),
                "AssignId", p.getIntValue("id"), "IsDispatching", canDispatch(p, r) ? 1 : 0, "IsCancel", canCancel(p, r) ? 1 : 0,
                "TimeLine", p.getString("TimeLine"));
    }

    private Object list(Req r, boolean history) {
        List<JSONObject> out = new ArrayList<>();
        String month = r.p("Date", ""), type = r.p("type", "");
        for (JSONObject p : newestFirst(s.plans.values())) {
            if (!visible(p, r)) continue;
            if (history ? !month.isEmpty() && !time(p.getLongValue("created"), "yyyy-MM").equals(month) || !any(type) && !type.equals(p.getString("Type"))
                    : p.getBooleanValue("cancelled") || !s.cityMatch(r.p("FromCityId", ""), p.getString("FromCityId"), endCity(p, true))
                    || !s.cityMatch(r.p("ToCityId", ""), p.getString("ToCityId"), endCity(p, false))
                    || !any(r.p("VehicleType")) && !r.p("VehicleType").trim().equals(p.getString("VehicleType"))
                    || !any(r.p("VechicleLenght")) && !r.p("VechicleLenght").trim().equals(p.getString("VehicleLength"))) continue;
            out.add(sheet(p, r));
        }
        if (!history && out.isEmpty() && r.i("PageIndex", 1) <= 1) throw new Fail("没有查到货源");
        return page(out, r.i("PageIndex", 1), r.i("PageSize", 15));
    }

    private JSONObject plan(Req r, String key) {
        JSONObject p = find(s.plans, r.p(key));
        if (p == null || !visible(p, r)) throw new Fail("计划不存在");
        return p;
    }

    private Object detail(Req r) {
        JSONObject p = plan(r, "AssignId");
        boolean carrier = p.getIntValue("Type") == 1;
        String other = p.getString("CorpId"), self = p.getString("corp");
        JSONObject mode = row("CustomerName", corpName(carrier ? self : other), "CarrierId", carrier ? other : self,
                "CarrierName", corpName(carrier ? other : self), "Type", p.getIntValue("Type"), "VehicleLength", p.getString("VehicleLength"),
                "VehicleType", p.getString("VehicleType"), "VehicleTypeName", modelName(VEHICLE_TYPES, p.getString("VehicleType")),
                "TimeLine", p.getString("TimeLine"), "DeliveryTime", "/Date(" + p.getLongValue("dtime") + ")/",
                "FromCityId", num(p.get("FromCityId"), 0), "ToCityId", num(p.get("ToCityId"), 0), "GoodsName", p.getString("GoodsName"),
                "TotalWeight", p.getString("TotalWeight"), "TotalVolume", p.getString("TotalVolume"), "Price", p.getString("Price"),
                "CorpId", num(carrier ? self : other, 0), "CorpName", corpName(carrier ? self : other), "ContactName", p.getString("ContactName"),
                "ContactPhone", p.getString("ContactPhone"), "Remark", p.getString("Remark"));
        return row("LoadingMode", mode, "LoadingCustomerList", stops(p));
    }

    private Object cancel(Req r) {
        JSONObject p = plan(r, "LoadingId");
        if (!canCancel(p, r)) throw new Fail(p.getBooleanValue("cancelled") ? "该计划已取消" : p.getIntValue("waybill") > 0 ? "该计划已派车，不能取消" : "无权取消该计划");
        p.put("cancelled", true);
        return env("s", 1, "m", "已取消发布", "Status", 1, "Message", "已取消发布");
    }

    private JSONObject ownVehicle(Req r, String id, boolean hanging) {
        JSONObject v = find(s.vehicles, id);
        if (v == null || v.getIntValue("corp") != r.corp()) throw new Fail(hanging ? "挂车不存在" : "车辆不存在");
        if (Market.hanging(v) != hanging) throw new Fail(hanging ? "所选车辆不是挂车" : "请选择车头车辆");
        return v;
    }

    private Object dispatch(Req r) {
        JSONObject p = plan(r, "LoadingId");
        if (!canDispatch(p, r)) throw new Fail("该计划当前不能派车");
        JSONObject v = ownVehicle(r, r.p("VehicleId"), false), hook = r.i("IsVehicleHook", 0) == 1 ? ownVehicle(r, r.p("VehicleHookId"), true) : null;
        if (s.market.driver(v) == null) throw new Fail("该车辆未指定主驾司机");
        JSONObject w = row("plan", p.getIntValue("id"), "corp", r.corp(), "vehicle", v.getIntValue("id"), "hook", hook == null ? 0 : hook.getIntValue("id"),
                "status", 0, "created", System.currentTimeMillis());
        for (String k : new String[]{"SendMoney", "ToPayment", "ReceiptMoney", "SendOilCard", "OilPayment"}) {
            String a = r.p(k, "0");
            if (!a.matches("\\d+(\\.\\d+)?")) throw new Fail("金额格式不正确");
            w.put(k, a);
        }
        long dt = parseTime(r.p("DeliveryTime"));
        w.put("dtime", dt < 0 ? p.getLongValue("dtime") : dt);
        s.add(s.waybills, w);
        w.put("no", "YD" + now("yyyyMMdd") + w.getString("id"));
        p.put("waybill", w.getIntValue("id"));
        v.put("vstatus", 2);
        if (hook != null) hook.put("vstatus", 2);
        return env("s", 1, "m", "派车成功", "Status", 1, "Message", "派车成功");
    }

    private Object waybills(Req r) {
        int tab = r.i("Status", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : newestFirst(s.waybills.values())) {
            JSONObject p = s.plans.get(w.getIntValue("plan")), v = s.vehicles.get(w.getIntValue("vehicle"));
            int st = w.getIntValue("status");
            boolean done = st == 20 || st == 21, stopped = st >= 4 && st <= 6;
            if (w.getIntValue("corp") != r.corp() && !visible(p, r) || tab == 1 && (done || stopped) || tab == 2 && !done) continue;
            JSONArray lc = new JSONArray();
            for (Object o : stops(p))
                lc.add(row("StartTime", "", "EndTime", "", "Svad", 0, "Evad", 0, "Start", lc.isEmpty() && st == 0 ? 1 : 0, "End", 0,
                        "CityName", ((JSONObject) o).getString("CityName"), "Address", ((JSONObject) o).getString("Address")));
            out.add(row("OrderId", w.getString("id"), "OrderNo", w.getString("no"), "CorpName", corpName(p.getIntValue("corp") == r.corp() ? p.get("CorpId") : p.get("corp")),
                    "FromCityName", endCity(p, true), "ToCityName", endCity(p, false), "VehicleNo", v.getString("no"),
                    "DeliveryTime", time(w.getLongValue("dtime"), "yyyy-MM-dd HH:mm"), "OrderStatus", "" + st, "LoadingCustomerList", lc));
        }
        return page(out, r.i("PageIndex", 1), r.i("PageSize", 15));
    }

    private Object detailPage(Req r) {
        if (r.user == null) throw new Fail("登录已失效，请重新登录");
        JSONObject w = find(s.waybills, r.p("OrderId"));
        JSONObject p = w == null ? null : s.plans.get(w.getIntValue("plan"));
        if (p == null || w.getIntValue("corp") != r.corp() && !visible(p, r)) throw new Fail("运单不存在");
        JSONObject v = s.vehicles.get(w.getIntValue("vehicle")), d = s.market.driver(v);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>运单详情</title></head><body><h3>运单 ")
                .append(w.getString("no")).append("</h3><p>").append(endCity(p, true)).append(" → ").append(endCity(p, false))
                .append("</p><p>货物：").append(p.getString("GoodsName")).append(" ").append(p.getString("TotalWeight")).append("吨 ")
                .append(p.getString("TotalVolume")).append("方</p><p>车辆：").append(v.getString("no")).append(" 司机：")
                .append(d == null ? "" : d.getString("name") + " " + d.getString("phone")).append("</p><p>装货时间：")
                .append(time(w.getLongValue("dtime"), "yyyy-MM-dd HH:mm")).append("</p><p>运费：").append(w.getString("SendMoney"))
                .append(" 到付：").append(w.getString("ToPayment")).append(" 回单付：").append(w.getString("ReceiptMoney")).append("</p><ol>");
        for (Object o : stops(p))
            b.append("<li>").append(((JSONObject) o).getIntValue("CustomerType") == 0 ? "装货 " : "卸货 ").append(((JSONObject) o).getString("CityName"))
                    .append(" ").append(((JSONObject) o).getString("Address")).append("</li>");
        return b.append("</ol></body></html>").toString();
    }
}
