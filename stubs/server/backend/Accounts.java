// Stand-in for the app's backend server (cannot be had): accounts, verify codes, session, company
// verification, OCR-style card reads, uploads, base config, reference lists, feedback, partner
// companies and the address book.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.*;
import static java.nio.charset.StandardCharsets.UTF_8;

class Accounts {
    private final BackendServer s;
    private int latestVc = 1;

    Accounts(BackendServer s) {
        this.s = s;
        s.on("/Home/GetVerifyCode", 'L', false, this::verifyCode);
        s.on("/Acct/Regist", 'L', false, this::register);
        s.on("/Acct/Login", 'N', false, this::login);
        s.on("/Acct/FindPwd", 'L', false, this::findPwd);
        s.on("/User/ResettingPwd", 'N', true, this::resetPwd);
        s.on("/User/GetUser", 'N', true, r -> userModel(r.user));
        s.on("/My/MyInfo", 'L', true, this::myInfo);
        s.on("/Acct/GetAuthenticate", 'N', true, r -> row("User", authUser(r.user), "Corp", authCorp(corp(r.user))));
        s.on("/Acct/CompanyAuthenticate", 'N', true, this::authenticate);
        s.on("/User/GetIdCard", 'N', true, r -> ocr(r, "id"));
        s.on("/Corp/GetCorpBusinessLicence", 'N', true, r -> ocr(r, "corp"));
        s.on("/Vehicle/GetVehicleLicense", 'N', true, r -> ocr(r, "vehicle"));
        s.on("/home/appUpload", 'R', false, this::upload);
        s.on("/home/CorpAppUpload", 'R', false, this::upload);
        s.on("/My/SaveLicenseImg", 'L', true, this::saveLicence);
        s.on("/Home/GetBaseInfo", 'L', false, this::baseInfo);
        s.on("/Public/GetGoodsList", 'N', true, r -> Arrays.asList(GOODS));
        s.on("/Public/GetVehicleTypeList", 'N', true, r -> row("VehicleTypeList", VEHICLE_TYPES, "VehicleLengthList", VEHICLE_LENGTHS));
        s.on("/Vehicle/GetVehicleStructureList", 'N', true, r -> STRUCTURES);
        s.on("/Vehicle/GetVehicleJoinTypeList", 'N', true, r -> JOIN_TYPES);
        s.on("/Public/OpinionTickling", 'N', true, this::feedback);
        s.on("/Corp/GetCorpList", 'N', true, this::corpList);
        s.on("/Corp/GetDefaultCorp", 'N', true, this::defaultCorp);
        s.on("/Public/AddOrEditCustomer", 'N', true, this::saveAddress);
        s.on("/Public/GetCustomerList", 'N', true, this::addressList);
    }

    JSONObject corp(JSONObject u) { return s.corps.get(u.getIntValue("corp")); }

    private JSONObject byPhone(String p) {
        for (JSONObject u : s.users.values()) if (u.getString("phone").equals(p)) return u;
        return null;
    }

    private Object verifyCode(Req r) {
        String p = r.p("p", ""), tp = r.p("tp", "1");
        if (!phoneOk(p)) throw new Fail("请输入正确的手机号");
        if ("1".equals(tp) && byPhone(p) != null) throw new Fail("该手机号已注册，请直接登录");
        if ("2".equals(tp) && byPhone(p) == null) throw new Fail("该手机号尚未注册");
        String[] old = s.codes.get(p + "|" + tp);
        if (old != null && System.currentTimeMillis() - Long.parseLong(old[1]) < 30_000) throw new Fail("验证码发送过于频繁，请稍后再试");
        String code = String.format("%06d", new Random().nextInt(1_000_000));
        s.codes.put(p + "|" + tp, new String[]{code, "" + System.currentTimeMillis()});
        System.out.println("[backend] verify code for " + p + " (tp " + tp + "): " + code);
        return env("s", "1", "m", "验证码已发送", "d", "");
    }

    private void checkCode(String p, String tp, String c) {
        String[] e = s.codes.get(p + "|" + tp);
        if (e == null || System.currentTimeMillis() - Long.parseLong(e[1]) > 600_000) throw new Fail("请先获取验证码");
        if (!e[0].equals(nz(c).trim())) throw new Fail("验证码错误");
        s.codes.remove(p + "|" + tp);
    }

