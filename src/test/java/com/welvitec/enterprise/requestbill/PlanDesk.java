package com.welvitec.enterprise.requestbill;

import static com.welvitec.enterprise.AppTestBase.json;
import static com.welvitec.enterprise.AppTestBase.post;
import static com.welvitec.enterprise.AppTestBase.tk;

import com.alibaba.fastjson.JSONArray;

/** Loading plans and the addresses they run between, made for the logged-in shipper through the server's API. */
public class PlanDesk {

    /** An address in the shipper's book as AddAddressActivity saves it (area from cityTowns.json); returns its CustomerId. */
    public static int address(String name, String city, int districtId, String district) {
        return post("/Public/AddOrEditCustomer", "tk", tk(), "CustomerName", name, "CityId", "" + districtId, "CityName", city, "City", city,
                "District", district, "Address", name + "1号", "ContactName", "李" + name, "ContactPhone", "13912345678").getJSONObject("Data").getIntValue("CustomerId");
    }

    /** A plan published as ValetOrderActivity sends it: vehicle "length/type" values, goods, from and to address ids, more LoadingMode keys. */
    public static void plan(int type, String vehicle, String goods, int from, int to, String... more) {
        String[] v = vehicle.split("/");
        json("/Loading/AddLoadingPlant", tk(), "{LoadingMode:{Type:" + type + ",VehicleLength:'" + v[0] + "',VehicleType:'" + v[1] + "',TimeLine:'24',"
                + "DeliveryTime:'2030/01/02 08:00:00',FromCityId:'" + from + "',ToCityId:'" + to + "',GoodsName:'" + goods + "',TotalWeight:'10',TotalVolume:'30',"
                + "ContactName:'张三',ContactPhone:'13912345678'" + String.join("", more) + "},LoadingCustomerList:[{Sn:1,CustomerType:0,CustomerId:" + from
                + "},{Sn:2,CustomerType:1,CustomerId:" + to + "}]}");
    }

    /** What the server now lists on the shipper's demand sheet. */
    public static JSONArray sheet() {
        JSONArray a = post("/Loading/GetLoadingList", "tk", tk()).getJSONArray("Data");
        return a == null ? new JSONArray() : a;
    }
}
