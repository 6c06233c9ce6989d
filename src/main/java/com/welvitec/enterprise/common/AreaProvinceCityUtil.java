/*
 * Looks up Chinese regions by id or name from two kinds of source. One is the JSON-like strings
 * kept as static fields, together with a county string held on HdcApplication. The other is the
 * cityTowns.json asset, parsed into a tree of RegionJson, city and AreaBean objects. Lookups on
 * the string fields return ids as strings and "" when nothing matches; lookups on the asset use
 * int ids and -1 for not found. Every lookup parses its source again on each call, and nothing is
 * cached between calls. The last two methods keep a most-recent list of common cities in private
 * preferences, and the reader puts the device's located city first.
 */
package com.welvitec.enterprise.common;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.bean.ProvinceBean;
import com.welvitec.enterprise.wheel.bean.AreaBean;
import com.welvitec.enterprise.wheel.bean.RegionJson;
import com.welvitec.enterprise.wheel.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class has no instance state. The String fields are public and not
 * final, so any code that reassigns one changes the result of every later lookup that parses it.
 */
public class AreaProvinceCityUtil {

    /**
     * Region groups keyed by aId. Province entries point back to a group through their own aId
     * field; for example, the province with pId '3407872' carries aId '1'.
     */
    public static String area = "{'aId':'1', 'aName':'华东'}, {'aId':'2', 'aName':'华北'}, {'aId':'3', " +
            "'aName':'华南'}, {'aId':'4', 'aName':'华中'}, {'aId':'5', 'aName':'东北'}, {'aId':'6', " +
            "'aName':'西南'}, {'aId':'7', 'aName':'西北'}, {'aId':'0', 'aName':'港澳'}]";

    /**
     * One entry per province-level unit, 31 in all, listed in this order rather than sorted by id.
     * Each pId is the parent key that city entries use, and aId ties the province to a group in
     * area. Keys and values use single quotes, which both fastjson and org.json accept when
     * parsing.
     */
    public static String province = "[{'pId':'3407872','pName':'安徽','aId':'1'},"+
            "{'pId':'1114368','pName':'北京','aId':'2'},"+
            "{'pId':'5243136','pName':'重庆','aId':'6'},"+
            "{'pId':'3473408','pName':'福建','aId':'1'},"+
            "{'pId':'6422528','pName':'甘肃','aId':'7'},"+
            "{'pId':'4456448','pName':'广东','aId':'3'},"+
            "{'pId':'4521984','pName':'广西','aId':'3'},"+
            "{'pId':'5373952','pName':'贵州','aId':'6'},"+
            "{'pId':'4587520','pName':'海南','aId':'3'},"+
            "{'pId':'1245184','pName':'河北','aId':'2'},"+
            "{'pId':'4259840','pName':'河南','aId':'4'},"+
            "{'pId':'2293760','pName':'黑龙江','aId':'5'},"+
            "{'pId':'4325376','pName':'湖北','aId':'4'},"+
            "{'pId':'4390912','pName':'湖南','aId':'4'},"+
            "{'pId':'2228224','pName':'吉林','aId':'5'},"+
            "{'pId':'3276800','pName':'江苏','aId':'1'},"+
            "{'pId':'3538944','pName':'江西','aId':'1'},"+
            "{'pId':'2162688','pName':'辽宁','aId':'5'},"+
            "{'pId':'1376256','pName':'内蒙古','aId':'2'},"+
            "{'pId':'6553600','pName':'宁夏','aId':'7'},"+
            "{'pId':'6488064','pName':'青海','aId':'7'},"+
            "{'pId':'3604480','pName':'山东','aId':'1'},"+
            "{'pId':'1310720','pName':'山西','aId':'2'},"+
            "{'pId':'6356992','pName':'陕西','aId':'7'},"+
            "{'pId':'3211520','pName':'上海','aId':'1'},"+
            "{'pId':'5308416','pName':'四川','aId':'6'},"+
            "{'pId':'1179904','pName':'天津','aId':'2'},"+
            "{'pId':'5505024','pName':'西藏','aId':'6'},"+
            "{'pId':'6619136','pName':'新疆','aId':'7'},"+
            "{'pId':'5439488','pName':'云南','aId':'6'},"+
            "{'pId':'3342336','pName':'浙江','aId':'1'}]";


    /**
     * Six entries that getHotProvince reads. The first four pIds equal pIds in province. The last
     * two use the short ids '3' and '1', which appear elsewhere only as parent ids in city.
     */
    public static String hotProvince = "[{'pName':'北京','pId':'1114368'},{'pName':'天津','pId':'1179904'},{'pName':'上海'," +
            "'pId':'3211520'},{'pName':'重庆','pId':'5243136'},{'pId':'3', 'pName':'香港'}, {'pId':'1', 'pName':'澳门'}]";