    private Object register(Req r) {
        String p = r.p("p", ""), pwd = r.p("pwd", "");
        if (!phoneOk(p)) throw new Fail("请输入正确的手机号");
        if (empty(pwd)) throw new Fail("请输入密码");
        if (byPhone(p) != null) throw new Fail("该手机号已注册，请直接登录");
        checkCode(p, "1", r.p("c"));
        JSONObject c = s.add(s.corps, row("name", "", "status", 0, "created", System.currentTimeMillis()));
        s.add(s.users, row("phone", p, "pwd", pwd, "tk", "", "corp", c.getIntValue("id"), "name", "", "idcard", "", "status", 0,
                "created", System.currentTimeMillis()));
        return env("s", "1", "m", "注册成功", "d", "");
    }

    private Object login(Req r) {
        JSONObject u = byPhone(r.p("p", ""));
        if (u == null || !u.getString("pwd").equalsIgnoreCase(r.p("pwd", "")))
            return env("s", 0, "m", "手机号或密码错误", "Status", 0, "Message", "手机号或密码错误");
        u.put("tk", UUID.randomUUID().toString().replace("-", ""));
        return env("s", 1, "m", "登录成功", "Status", 1, "Message", "登录成功", "d", row("corpId", u.getIntValue("corp"), "tk", u.getString("tk"),
                "auth", corp(u).getIntValue("status") == 2 ? 1 : 0, "ise6", 0, "userid", u.getIntValue("id")));
    }

    private Object findPwd(Req r) {
        String p = r.p("p", ""), pwd = r.p("pwd", "");
        JSONObject u = byPhone(p);
        if (u == null) throw new Fail("该手机号尚未注册");
        if (empty(pwd)) throw new Fail("请输入新密码");
        checkCode(p, "2", r.p("c"));
        u.put("pwd", pwd);
        u.put("tk", "");
        return env("s", "1", "m", "密码修改成功", "d", "");
    }

    private Object resetPwd(Req r) {
        if (!r.user.getString("pwd").equalsIgnoreCase(r.p("OldPwd", ""))) throw new Fail("原密码错误");
        if (empty(r.p("NewPwd"))) throw new Fail("请输入新密码");
        r.user.put("pwd", r.p("NewPwd").trim());
        r.user.put("tk", "");
        return env("s", 1, "m", "密码修改成功", "Status", 1, "Message", "密码修改成功");
    }

    JSONObject userModel(JSONObject u) {
        JSONObject c = corp(u);
        return row("UserId", u.getString("id"), "UserName", u.getString("name"), "IsMain", 1, "SourceType", 1,
                "ImagePath", s.imgPath(u.getIntValue(u.getIntValue("face") > 0 ? "face" : "img")), "UserStatus", u.getIntValue("status"),
                "UserStatusStr", statusStr(u.getIntValue("status")), "CorpStatus", c.getIntValue("status"),
                "CorpStatusStr", statusStr(c.getIntValue("status")), "Phone", u.getString("phone"), "Act", u.getString("phone"), "corpId", c.getString("id"));
    }

    private Object myInfo(Req r) {
        JSONObject u = r.user, c = corp(u);
        int n = 0, sum = 0, cnt = 0;
        for (JSONObject o : s.orders.values()) {
            if (o.getIntValue("corp") == c.getIntValue("id")) { n++; if (o.containsKey("rscore")) { sum += o.getIntValue("rscore"); cnt++; } }
            if (o.getIntValue("vcorp") == c.getIntValue("id") && o.containsKey("score")) { sum += o.getIntValue("score"); cnt++; }
        }
        return row("cna", c.getString("name"), "una", empty(u.getString("name")) ? u.getString("phone") : u.getString("name"),
                "addr", nz(u.getString("address")), "order", "" + n, "avg", String.format(Locale.US, "%.1f", cnt == 0 ? 0.0 : (double) sum / cnt),
                "pic", s.imgPath(u.getIntValue(u.getIntValue("face") > 0 ? "face" : "img")), "auth", c.getIntValue("status") == 2 ? "1" : "0",
                "caddr", nz(c.getString("address")));
    }

