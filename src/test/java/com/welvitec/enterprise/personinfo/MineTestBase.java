package com.welvitec.enterprise.personinfo;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.carlist.Trips;
import com.welvitec.enterprise.requestbill.PlanDesk;

import java.util.concurrent.atomic.AtomicInteger;

/** The Mine tab: a fresh phone (1390000xxxx) for each company, and its orders and waybills made through the server's API. */
public abstract class MineTestBase extends AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger();

    public static String phone() {
        return String.format("1390000%04d", PHONES.incrementAndGet());
    }

    /** Goods from 北京 to 上海 given to one of the company's own vehicles: a running order (bill); returns its number. */
    public static String order(String tk, String plate) {
        post("/Order/AssignedOwnVehicles", "tk", tk, "reqid", Trips.goods(tk, "1114368", "3211520", "钢材", "3000").getString("id"), "vno", plate, "prc", "3000");
        return post("/Order/HistoryOrderList", "tk", tk).getJSONArray("d").getJSONObject(0).getString("shipno");
    }

    /** Another company books the carrier's vehicle through its return trip from 北京 to 上海; returns that shipper's phone. */
    public static String bookedBy(String carrierTk, String vehicleId) {
        String trip = Trips.waiting(carrierTk, vehicleId, "1114368", "3211520", "").getString("id");
        String shipper = phone(), tk = company(shipper);
        post("/Order/ConfirmGenerateOrder", "tk", tk, "rqid", Trips.goods(tk, "1114368", "3211520", "钢材", "3000").getString("id"), "sid", trip,
                "price", "4000", "paytype", "0");
        return shipper;
    }

    /** A carrier plan from 北京 to 上海 dispatched to a new vehicle of the logged-in company: a waybill in transit. */
    public static void waybill(String plate) {
        String car = vehicle(tk(), plate, "5", "9.6", "孙七");
        PlanDesk.plan(1, "9.6/5", "钢材", PlanDesk.address("北京仓", "北京", 1114368, ""), PlanDesk.address("上海仓", "上海", 3211520, ""));
        post("/Loading/Dispatching", "tk", tk(), "LoadingId", PlanDesk.sheet().getJSONObject(0).getString("LoadingId"), "VehicleId", car, "SendMoney", "3000");
    }
}