    /**
     * Each city names its province through pId, so filtering on pId gives that province's cities.
     * For the four entries that are their own province, cId equals pId; for example, cId '1114368'
     * has pId '1114368'. The short parent ids '1', '2' and '3' have no entry in province, but
     * getCitysByProvinceId still finds their cities.
     */
    public static String city = "[{'cId':'1','cName':'澳门','pId':'1'},  " +
            "{'cId':'2','cName':'台湾','pId':'2'},  {'cId':'1114368','cName':'北京','pId':'1114368'}, " +
            "{'cId':'1179904','cName':'天津','pId':'1179904'},  {'cId':'1245440','cName':'石家庄','pId':'1245184'},  " +
            "{'cId':'1245696','cName':'唐山','pId':'1245184'}, {'cId':'1245952','cName':'秦皇岛','pId':'1245184'},  " +
            "{'cId':'1246208','cName':'邯郸','pId':'1245184'},  {'cId':'1246464','cName':'邢台','pId':'1245184'}, " +
            "{'cId':'1246720','cName':'保定','pId':'1245184'},  {'cId':'1246976','cName':'张家口','pId':'1245184'},  " +
            "{'cId':'1247232','cName':'承德','pId':'1245184'}, {'cId':'1247488','cName':'沧州','pId':'1245184'},  " +
            "{'cId':'1249280','cName':'廊坊','pId':'1245184'},  {'cId':'1249536','cName':'衡水','pId':'1245184'}, " +
            "{'cId':'1310976','cName':'太原','pId':'1310720'},  {'cId':'1311232','cName':'大同','pId':'1310720'},  " +
            "{'cId':'1311488','cName':'阳泉','pId':'1310720'}, {'cId':'1311744','cName':'长治','pId':'1310720'},  " +
            "{'cId':'1312000','cName':'晋城','pId':'1310720'},  {'cId':'1312256','cName':'朔州','pId':'1310720'}, " +
            "{'cId':'1312512','cName':'晋中','pId':'1310720'},  {'cId':'1312768','cName':'运城','pId':'1310720'},  " +
            "{'cId':'1313024','cName':'忻州','pId':'1310720'}, {'cId':'1314816','cName':'临汾','pId':'1310720'},  " +
            "{'cId':'1315072','cName':'吕梁','pId':'1310720'},  {'cId':'1376512','cName':'呼和浩特','pId':'1376256'}, " +
            "{'cId':'1376768','cName':'包头','pId':'1376256'},  {'cId':'1377024','cName':'乌海','pId':'1376256'},  " +
            "{'cId':'1377280','cName':'赤峰','pId':'1376256'}, {'cId':'1377536','cName':'通辽','pId':'1376256'},  " +
            "{'cId':'1377792','cName':'鄂尔多斯','pId':'1376256'},  {'cId':'1378048','cName':'呼伦贝尔','pId':'1376256'}, " +
            "{'cId':'1378304','cName':'巴彦淖尔','pId':'1376256'},  {'cId':'1378560','cName':'乌兰察布','pId':'1376256'},  " +
            "{'cId':'1384960','cName':'兴安盟','pId':'1376256'}, {'cId':'1385728','cName':'锡林郭勒盟','pId':'1376256'},  " +
            "{'cId':'1386752','cName':'阿拉善盟','pId':'1376256'},  {'cId':'2162944','cName':'沈阳','pId':'2162688'}, " +
            "{'cId':'2163200','cName':'大连','pId':'2162688'},  {'cId':'2163456','cName':'鞍山','pId':'2162688'},  " +
            "{'cId':'2163712','cName':'抚顺','pId':'2162688'}, {'cId':'2163968','cName':'本溪','pId':'2162688'},  " +
            "{'cId':'2164224','cName':'丹东','pId':'2162688'},  {'cId':'2164480','cName':'锦州','pId':'2162688'}, " +
            "{'cId':'2164736','cName':'营口','pId':'2162688'},  {'cId':'2164992','cName':'阜新','pId':'2162688'},  " +
            "{'cId':'2166784','cName':'辽阳','pId':'2162688'}, {'cId':'2167040','cName':'盘锦','pId':'2162688'},  " +
            "{'cId':'2167296','cName':'铁岭','pId':'2162688'},  {'cId':'2167552','cName':'朝阳','pId':'2162688'}, " +
            "{'cId':'2167808','cName':'葫芦岛','pId':'2162688'},  {'cId':'2228480','cName':'长春','pId':'2228224'},  " +
            "{'cId':'2228736','cName':'吉林','pId':'2228224'}, {'cId':'2228992','cName':'四平','pId':'2228224'},  " +
            "{'cId':'2229248','cName':'辽源','pId':'2228224'},  {'cId':'2229504','cName':'通化','pId':'2228224'}, " +
            "{'cId':'2229760','cName':'白山','pId':'2228224'},  {'cId':'2230016','cName':'松原','pId':'2228224'},  " +
            "{'cId':'2230272','cName':'白城','pId':'2228224'}, {'cId':'2237440','cName':'延边','pId':'2228224'},  " +
            "{'cId':'2294016','cName':'哈尔滨','pId':'2293760'},  {'cId':'2294272','cName':'齐齐哈尔','pId':'2293760'}, " +
            "{'cId':'2294528','cName':'鸡西','pId':'2293760'},  {'cId':'2294784','cName':'鹤岗','pId':'2293760'},  " +
            "{'cId':'2295040','cName':'双鸭山','pId':'2293760'}, {'cId':'2295296','cName':'大庆','pId':'2293760'},  " +
            "{'cId':'2295552','cName':'伊春','pId':'2293760'},  {'cId':'2295808','cName':'佳木斯','pId':'2293760'}, " +
            "{'cId':'2296064','cName':'七台河','pId':'2293760'},  {'cId':'2297856','cName':'牡丹江','pId':'2293760'},  " +
            "{'cId':'2298112','cName':'黑河','pId':'2293760'}, {'cId':'2298368','cName':'绥化','pId':'2293760'},  " +
            "{'cId':'2303744','cName':'大兴安岭','pId':'2293760'},  {'cId':'3211520','cName':'上海','pId':'3211520'}, " +
            "{'cId':'3277056','cName':'南京','pId':'3276800'},  {'cId':'3277312','cName':'无锡','pId':'3276800'},  " +
            "{'cId':'3277568','cName':'徐州','pId':'3276800'}, {'cId':'3277824','cName':'常州','pId':'3276800'},  " +
            "{'cId':'3278080','cName':'苏州','pId':'3276800'},  {'cId':'3278336','cName':'南通','pId':'3276800'}, " +
            "{'cId':'3278592','cName':'连云港','pId':'3276800'},  {'cId':'3278848','cName':'淮安','pId':'3276800'},  " +
            "{'cId':'3279104','cName':'盐城','pId':'3276800'}, {'cId':'3280896','cName':'扬州','pId':'3276800'},  " +
            "{'cId':'3281152','cName':'镇江','pId':'3276800'},  {'cId':'3281408','cName':'泰州','pId':'3276800'}, " +
            "{'cId':'3281664','cName':'宿迁','pId':'3276800'},  {'cId':'3342592','cName':'杭州','pId':'3342336'},  " +
            "{'cId':'3342848','cName':'宁波','pId':'3342336'}, {'cId':'3343104','cName':'温州','pId':'3342336'},  " +
            "{'cId':'3343360','cName':'嘉兴','pId':'3342336'},  {'cId':'3343616','cName':'湖州','pId':'3342336'}, " +
            "{'cId':'3343872','cName':'绍兴','pId':'3342336'},  {'cId':'3344128','cName':'金华','pId':'3342336'},  " +
            "{'cId':'3344384','cName':'衢州','pId':'3342336'}, {'cId':'3344640','cName':'舟山','pId':'3342336'},  " +
            "{'cId':'3346432','cName':'台州','pId':'3342336'},  {'cId':'3346688','cName':'丽水','pId':'3342336'}, " +
            "{'cId':'3408128','cName':'合肥','pId':'3407872'},  {'cId':'3408384','cName':'芜湖','pId':'3407872'},  " +
            "{'cId':'3408640','cName':'蚌埠','pId':'3407872'}, {'cId':'3408896','cName':'淮南','pId':'3407872'},  " +
            "{'cId':'3409152','cName':'马鞍山','pId':'3407872'},  {'cId':'3409408','cName':'淮北','pId':'3407872'}, " +
            "{'cId':'3409664','cName':'铜陵','pId':'3407872'},  {'cId':'3409920','cName':'安庆','pId':'3407872'},  " +
            "{'cId':'3411968','cName':'黄山','pId':'3407872'}, {'cId':'3412224','cName':'滁州','pId':'3407872'},  " +
            "{'cId':'3412480','cName':'阜阳','pId':'3407872'},  {'cId':'3412736','cName':'宿州','pId':'3407872'}, " +
            "{'cId':'3412992','cName':'巢湖','pId':'3407872'},  {'cId':'3413248','cName':'六安','pId':'3407872'},  " +
            "{'cId':'3413504','cName':'亳州','pId':'3407872'}, {'cId':'3413760','cName':'池州','pId':'3407872'},  " +
            "{'cId':'3414016','cName':'宣城','pId':'3407872'},  {'cId':'3473664','cName':'福州','pId':'3473408'}, " +
            "{'cId':'3473920','cName':'厦门','pId':'3473408'},  {'cId':'3474176','cName':'莆田','pId':'3473408'},  " +
            "{'cId':'3474432','cName':'三明','pId':'3473408'}, {'cId':'3474688','cName':'泉州','pId':'3473408'},  " +
            "{'cId':'3474944','cName':'漳州','pId':'3473408'},  {'cId':'3475200','cName':'南平','pId':'3473408'}, " +
            "{'cId':'3475456','cName':'龙岩','pId':'3473408'},  {'cId':'3475712','cName':'宁德','pId':'3473408'},  " +
            "{'cId':'3539200','cName':'南昌','pId':'3538944'}, {'cId':'3539456','cName':'景德镇','pId':'3538944'},  " +
            "{'cId':'3539712','cName':'萍乡','pId':'3538944'},  {'cId':'3539968','cName':'九江','pId':'3538944'}, " +
            "{'cId':'3540224','cName':'新余','pId':'3538944'},  {'cId':'3540480','cName':'鹰潭','pId':'3538944'},  " +
            "{'cId':'3540736','cName':'赣州','pId':'3538944'}, {'cId':'3540992','cName':'吉安','pId':'3538944'},  " +
            "{'cId':'3541248','cName':'宜春','pId':'3538944'},  {'cId':'3543040','cName':'抚州','pId':'3538944'}, " +
            "{'cId':'3543296','cName':'上饶','pId':'3538944'},  {'cId':'3604736','cName':'济南','pId':'3604480'},  " +
            "{'cId':'3604992','cName':'青岛','pId':'3604480'}, {'cId':'3605248','cName':'淄博','pId':'3604480'},  " +
            "{'cId':'3605504','cName':'枣庄','pId':'3604480'},  {'cId':'3605760','cName':'东营','pId':'3604480'}, " +
            "{'cId':'3606016','cName':'烟台','pId':'3604480'},  {'cId':'3606272','cName':'潍坊','pId':'3604480'},  " +
            "{'cId':'3606528','cName':'济宁','pId':'3604480'}, {'cId':'3606784','cName':'泰安','pId':'3604480'},  " +
            "{'cId':'3608576','cName':'威海','pId':'3604480'},  {'cId':'3608832','cName':'日照','pId':'3604480'}, " +
            "{'cId':'3609088','cName':'莱芜','pId':'3604480'},  {'cId':'3609344','cName':'临沂','pId':'3604480'},  " +
            "{'cId':'3609600','cName':'德州','pId':'3604480'}, {'cId':'3609856','cName':'聊城','pId':'3604480'},  " +
            "{'cId':'3610112','cName':'滨州','pId':'3604480'},  {'cId':'3610368','cName':'菏泽','pId':'3604480'}, " +
            "{'cId':'4260096','cName':'郑州','pId':'4259840'},  {'cId':'4260352','cName':'开封','pId':'4259840'},  " +
            "{'cId':'4260608','cName':'洛阳','pId':'4259840'}, {'cId':'4260864','cName':'平顶山','pId':'4259840'},  " +
            "{'cId':'4261120','cName':'安阳','pId':'4259840'},  {'cId':'4261376','cName':'鹤壁','pId':'4259840'}, " +
            "{'cId':'4261632','cName':'新乡','pId':'4259840'},  {'cId':'4261888','cName':'焦作','pId':'4259840'},  " +
            "{'cId':'4262144','cName':'濮阳','pId':'4259840'}, {'cId':'4263936','cName':'许昌','pId':'4259840'},  " +
            "{'cId':'4264192','cName':'漯河','pId':'4259840'},  {'cId':'4264448','cName':'三门峡','pId':'4259840'}, " +
            "{'cId':'4264704','cName':'南阳','pId':'4259840'},  {'cId':'4264960','cName':'商丘','pId':'4259840'},  " +
            "{'cId':'4265216','cName':'信阳','pId':'4259840'}, {'cId':'4265472','cName':'周口','pId':'4259840'},  " +
            "{'cId':'4265728','cName':'驻马店','pId':'4259840'},  {'cId':'4296704','cName':'济源','pId':'4259840'}, " +
            "{'cId':'4325632','cName':'武汉','pId':'4325376'},  {'cId':'4325888','cName':'黄石','pId':'4325376'},  " +
            "{'cId':'4326144','cName':'十堰','pId':'4325376'}, {'cId':'4326656','cName':'宜昌','pId':'4325376'},  " +
            "{'cId':'4326912','cName':'襄樊','pId':'4325376'},  {'cId':'4327168','cName':'鄂州','pId':'4325376'}, " +
            "{'cId':'4327424','cName':'荆门','pId':'4325376'},  {'cId':'4327680','cName':'孝感','pId':'4325376'},  " +
            "{'cId':'4329472','cName':'荆州','pId':'4325376'}, {'cId':'4329728','cName':'黄冈','pId':'4325376'},  " +
            "{'cId':'4329984','cName':'咸宁','pId':'4325376'},  {'cId':'4330240','cName':'随州','pId':'4325376'}, " +
            "{'cId':'4335616','cName':'恩施','pId':'4325376'},  {'cId':'4362244','cName':'仙桃','pId':'4325376'},  " +
            "{'cId':'4362245','cName':'潜江','pId':'4325376'}, {'cId':'4362246','cName':'天门','pId':'4325376'},  " +
            "{'cId':'4362273','cName':'神农架','pId':'4325376'},  {'cId':'4391168','cName':'长沙','pId':'4390912'}, " +
            "{'cId':'4391424','cName':'株洲','pId':'4390912'},  {'cId':'4391680','cName':'湘潭','pId':'4390912'},  " +
            "{'cId':'4391936','cName':'衡阳','pId':'4390912'}, {'cId':'4392192','cName':'邵阳','pId':'4390912'},  " +
            "{'cId':'4392448','cName':'岳阳','pId':'4390912'},  {'cId':'4392704','cName':'常德','pId':'4390912'}, " +
            "{'cId':'4392960','cName':'张家界','pId':'4390912'},  {'cId':'4393216','cName':'益阳','pId':'4390912'},  " +
            "{'cId':'4395008','cName':'郴州','pId':'4390912'}, {'cId':'4395264','cName':'永州','pId':'4390912'},  " +
            "{'cId':'4395520','cName':'怀化','pId':'4390912'},  {'cId':'4395776','cName':'娄底','pId':'4390912'}, " +
            "{'cId':'4403456','cName':'湘西','pId':'4390912'},  {'cId':'4456704','cName':'广州','pId':'4456448'},  " +
            "{'cId':'4456960','cName':'韶关','pId':'4456448'}, {'cId':'4457216','cName':'深圳','pId':'4456448'},  " +
            "{'cId':'4457472','cName':'珠海','pId':'4456448'},  {'cId':'4457728','cName':'汕头','pId':'4456448'}, " +
            "{'cId':'4457984','cName':'佛山','pId':'4456448'},  {'cId':'4458240','cName':'江门','pId':'4456448'},  " +
            "{'cId':'4458496','cName':'湛江','pId':'4456448'}, {'cId':'4458752','cName':'茂名','pId':'4456448'},  " +
            "{'cId':'4461056','cName':'肇庆','pId':'4456448'},  {'cId':'4461312','cName':'惠州','pId':'4456448'}, " +
            "{'cId':'4461568','cName':'梅州','pId':'4456448'},  {'cId':'4461824','cName':'汕尾','pId':'4456448'},  " +
            "{'cId':'4462080','cName':'河源','pId':'4456448'}, {'cId':'4462336','cName':'阳江','pId':'4456448'},  " +
            "{'cId':'4462592','cName':'清远','pId':'4456448'},  {'cId':'4462848','cName':'东莞','pId':'4456448'}, " +
            "{'cId':'4464640','cName':'中山','pId':'4456448'},  {'cId':'4477184','cName':'潮州','pId':'4456448'},  " +
            "{'cId':'4477440','cName':'揭阳','pId':'4456448'}, {'cId':'4477696','cName':'云浮','pId':'4456448'},  " +
            "{'cId':'4522240','cName':'南宁','pId':'4521984'},  {'cId':'4522496','cName':'柳州','pId':'4521984'}, " +
            "{'cId':'4522752','cName':'桂林','pId':'4521984'},  {'cId':'4523008','cName':'梧州','pId':'4521984'},  " +
            "{'cId':'4523264','cName':'北海','pId':'4521984'}, {'cId':'4523520','cName':'防城港','pId':'4521984'},  " +
            "{'cId':'4523776','cName':'钦州','pId':'4521984'},  {'cId':'4524032','cName':'贵港','pId':'4521984'}, " +
            "{'cId':'4524288','cName':'玉林','pId':'4521984'},  {'cId':'4526080','cName':'百色','pId':'4521984'},  " +
            "{'cId':'4526336','cName':'贺州','pId':'4521984'}, {'cId':'4526592','cName':'河池','pId':'4521984'},  " +
            "{'cId':'4526848','cName':'来宾','pId':'4521984'},  {'cId':'4527104','cName':'崇左','pId':'4521984'}, " +
            "{'cId':'4587776','cName':'海口','pId':'4587520'},  {'cId':'4588032','cName':'三亚','pId':'4587520'},  " +
            "{'cId':'4588288','cName':'三沙','pId':'4587520'}, {'cId':'4624385','cName':'五指山','pId':'4587520'},  " +
            "{'cId':'4624386','cName':'琼海','pId':'4587520'},  {'cId':'4624387','cName':'儋州','pId':'4587520'}, " +
            "{'cId':'4624389','cName':'文昌','pId':'4587520'},  {'cId':'4624390','cName':'万宁','pId':'4587520'},  " +
            "{'cId':'4624391','cName':'东方','pId':'4587520'}, {'cId':'4624417','cName':'定安','pId':'4587520'},  " +
            "{'cId':'4624418','cName':'屯昌','pId':'4587520'},  {'cId':'4624419','cName':'澄迈','pId':'4587520'}, " +
            "{'cId':'4624420','cName':'临高','pId':'4587520'},  {'cId':'4624421','cName':'白沙','pId':'4587520'},  " +
            "{'cId':'4624422','cName':'昌江','pId':'4587520'}, {'cId':'4624423','cName':'乐东','pId':'4587520'},  " +
            "{'cId':'4624424','cName':'陵水','pId':'4587520'},  {'cId':'4624425','cName':'保亭','pId':'4587520'}, " +
            "{'cId':'4624432','cName':'琼中','pId':'4587520'},  {'cId':'5243136','cName':'重庆','pId':'5243136'},  " +
            "{'cId':'5308672','cName':'成都','pId':'5308416'}, {'cId':'5309184','cName':'自贡','pId':'5308416'},  " +
            "{'cId':'5309440','cName':'攀枝花','pId':'5308416'},  {'cId':'5309696','cName':'泸州','pId':'5308416'}, " +
            "{'cId':'5309952','cName':'德阳','pId':'5308416'},  {'cId':'5310208','cName':'绵阳','pId':'5308416'},  " +
            "{'cId':'5310464','cName':'广元','pId':'5308416'}, {'cId':'5310720','cName':'遂宁','pId':'5308416'},  " +
            "{'cId':'5312512','cName':'内江','pId':'5308416'},  {'cId':'5312768','cName':'乐山','pId':'5308416'}, " +
            "{'cId':'5313280','cName':'南充','pId':'5308416'},  {'cId':'5313536','cName':'眉山','pId':'5308416'},  " +
            "{'cId':'5313792','cName':'宜宾','pId':'5308416'}, {'cId':'5314048','cName':'广安','pId':'5308416'},  " +
            "{'cId':'5314304','cName':'达州','pId':'5308416'},  {'cId':'5314560','cName':'雅安','pId':'5308416'}, " +
            "{'cId':'5314816','cName':'巴中','pId':'5308416'},  {'cId':'5316608','cName':'资阳','pId':'5308416'},  " +
            "{'cId':'5321216','cName':'阿坝','pId':'5308416'}, {'cId':'5321472','cName':'甘孜','pId':'5308416'},  " +
            "{'cId':'5321728','cName':'凉山','pId':'5308416'},  {'cId':'5374208','cName':'贵阳','pId':'5373952'}, " +
            "{'cId':'5374464','cName':'六盘水','pId':'5373952'},  {'cId':'5374720','cName':'遵义','pId':'5373952'},  " +
            "{'cId':'5374976','cName':'安顺','pId':'5373952'}, {'cId':'5382656','cName':'铜仁','pId':'5373952'},  " +
            "{'cId':'5382912','cName':'黔西南','pId':'5373952'},  {'cId':'5383168','cName':'毕节','pId':'5373952'}, " +
            "{'cId':'5383680','cName':'黔东南','pId':'5373952'},  {'cId':'5383936','cName':'黔南','pId':'5373952'},  " +
            "{'cId':'5439744','cName':'昆明','pId':'5439488'}, {'cId':'5440256','cName':'曲靖','pId':'5439488'},  " +
            "{'cId':'5440512','cName':'玉溪','pId':'5439488'},  {'cId':'5440768','cName':'保山','pId':'5439488'}, " +
            "{'cId':'5441024','cName':'昭通','pId':'5439488'},  {'cId':'5441280','cName':'丽江','pId':'5439488'},  " +
            "{'cId':'5441536','cName':'普洱','pId':'5439488'}, {'cId':'5441792','cName':'临沧','pId':'5439488'},  " +
            "{'cId':'5448448','cName':'楚雄','pId':'5439488'},  {'cId':'5448960','cName':'红河','pId':'5439488'}, " +
            "{'cId':'5449216','cName':'文山州','pId':'5439488'},  {'cId':'5449728','cName':'西双版纳','pId':'5439488'},  " +
            "{'cId':'5449984','cName':'大理','pId':'5439488'}, {'cId':'5452032','cName':'德宏','pId':'5439488'},  " +
            "{'cId':'5452544','cName':'怒江','pId':'5439488'},  {'cId':'5452800','cName':'迪庆','pId':'5439488'}, " +
            "{'cId':'5505280','cName':'拉萨','pId':'5505024'},  {'cId':'5513472','cName':'昌都','pId':'5505024'},  " +
            "{'cId':'5513728','cName':'山南','pId':'5505024'}, {'cId':'5513984','cName':'日喀则','pId':'5505024'},  " +
            "{'cId':'5514240','cName':'那曲','pId':'5505024'},  {'cId':'5514496','cName':'阿里','pId':'5505024'}, " +
            "{'cId':'5514752','cName':'林芝','pId':'5505024'},  {'cId':'6357248','cName':'西安','pId':'6356992'},  " +
            "{'cId':'6357504','cName':'铜川','pId':'6356992'}, {'cId':'6357760','cName':'宝鸡','pId':'6356992'},  " +
            "{'cId':'6358016','cName':'咸阳','pId':'6356992'},  {'cId':'6358272','cName':'渭南','pId':'6356992'}, " +
            "{'cId':'6358528','cName':'延安','pId':'6356992'},  {'cId':'6358784','cName':'汉中','pId':'6356992'},  " +
            "{'cId':'6359040','cName':'榆林','pId':'6356992'}, {'cId':'6359296','cName':'安康','pId':'6356992'},  " +
            "{'cId':'6361088','cName':'商洛','pId':'6356992'},  {'cId':'6422784','cName':'兰州','pId':'6422528'}, " +
            "{'cId':'6423040','cName':'嘉峪关','pId':'6422528'},  {'cId':'6423296','cName':'金昌','pId':'6422528'},  " +
            "{'cId':'6423552','cName':'白银','pId':'6422528'}, {'cId':'6423808','cName':'天水','pId':'6422528'},  " +
            "{'cId':'6424064','cName':'武威','pId':'6422528'},  {'cId':'6424320','cName':'张掖','pId':'6422528'}, " +
            "{'cId':'6424576','cName':'平凉','pId':'6422528'},  {'cId':'6424832','cName':'酒泉','pId':'6422528'},  " +
            "{'cId':'6426624','cName':'庆阳','pId':'6422528'}, {'cId':'6426880','cName':'定西','pId':'6422528'},  " +
            "{'cId':'6427136','cName':'陇南','pId':'6422528'},  {'cId':'6433024','cName':'临夏','pId':'6422528'}, " +
            "{'cId':'6434816','cName':'甘南','pId':'6422528'},  {'cId':'6488320','cName':'西宁','pId':'6488064'}, " +
            "{'cId':'6496512','cName':'海东州','pId':'6488064'},  {'cId':'6496768','cName':'海北州','pId':'6488064'}, " +
            "{'cId':'6497024','cName':'黄南州','pId':'6488064'},  {'cId':'6497536','cName':'海南州','pId':'6488064'}, " +
            "{'cId':'6497792','cName':'果洛州','pId':'6488064'},  {'cId':'6498048','cName':'玉树州','pId':'6488064'}, " +
            "{'cId':'6498304','cName':'海西州','pId':'6488064'},  {'cId':'6553856','cName':'银川','pId':'6553600'}, " +
            "{'cId':'6554112','cName':'石嘴山','pId':'6553600'},  {'cId':'6554368','cName':'吴忠','pId':'6553600'}, " +
            "{'cId':'6554624','cName':'固原','pId':'6553600'},  {'cId':'6554880','cName':'中卫','pId':'6553600'}, " +
            "{'cId':'6619392','cName':'乌鲁木齐','pId':'6619136'},  {'cId':'6619648','cName':'克拉玛依','pId':'6619136'}, " +
            "{'cId':'6627584','cName':'吐鲁番','pId':'6619136'},  {'cId':'6627840','cName':'哈密','pId':'6619136'}, " +
            "{'cId':'6628096','cName':'昌吉','pId':'6619136'},  {'cId':'6629120','cName':'博尔塔拉','pId':'6619136'}, " +
            "{'cId':'6629376','cName':'巴音郭楞','pId':'6619136'},  {'cId':'6629632','cName':'阿克苏','pId':'6619136'}, " +
            "{'cId':'6631424','cName':'克孜勒苏','pId':'6619136'},  {'cId':'6631680','cName':'喀什','pId':'6619136'}, " +
            "{'cId':'6631936','cName':'和田','pId':'6619136'},  {'cId':'6635520','cName':'伊犁','pId':'6619136'}, " +
            "{'cId':'6636032','cName':'塔城','pId':'6619136'},  {'cId':'6636288','cName':'阿勒泰','pId':'6619136'}, " +
            "{'cId':'6656001','cName':'石河子','pId':'6619136'},  {'cId':'6656002','cName':'阿拉尔','pId':'6619136'}, " +
            "{'cId':'6656003','cName':'图木舒克','pId':'6619136'},  {'cId':'6656004','cName':'五家渠','pId':'6619136'}, " +
            "{'cId':'6656005','cName':'铁门关','pId':'6619136'},  {'cId':'6656006','cName':'北屯','pId':'6619136'},  " +
            "{'cId':'8454145','cName':'香港','pId':'3'}]";