    private JSONObject authUser(JSONObject u) {
        return row("Status", u.getIntValue("status"), "StatusStr", statusStr(u.getIntValue("status")), "Remark", nz(u.getString("remark")),
                "UserName", u.getString("name"), "IdCard", u.getString("idcard"), "Birthday", nz(u.getString("birthday")),
                "Gender", nz(u.getString("gender")), "Address", nz(u.getString("address")), "Nation", nz(u.getString("nation")),
                "ImagePath", s.imgPath(u.getIntValue("img")), "ImageId", u.getIntValue("img") > 0 ? u.getString("img") : "");
    }

    private JSONObject authCorp(JSONObject c) {
        return row("Status", c.getIntValue("status"), "StatusStr", statusStr(c.getIntValue("status")), "Remark", nz(c.getString("remark")),
                "CorpName", c.getString("name"), "OrgCode", nz(c.getString("orgCode")), "Address", nz(c.getString("address")),
                "Corporation", nz(c.getString("corporation")), "CorpNumber", nz(c.getString("number")),
                "ExpirationDate", nz(c.getString("expiration")), "ImagePath", s.imgPath(c.getIntValue("img")),
                "ImageId", c.getIntValue("img") > 0 ? c.getString("img") : "");
    }

    /** The back office's review of a submitted verification: complete, consistent data passes (2); otherwise it is rejected (3) with the reason. */
    void review(JSONObject u, JSONObject c) {
        List<String> um = new ArrayList<>(), cm = new ArrayList<>();
        if (u.getIntValue("img") == 0) um.add("身份证照片");
        if (!nz(u.getString("idcard")).matches("\\d{15}|\\d{17}[\\dXx]")) um.add("身份证号码");
        if (empty(u.getString("name"))) um.add("姓名");
        if (c.getIntValue("img") == 0) cm.add("营业执照照片");
        if (empty(c.getString("name"))) cm.add("企业名称");
        if (empty(c.getString("orgCode"))) cm.add("统一社会信用代码");
        u.put("status", um.isEmpty() ? 2 : 3);
        u.put("remark", um.isEmpty() ? "" : "资料缺失或有误：" + String.join("、", um));
        c.put("status", cm.isEmpty() && um.isEmpty() ? 2 : 3);
        c.put("remark", cm.isEmpty() ? (um.isEmpty() ? "" : "个人认证未通过") : "资料缺失或有误：" + String.join("、", cm));
    }

    private Object authenticate(Req r) {
        Map<String, Object> ju = (Map<String, Object>) get(r.json, "User"), jc = (Map<String, Object>) get(r.json, "Corp");
        if (ju == null || jc == null) throw new Fail("认证资料不完整");
        if (empty(str(ju, "UserName")) || empty(str(ju, "IdCard"))) throw new Fail("请填写姓名和身份证号码");
        if (empty(str(jc, "CorpName"))) throw new Fail("请填写企业名称");
        JSONObject u = r.user, c = corp(u);
        for (String[] k : new String[][]{{"name", "UserName"}, {"idcard", "IdCard"}, {"birthday", "Birthday"}, {"gender", "Gender"},
                {"address", "Address"}, {"nation", "Nation"}}) u.put(k[0], str(ju, k[1]));
        for (String[] k : new String[][]{{"name", "CorpName"}, {"orgCode", "OrgCode"}, {"address", "Address"}, {"corporation", "Corporation"},
                {"number", "CorpNumber"}, {"expiration", "ExpirationDate"}}) c.put(k[0], str(jc, k[1]));
        for (Object o : images(get(ju, "Image"))) {
            Map<String, Object> im = (Map<String, Object>) o;
            int id = s.imgId(str(im, "Id"), str(im, "ImagePath"));
            if ("41".equals(str(im, "Type"))) u.put("img", id);
            if ("121".equals(str(im, "Type"))) u.put("face", id);
        }
        for (Object o : images(get(jc, "Image")))
            if ("61".equals(str((Map<String, Object>) o, "Type"))) c.put("img", s.imgId(str((Map<String, Object>) o, "Id"), str((Map<String, Object>) o, "ImagePath")));
        for (JSONObject o : new JSONObject[]{u, c}) {
            o.put("status", 1);
            o.put("remark", "");
        }
        return env("s", 1, "m", "提交成功", "Status", 1, "Message", "提交成功");
    }

    static List<Object> images(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    /** OCR-style read: fields come from the record that registered this image, else from text fields carried inside the upload. */
    private Object ocr(Req r, String kind) {
        int id = s.imgId(r.p("PhotoId"), r.p("ImagePath"));
        if (id == 0) throw new Fail("图片不存在，请重新上传");
        JSONObject d = new JSONObject(true);
        for (JSONObject u : s.users.values())
            if ("id".equals(kind) && u.getIntValue("img") == id) idFields(d, u.getString("name"), u.getString("idcard"), u.getString("gender"),
                    u.getString("address"), u.getString("nation"));
        for (JSONObject c : s.corps.values())
            if ("corp".equals(kind) && c.getIntValue("img") == id) d.putAll(row("CorpName", c.getString("name"), "OrgCode", c.getString("orgCode"),
                    "Address", c.getString("address"), "ExpirationDate", c.getString("expiration"), "CorpNumber", c.getString("number"),
                    "Corporation", c.getString("corporation")));
        for (JSONObject v : s.vehicles.values()) if ("vehicle".equals(kind) && hasImage(v, "11", id)) d.put("VehicleNo", v.getString("no"));
        for (JSONObject dr : s.drivers.values())
            if ("id".equals(kind) && hasImage(dr, "41", id)) idFields(d, dr.getString("name"), dr.getString("idcard"), "", "", "");
        if (d.isEmpty()) {
            Matcher m = Pattern.compile("(Name|Idnumber|Gender|Nation|Addr|Address|Brithday|Birthday|CorpName|OrgCode|Corporation|CorpNumber|ExpirationDate|VehicleNo|Owner)[=:]([^;\\r\\n\\u0000]{1,80})")
                    .matcher(printed(s.images.get(id)));
            while (m.find()) d.put(m.group(1).replace("Birthday", "Brithday"), m.group(2).trim());
            if (d.containsKey("Address")) d.putIfAbsent("Addr", d.getString("Address"));
            if (d.containsKey("Addr")) d.putIfAbsent("Address", d.getString("Addr"));
            if (d.containsKey("Idnumber")) idFields(d, d.getString("Name"), d.getString("Idnumber"), d.getString("Gender"), d.getString("Addr"), d.getString("Nation"));
        }
        if (d.getString("id".equals(kind) ? "Idnumber" : "corp".equals(kind) ? "CorpName" : "VehicleNo") == null)
            throw new Fail("id".equals(kind) ? "未能识别身份证，请重新拍摄" : "corp".equals(kind) ? "未能识别营业执照，请重新拍摄" : "未能识别行驶证，请重新拍摄");
        return d;
    }

    /** The text on a photographed card: the bytes themselves, then a code printed on the picture in 8x8 cells
     *  (dark = 1, row by row, UTF-8 bytes up to a zero byte), which outlives the app's re-compression of the photo. */
    static String printed(byte[] b) {
        String t = new String(b, UTF_8);
        try {
            java.awt.image.BufferedImage im = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int cols = im.getWidth() / 8, n = cols * (im.getHeight() / 8);
            for (int i = 0, v = 0; i < n; i++) {
                v = v << 1 | ((im.getRGB(i % cols * 8 + 4, i / cols * 8 + 4) & 0xff) < 128 ? 1 : 0);
                if (i % 8 == 7) { if (v == 0) break; out.write(v); v = 0; }
            }
            t += ";" + new String(out.toByteArray(), UTF_8);
        } catch (Exception noPicture) { }
        return t;
    }

    static boolean hasImage(JSONObject o, String type, int id) {
        for (Object im : images(o.get("images")))
            if (type.equals(str((Map<String, Object>) im, "type")) && ((Map<String, Object>) im).get("img").equals(id)) return true;
        return false;
    }

    /** ID-card fields; birthday and gender are derived from an 18-digit number as on the card. */
    private static void idFields(JSONObject d, String name, String no, String gender, String addr, String nation) {
        no = nz(no);
        d.put("Name", nz(name));
        d.put("Idnumber", no);
        if (no.length() == 18) {
            d.put("BYear", no.substring(6, 10));
            d.put("BMonth", no.substring(10, 12));
            d.put("BDay", no.substring(12, 14));
            d.put("Brithday", no.substring(6, 10) + "-" + no.substring(10, 12) + "-" + no.substring(12, 14));
            if (empty(gender)) gender = (no.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        }
        d.put("Gender", nz(gender));
        d.put("Addr", nz(addr));
        d.put("Address", nz(addr));
        d.put("Nation", empty(nation) ? "" : nation);
    }

    private Object upload(Req r) {
        byte[] b = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (b == null || b.length == 0) return env("s", 0, "Status", 0, "m", "未收到图片", "Message", "未收到图片");
        int id = s.saveImage(b, r.user);
        return env("s", 1, "Status", 1, "m", "", "Message", "", "photoID", id, "imgurl", s.imgUrl(id));
    }

    private Object saveLicence(Req r) {
        String[] p = r.p("imginfo", "").split(",", 3);
        int id = p.length == 3 && "61".equals(p[1]) ? s.imgId(p[0], p[2]) : 0;
        if (id == 0) throw new Fail("营业执照图片无效，请重新上传");
        corp(r.user).put("img", id);
        review(r.user, corp(r.user));
        return "";
    }

    private Object baseInfo(Req r) {
        latestVc = Math.max(latestVc, r.i("v", 1));
        JSONArray pics = new JSONArray();
        pics.add(row("url", s.imgPath(1), "hoplink", "", "hoptitle", ""));
        pics.add(row("url", s.imgPath(2), "hoplink", s.url() + "/Share/GuranteeAdvertisment", "hoptitle", "放空赔付"));
        return row("cv", latestVc, "gevan", EVALS_GOODS, "vevan", EVALS_CAR, "spicurl", s.imgPath(3), "lgpics", pics,
                "comrk", "1. 运单跟踪更及时\n2. 修复已知问题", "durl", s.url() + "/download/enterprise.apk", "isqrshow", "0", "conph", "4000000000",
                "dlst", row("pgdlst", "专线直达，价格透明", "pvdlst", "专线回程车，优先装货", "cgdlst", "专线货源，运价优惠", "cvdlst", "专线车辆，准时发车"),
                "androidpatch", s.patch);
    }

    static final JSONArray EVALS_GOODS = evals("货源真实", "价格合理", "联系不上", "货已走", "信息虚假");
    static final JSONArray EVALS_CAR = evals("车辆真实", "服务很好", "联系不上", "信息虚假");

    private static JSONArray evals(String... t) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < t.length; i++) a.add(row("evaid", "" + (i + 1), "evacon", t[i]));
        return a;
    }