    /**
     * Twelve popular cities as hId/hName pairs. The same ids and names appear, in another order,
     * in the parallel arrays of getHotCityDatas.
     */
    public static String hotCity = "[{'hId':'1114368', 'hName':'北京'}, {'hId':'3211520', 'hName':'上海'}, {'hId':'4456704', 'hName':'广州'}, {'hId':'3342592', 'hName':'杭州'}, {'hId':'4325632', 'hName':'武汉'}, {'hId':'3277056', 'hName':'南京'}, {'hId':'5308672', 'hName':'成都'}, {'hId':'6357248', 'hName':'西安'}, {'hId':'4522240', 'hName':'南宁'}, {'hId':'1179904', 'hName':'天津'}, {'hId':'5243136', 'hName':'重庆'}, {'hId':'4457216', 'hName':'深圳'}]";

    /**
     * Builds CityBean objects from hotProvince, copying pId into id and pName into name, in the
     * order of the string.
     */
    public static List<CityBean> getHotProvince() {
        List<CityBean> hotProvinceList = new ArrayList<>();
        // Parsed again on every call, so each caller gets a new list whose changes leave the field
        // untouched.
        JSONArray hotProvinces = JSON.parseArray(hotProvince);
        for (int i = 0; i < hotProvinces.size(); i++) {
            CityBean bean = new CityBean();
            bean.setfId(hotProvinces.getJSONObject(i).getString("fId"));
            bean.setId(hotProvinces.getJSONObject(i).getString("pId"));
            bean.setName(hotProvinces.getJSONObject(i).getString("pName"));
            hotProvinceList.add(bean);
        }
        return hotProvinceList;
    }


    /**
     * 判断是否是直辖市
     *
     * @param id   省id
     * @param name 省名称
     * @return 是否为直辖市
     */
    public static boolean isZhiXiaCity(String id, String name) {

        // Rebuilds the hot province list and returns true only when one entry matches both id and
        // name exactly. For example, ("1179904", "天津") gives true, but ("1179904", "天津市") gives
        // false because no '市' is stripped here. The two short-id entries at the end of
        // hotProvince also count as matches.
        List<CityBean> zxsList = getHotProvince();
        boolean isZxs = false;
        for (int i = 0; i < zxsList.size(); i++) {
            CityBean cityBean = zxsList.get(i);
            // equals is called on the entry's values, not on the arguments, so a null id or name
            // simply fails to match instead of throwing.
            if (cityBean.getName().equals(name) && cityBean.getId().equals(id)) {
                isZxs = true;
                // The first match is enough, so the loop stops there.
                break;
            }
        }
        return isZxs;
    }

    public static List<CityBean> getHotCityDatas() {

        // Parallel arrays: index i in each array describes one city, and proIds holds its parent
        // province id. For example, index 4 pairs province "4456448" with city "4456704" and its
        // name. The last index uses "4456448" again because that city's entry in city also has pId
        // '4456448'.
        String[] proIds = new String[]{"1114368", "3211520", "5243136", "1179904", "4456448", "4325376", "3276800", "3342336", "5308416", "6356992", "4521984", "4456448"};
        String[] cityIds = new String[]{"1114368", "3211520", "5243136", "1179904", "4456704", "4325632",
                "3277056", "3342592", "5308672", "6357248", "4522240", "4457216"};
        String[] cityNames = new String[]{"北京", "上海", "重庆", "天津", "广州", "武汉", "南京", "杭州",
                "成都", "西安", "南宁", "深圳"};

        List<CityBean> hotCityList = new ArrayList<>();
        // The loop is bounded by cityIds.length, so proIds and cityNames must be at least as long,
        // or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < cityIds.length; i++) {
            CityBean bean = new CityBean();
            bean.setfId(proIds[i]);
            bean.setId(cityIds[i]);
            bean.setName(cityNames[i]);
            hotCityList.add(bean);
        }
        return hotCityList;
    }


    /**
     * Turns every entry of province into a ProvinceBean that keeps the id and name and drops aId.
     */
    public static List<ProvinceBean> getProDatas() {
        List<ProvinceBean> proList = new ArrayList<>();

        try {
            // A JSONException is only printed. If parsing fails before the loop starts, the caller
            // gets an empty list rather than an error.
            JSONArray jsonArray = JSON.parseArray(province);

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String pId = jsonObject.getString("pId");
                String pName = jsonObject.getString("pName");

                ProvinceBean proBean = new ProvinceBean();
                proBean.setProvinceId(pId);
                proBean.setProvinceName(pName);
                // Every province starts unchecked, so a caller can mark its selections on this
                // list without clearing earlier state.
                proBean.setChecked(false);
                proList.add(proBean);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return proList;
    }

    /**
     * Returns the cId of the entry in city whose name matches after every '市' is removed from both
     * sides, or "" if none matches.
     */
    public static String getCityIdByCityName(String cityName) {
        String cId = "";

        // replace removes every '市', not only a trailing one. A null cityName throws a
        // NullPointerException here, before the try block. Example: "苏州市" becomes "苏州", which
        // matches the entry with cId '3278080'.
        cityName = cityName.replace("市", "");
        try {
            JSONArray jsonArray = JSON.parseArray(city);
            Log.d("===cityName===", cityName);

            // The loop has no break and runs to the end, so the last matching entry wins. With no
            // match, the initial "" is returned.
            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("cName").replace("市", "");

                if (cityName.equals(name)) {
                    cId = jsonObject.getString("cId");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cId;
    }

    /**
     * Resolves a city name to the int id used in the asset tree. It returns -1 for an empty name,
     * an empty asset, or no match.
     */
    public static int getNewCityIdByCityName(String cityName) {
        int cityNameId = -1;

        if (TextUtils.isEmpty(cityName)) {
            return -1;
        }

        // The asset is read from disk and parsed again on every call.
        String str = FileUtils.readAssetsFile(HdcApplication.getContext(), "cityTowns.json");

        if (TextUtils.isEmpty(str)) return -1;

        List<RegionJson> datas = JSON.parseArray(str, RegionJson.class);

        for (RegionJson d : datas) {
            if (d == null) continue;
            for (com.welvitec.enterprise.wheel.bean.CityBean cityBean : d.child) {
                if (cityBean == null) continue;
                // The comparison ignores case and strips no '市', so cityName must be written
                // exactly as the asset spells the city.
                if (cityName.equalsIgnoreCase(cityBean.getName())) {
                    cityNameId = cityBean.getId();
                    Log.e("REGION_DEBUG", "AddOrEdit 0 cityNameId:" + cityNameId);
                    // This break leaves only the inner city loop. The outer loop keeps going, and
                    // a city with the same name in a later region overwrites cityNameId.
                    break;
                }
            }
        }

        return cityNameId;
    }

    /**
     * Looks a district up by name in the county data and returns its xId as a string, or "" for an
     * empty name or no match.
     */
    public static String getDistrictIdByDistrict(String distName) {
        String districtId = "";
        if (TextUtils.isEmpty(distName)) {
            return districtId;
        }

        // '区' is stripped from the argument only; each xName is compared as stored. For example,
        // "朝阳区" is searched as "朝阳" and matches only an entry whose xName is exactly that.
        distName = distName.replace("区","");
        try {
            // The county data lives in the static countyData field of HdcApplication and is
            // expected to be an array of objects with xName and xId. It is parsed on each call.
            JSONArray jsonArray = JSON.parseArray(HdcApplication.countyData);

            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("xName");

                if (name.equals(distName)) {
                    districtId = jsonObject.getString("xId");

                    Log.d("===xId==", districtId);

                    // Unlike getCityIdByCityName, this returns at the first match, so an earlier
                    // entry wins over a later one with the same name.
                    return districtId;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return districtId;
    }

    /**
     * Resolves a district name to its int id by walking the asset tree region by region, then city
     * by city, then area by area. It returns -1 when the name is empty, the asset is empty, or
     * nothing matches.
     */
    public static int getNewDistrictIdByDistrict(String district) {
        int districtId = -1;

        if(TextUtils.isEmpty(district))return districtId;

        String str = FileUtils.readAssetsFile(HdcApplication.getContext(), "cityTowns.json");

        // Logs the full asset text at debug level on every call, and each level of the walk below
        // also logs every node it visits.
        Log.d("REGION_DEBUG", "initData str:  " + str);

        if (TextUtils.isEmpty(str)) return districtId;

        List<RegionJson> datas = JSON.parseArray(str, RegionJson.class);

        Log.d("REGION_DEBUG", "initData datas size: " + datas.size());

        for (RegionJson data : datas) {
            Log.d("REGION_DEBUG", "initAddress data:  " + data);
            // Null regions, cities and areas are skipped, so a gap in the asset does not stop the
            // search.
            if(data == null)continue;
            List<com.welvitec.enterprise.wheel.bean.CityBean> cities = data.child;
            for (com.welvitec.enterprise.wheel.bean.CityBean city : cities) {
                Log.d("REGION_DEBUG", "initAddress city:  " + city);
                if (city == null) continue;
                List<AreaBean> areas = city.getChild();
                for (AreaBean area : areas) {
                    Log.d("REGION_DEBUG", "initAddress area:  " + area);
                    if (area == null) continue;
                    // The comparison ignores case and needs the whole name. The '区' stripping done
                    // by getDistrictIdByDistrict does not happen here.
                    if (district.equalsIgnoreCase(area.getName())) {
                        districtId = area.getId();
                        // This break ends only the area loop of the current city. The city and
                        // region loops continue, so a later district with the same name replaces
                        // the id found here.
                        break;
                    }

                }

            }

        }
        return districtId;
    }

    /**
     * Reverse of getNewDistrictIdByDistrict: it walks the same three levels of the asset and
     * returns the name of the area with this id, or "" if none has it.
     */
    public static String getNewDistrictByDistrictId(int districtId) {
        String district = "";
        String str = FileUtils.readAssetsFile(HdcApplication.getContext(), "cityTowns.json");
        Log.d("REGION_DEBUG", "initData str:  " + str);

        // There is no check on districtId itself. A value such as -1 is searched like any other,
        // and the result is "" unless an area has that id.
        if (TextUtils.isEmpty(str)) return district;

        List<RegionJson> datas = JSON.parseArray(str, RegionJson.class);

        Log.d("REGION_DEBUG", "initData datas size: " + datas.size());

        for (RegionJson data : datas) {
            Log.d("REGION_DEBUG", "initAddress data:  " + data);
            if(data == null)continue;
            List<com.welvitec.enterprise.wheel.bean.CityBean> cities = data.child;
            for (com.welvitec.enterprise.wheel.bean.CityBean city : cities) {
                Log.d("REGION_DEBUG", "initAddress city:  " + city);
                if (city == null) continue;
                List<AreaBean> areas = city.getChild();
                for (AreaBean area : areas) {
                    Log.d("REGION_DEBUG", "initAddress area:  " + area);
                    if (area == null) continue;
                    // Ids are compared as ints with ==. When the same id occurs in several cities,
                    // the last one visited gives the name, because the break leaves only the area
                    // loop.
                    if (districtId == area.getId()) {
                        district = area.getName();
                        break;
                    }

                }

            }

        }
        return district;
    }

    /**
     * Collects, in list order, every entry of city whose pId equals proId, and stores the province
     * id in fId on each bean. Example: "3" yields a single bean with id '8454145'. A null proId
     * throws a NullPointerException on the first entry.
     */
    public static List<CityBean> getCitysByProvinceId(String proId) {
        List<CityBean> citys = new ArrayList<>();

        try {
            JSONArray jsonArray = JSON.parseArray(city);

            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject cityObject = jsonArray.getJSONObject(i);
                String pId = cityObject.getString("pId");
                if (proId.equals(pId)) {
                    String cId = cityObject.getString("cId");
                    String cName = cityObject.getString("cName");

                    CityBean cityBean = new CityBean();
                    cityBean.setfId(pId);
                    cityBean.setId(cId);
                    cityBean.setName(cName);
                    citys.add(cityBean);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return citys;
    }

    /**
     * Returns the pId of the city whose name, with every '市' removed, equals cityName with its '市'
     * also removed, or "" when none matches. A null cityName throws before the try block.
     */
    public static String getProvIdByCityName(String cityName) {
        String pId = "";

        cityName = cityName.replace("市", "");

        try {
            // Parsed with org.json rather than fastjson; org.json also tolerates the single quotes
            // used in city. Parse errors are caught as org.json.JSONException and only printed.
            org.json.JSONArray jsonArray = new org.json.JSONArray(city);
            for (int i = 0; i < jsonArray.length(); i++) {

                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("cName").replace("市", "");

                // No break, so, as in getCityIdByCityName, the last matching entry supplies the
                // result. Example: "苏州市" gives '3276800'.
                if (cityName.equals(name)) {
                    pId = jsonObject.getString("pId");
                }

            }

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return pId;
    }

    /**
     * Returns the province name for a pId, or "" when no province has it.
     */
    public static String getProvNameByProvId(String proId) {
        String pNm = "";

        try {
            JSONArray jsonArray = JSON.parseArray(province);

            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String pId = jsonObject.getString("pId");
                String pName = jsonObject.getString("pName");

                // equalsIgnoreCase returns false for a null argument, so a null proId falls
                // through to "" instead of throwing. The first match returns at once.
                if (pId.equalsIgnoreCase(proId)) {
                    return pName;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pNm;
    }


    /**
     * Reads the stored common-city list and, when the located city can be resolved, returns it
     * with that city moved or added to the front. The change is not saved back to preferences.
     */
    public static List<CityBean> getCommonCityDatas() {

        String cityJson = PrivateSharePreference.getInstance().getCommonCity();
        List<CityBean> cities = new ArrayList<>();
        // With nothing stored, the method starts from an empty list, so it never returns null.
        if (!TextUtils.isEmpty(cityJson)) {
            cities = JSON.parseArray(cityJson, CityBean.class);
        }

        // The located city name comes from public preferences, while the common list comes from
        // private preferences.
        String cityName = PublicSharePreference.getInstance().getLocationBean().getCityName();

        //如果定位的城市名称不为空
        if (!TextUtils.isEmpty(cityName)) {
            cityName = cityName.replace("市", "");

            // The located city is added only if both lookups succeed, that is, only if its name
            // exists in city. A name missing from that list leaves the stored list unchanged.
            String cId = getCityIdByCityName(cityName);
            String pId = getProvIdByCityName(cityName);

            if (!TextUtils.isEmpty(cId) && !TextUtils.isEmpty(pId)) {

                //设置城市数据
                CityBean cityBean = new CityBean();
                cityBean.setName(cityName);
                cityBean.setId(cId);
                cityBean.setfId(pId);

                // Any stored entry with the same id is removed first, so the city appears once, at
                // index 0. The break right after remove ends the for-each before its iterator can
                // detect the change to the list.
                for (CityBean bean : cities) {
                    if (cityBean.getId().equals(bean.getId())) {
                        cities.remove(bean);
                        break;
                    }
                }

                //添加城市到第一条
                cities.add(0, cityBean);
            }
        }

        // setCommonCityDatas stores at most 11 cities, so this can return up to 12: the 11 stored
        // cities plus the located one when it was not among them.
        return cities;
    }

    /**
     * Saves cbean as the most recent common city. A copy with the same id is removed, cbean goes
     * to the front, and the list is cut to 11 before saving.
     */
    public static void setCommonCityDatas(CityBean cbean) {

        String cityJson = PrivateSharePreference.getInstance().getCommonCity();
        List<CityBean> cities = new ArrayList<>();
        if (!TextUtils.isEmpty(cityJson)) {
            cities = JSON.parseArray(cityJson, CityBean.class);
        }

        // Matching is by id only, and a bean with a null id throws a NullPointerException here.
        // The break follows remove directly, so the for-each iterator is never advanced after the
        // list changes.
        for (CityBean bean : cities) {
            if (cbean.getId().equals(bean.getId())) {
                //删除重复的城市
                cities.remove(bean);
                break;
            }
        }

        //添加城市到第一条
        cities.add(0, cbean);

        //存储最多数量的城市
        List<CityBean> newCity;
        // Keeps the 11 most recent cities. Example: 11 stored cities plus a new one make 12, and
        // subList(0, 11) drops the oldest at the end. Re-saving a city already stored keeps the
        // count unchanged and only moves it to the front.
        if (cities.size() >= 11) {
            newCity = cities.subList(0, 11);
        } else {
            newCity = cities;
        }

        //转成Json保存
        String json = JSON.toJSONString(newCity);
        // The subList view is turned into JSON before this line, so only the kept entries are
        // written, and they replace the previous stored value entirely.
        PrivateSharePreference.getInstance().setCommonCity(json);
    }
}