    private Object feedback(Req r) {
        if (empty(r.p("Remark"))) throw new Fail("请填写反馈内容");
        s.add(s.feedback, row("user", r.user.getIntValue("id"), "remark", r.p("Remark"), "phone", r.p("Phone", ""), "time", System.currentTimeMillis()));
        return env("s", 1, "m", "提交成功", "Status", 1, "Message", "感谢您的反馈");
    }

    /** Plan use per partner company (plan id of the last use), for plans of this type by the caller's company. */
    private Map<Integer, Integer> used(Req r, int planType) {
        Map<Integer, Integer> used = new HashMap<>();
        for (JSONObject p : s.plans.values())
            if (p.getIntValue("corp") == r.corp() && p.getIntValue("Type") == planType && s.corps.containsKey(num(p.get("CorpId"), 0)))
                used.put(num(p.get("CorpId"), 0), p.getIntValue("id"));
        return used;
    }

    /** Other registered companies, the ones last used in plans of this type first. */
    private List<JSONObject> partners(Req r, int planType) {
        Map<Integer, Integer> used = used(r, planType);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.corps.values()) if (c.getIntValue("id") != r.corp() && !empty(c.getString("name"))) l.add(c);
        l.sort(Comparator.comparingInt((JSONObject c) -> -used.getOrDefault(c.getIntValue("id"), 0)).thenComparingInt(c -> c.getIntValue("id")));
        return l;
    }

    JSONObject mainUser(JSONObject c) {
        for (JSONObject u : s.users.values()) if (u.getIntValue("corp") == c.getIntValue("id")) return u;
        return row();
    }

    private JSONObject customer(JSONObject c) {
        JSONObject u = mainUser(c);
        return row("ContactName", empty(u.getString("name")) ? nz(u.getString("phone")) : u.getString("name"), "ContactPhone", nz(u.getString("phone")),
                "CorpId", c.getIntValue("id"), "CorpName", c.getString("name"), "CorpCode", nz(c.getString("orgCode")));
    }

    private Object corpList(Req r) {
        String q = r.p("QueryValue", "");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : partners(r, r.i("Type", 1) == 1 ? 2 : 1)) {
            JSONObject m = customer(c);
            if (q.isEmpty() || (m.getString("CorpName") + m.getString("CorpCode") + m.getString("ContactName") + m.getString("ContactPhone")).contains(q)) out.add(m);
        }
        return page(out, r.i("PageIndex", 1), r.i("PageSize", 15));
    }

    private Object defaultCorp(Req r) {
        Map<Integer, Integer> used = used(r, r.i("Type", 2));
        if (used.isEmpty()) return null;
        JSONObject m = customer(s.corps.get(Collections.max(used.entrySet(), Map.Entry.comparingByValue()).getKey()));
        m.remove("CorpCode");
        return m;
    }

    JSONObject addressModel(JSONObject a) {
        return row("CustomerId", a.getIntValue("id"), "CustomerName", a.getString("name"), "CustomerCode", "C" + a.getString("id"),
                "CityId", a.getString("cityId"), "CityName", a.getString("cityName"), "Address", a.getString("address"),
                "ContactName", a.getString("contactName"), "ContactPhone", a.getString("contactPhone"), "AreaId", a.getIntValue("id"),
                "Province", a.getString("province"), "City", a.getString("city"), "District", a.getString("district"),
                "DistrictId", empty(a.getString("district")) ? -1 : num(a.get("cityId"), -1),
                "Longitude", a.getString("lon"), "Latitude", a.getString("lat"), "IsDefault", a.getIntValue("isDefault"));
    }

    private Object saveAddress(Req r) {
        if (empty(r.p("CustomerName"))) throw new Fail("请填写地址简称");
        if (empty(r.p("CityName")) || empty(r.p("CityId"))) throw new Fail("请选择所在区域");
        if (empty(r.p("Address"))) throw new Fail("请填写详细地址");
        JSONObject a = find(s.addresses, r.p("CustomerId"));
        if (a == null && num(r.p("AreaId"), 0) > 0) a = find(s.addresses, r.p("AreaId"));
        if (a != null && a.getIntValue("corp") != r.corp()) throw new Fail("地址不存在");
        if (a == null) a = s.add(s.addresses, row("corp", r.corp()));
        String[][] keys = {{"name", "CustomerName"}, {"cityId", "CityId"}, {"cityName", "CityName"}, {"address", "Address"},
                {"contactName", "ContactName"}, {"contactPhone", "ContactPhone"}, {"lon", "Longitude"}, {"lat", "Latitude"},
                {"province", "Province"}, {"city", "City"}, {"district", "District"}};
        for (String[] k : keys) a.put(k[0], r.p(k[1], ""));
        a.put("isDefault", r.i("IsDefault", 0));
        if (a.getIntValue("isDefault") == 1)
            for (JSONObject o : s.addresses.values()) if (o != a && o.getIntValue("corp") == r.corp()) o.put("isDefault", 0);
        s.cityNames.putIfAbsent(a.getString("cityId"), empty(a.getString("city")) ? a.getString("cityName") : a.getString("city"));
        return addressModel(a);
    }

    private Object addressList(Req r) {
        String q = r.p("QueryValue", "");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : newestFirst(s.addresses.values()))
            if (a.getIntValue("corp") == r.corp() && (q.isEmpty() || (a.getString("name") + a.getString("cityName") + a.getString("address")
                    + a.getString("contactName") + a.getString("contactPhone")).contains(q))) out.add(a.getIntValue("isDefault") == 1 ? 0 : out.size(), addressModel(a));
        return page(out, r.i("PageIndex", 1), r.i("PageSize", 15));
    }
}
