package com.lannotor.eyed.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Plain;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The parking partner (api.lotservice.example): plates parked now, with the fee so far and a lock,
 * the user's parking bills, and month cards, renewed from the wallet's balance
 * (v3/wallet/payMonthCardMoney); and the wallet's mall parking (v3/wallet/*Mallparking*,
 * *CarParkInfo), whose fees are paid from the balance. Users are the wallet's partner ids ("P" + user id); their plates
 * are the wallet's. Its replies are {"flag" 1 done / 0 refused, "msg", "data"}.
 */
class ParkApi {
    /** The fee: yuan an hour begun. */
    static final int YUAN_AN_HOUR = 5;

    static class Stay {
        String plate, parkId, parkName, orderId = "MP" + System.nanoTime();
        long since;
        boolean lock;
    }

    static class MonthCard {
        String plate, parkId, parkName, standardType = "1", memberType = "月卡";
        int unitMoney;
        int maxMonthCardMonths = 3;
        Date begin, end, created;
    }

    private final MoneyApi wallet;
    private final List<Stay> stays = new ArrayList<>();
    private final List<MonthCard> cards = new ArrayList<>();
    /** user id → parking bills, newest first. */
    private final Map<String, List<Map<String, Object>>> bills = new LinkedHashMap<>();
    /** user id → mall-parking stays paid and left, newest first. */
    private final Map<String, List<Map<String, Object>>> history = new LinkedHashMap<>();

    ParkApi(MoneyApi wallet, Map<String, Endpoint> endpoints) {
        this.wallet = wallet;
        Stay stay = new Stay();
        stay.plate = "粤B12345";
        stay.parkId = "PK001";
        stay.parkName = "福田示例停车场";
        stay.since = System.currentTimeMillis() - (2 * 60 + 10) * 60 * 1000L;
        stays.add(stay);
        MonthCard card = new MonthCard();
        card.plate = "粤B12345";
        card.parkId = "PK001";
        card.parkName = stay.parkName;
        card.unitMoney = 10000;
        card.created = new Date(System.currentTimeMillis() - 40L * 86400000);
        card.begin = card.created;
        card.end = new Date(System.currentTimeMillis() + 10L * 86400000);
        cards.add(card);
        bill("10001", "2026-12-10 18:30:00", stay.parkName, "余额", "粤B12345", 15.0);
        endpoints.put("parkUser/lockPlateInfoNew", this::lockPlateInfoNew);
        endpoints.put("parkUser/lockPlate", this::lockPlate);
        endpoints.put("park/lookup/parkConList", this::parkConList);
        endpoints.put("mobileManage/getMonthcardById", this::getMonthcardById);
        endpoints.put("monthCard/queryMonthCard", this::queryMonthCard);
        endpoints.put("v3/wallet/payMonthCardMoney", this::payMonthCardMoney);
        endpoints.put("pay/aliRenewMemPay/rechange", this::aliRenewMemPay);
        endpoints.put("v3/wallet/findMallparkingInfos", this::findMallparkingInfos);
        endpoints.put("v3/wallet/getMallparkingInfo", this::getMallparkingInfo);
        endpoints.put("v3/wallet/payMallparkingMoney", this::payMallparkingMoney);
        endpoints.put("v3/wallet/findUsersCarParkInfo", this::findUsersCarParkInfo);
        endpoints.put("v3/wallet/getUsersCarParkInfo", this::getUsersCarParkInfo);
        // A car park's gate reports a car in (minutes ago): what makes a stay here.
        endpoints.put("standin/parkEnter", this::parkEnter);
    }

    private void bill(String userId, String time, String parkName, String method, String plate, double amount) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("time", time);
        b.put("parkName", parkName);
        b.put("consumeMethod", method);
        b.put("licenseNumber", plate);
        b.put("recentConsumeAmount", amount);
        b.put("mark", 0);
        List<Map<String, Object>> list = bills.get(userId);
        if (list == null) bills.put(userId, list = new ArrayList<>());
        list.add(0, b);
    }

    static Plain reply(int flag, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("flag", flag);
        body.put("msg", msg);
        body.put("data", data);
        return new Plain(body);
    }

    /** The wallet user behind a parking id ("P" + user id). */
    private static String userOf(String parkingId) {
        if (parkingId == null || !parkingId.startsWith("P")) throw new Reply("0001", "缺少用户");
        return parkingId.substring(1);
    }

    private static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }

    private Stay stay(String plate) {
        for (Stay s : stays) if (s.plate.equals(plate)) return s;
        return null;
    }

    // ---- parked now ----

    /** Each plate of the user: where it is parked, since when, how long and the fee so far; or a message. */
    private Object lockPlateInfoNew(Req r) {
        String userId = userOf(Api.need(r, "userId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MoneyApi.Plate p : wallet.plates(userId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("licenseNumber", p.carNumber);
            Stay s = stay(p.carNumber);
            if (s == null) {
                row.put("msg", "当前无停车信息");
            } else {
                long minutes = (System.currentTimeMillis() - s.since) / 60000;
                row.put("msg", "");
                row.put("parkName", s.parkName);
                row.put("parkId", s.parkId);
                row.put("lock", s.lock);
                row.put("startTime", time(new Date(s.since)));
                row.put("totalTime", minutes / 60 + "-" + minutes % 60);
                row.put("money", (double) fee(s));
            }
            rows.add(row);
        }
        return reply(1, "success", rows);
    }

    /** Locks ("true") or unlocks a parked car. */
    private Object lockPlate(Req r) {
        Stay s = stay(Api.need(r, "carnumber"));
        if (s == null) return reply(0, "该车辆未在停车场", null);
        s.lock = "true".equals(r.param("status"));
        return reply(1, s.lock ? "锁车成功" : "解锁成功", null);
    }

    private Object parkConList(Req r) {
        String userId = userOf(Api.need(r, "userId"));
        int size = Math.max(1, r.intParam("pageSize", 15)), page = Math.max(0, r.intParam("pageCount", 0));
        List<Map<String, Object>> all = bills.containsKey(userId) ? bills.get(userId) : new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) rows.add(all.get(i));
        return reply(1, "success", rows);
    }

    // ---- month cards ----

    private static int daysLeft(MonthCard c) {
        return (int) Math.floor((c.end.getTime() - System.currentTimeMillis()) / 86400000.0);
    }

    private Object getMonthcardById(Req r) {
        String userId = userOf(Api.need(r, "smallId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MoneyApi.Plate p : wallet.plates(userId)) {
            for (MonthCard c : cards) {
                if (!c.plate.equals(p.carNumber)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("licenseNumber", c.plate);
                row.put("parkingName", c.parkName);
                row.put("memberType", c.memberType);
                row.put("money", String.valueOf(c.unitMoney / 100.0));
                row.put("beginTime", time(c.begin));
                row.put("createTime", time(c.created));
                row.put("stopTime", time(c.end));
                row.put("days", daysLeft(c));
                rows.add(row);
            }
        }
        return reply(1, "success", rows);
    }

    /** The plate's month cards as the renewal screen needs them. */
    private Object queryMonthCard(Req r) {
        String plate = Api.need(r, "licenseNumber");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MonthCard c : cards) {
            if (!c.plate.equals(plate)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("day", daysLeft(c));
            row.put("parkName", c.parkName);
            row.put("stopTime", time(c.end));
            row.put("licenseNumber", c.plate);
            row.put("maxMonthCardMonths", c.maxMonthCardMonths);
            row.put("parkId", c.parkId);
            row.put("mobileMemberSet", true);
            row.put("standardType", c.standardType);
            row.put("unitMoney", String.valueOf(c.unitMoney / 100.0));
            rows.add(row);
        }
        if (rows.isEmpty()) return reply(0, "该车牌无月卡", null);
        return reply(1, "success", rows);
    }

    /**
     * Renews a month card for monthNumber months: payType 0 pays from the wallet's balance at
     * once; payType 1 hands out a UnionPay order (the renewal follows UnionPay's notice).
     */
    private Object payMonthCardMoney(Req r) throws ParseException {
        String userId = wallet.user(r);
        String plate = Api.need(r, "carNumber"), parkId = Api.need(r, "parkId");
        int months = r.intParam("monthNumber", 0), amount = r.intParam("amount", 0);
        MonthCard card = null;
        for (MonthCard c : cards) if (c.plate.equals(plate) && c.parkId.equals(parkId)) card = c;
        boolean own = false;
        for (MoneyApi.Plate p : wallet.plates(userId)) own |= p.carNumber.equals(plate);
        if (card == null || !own) throw new Reply("0003", "月卡不存在");
        if (months < 1 || months > card.maxMonthCardMonths) throw new Reply("0002", "续费月数不正确");
        if (amount != card.unitMoney * months) throw new Reply("0002", "续费金额不正确");
        if ("1".equals(r.param("payType"))) {
            Map<String, Object> result = new LinkedHashMap<>();
            // A real UnionPay tn comes from UnionPay's backend for a placed order; this one is
            // made from the clock, and nothing here ever renews the card when this path is taken.
            result.put("tn", "tnMC" + System.currentTimeMillis());
            return result;
        }
        long[] purse = wallet.purse(userId);
        if (purse[0] < amount) throw new Reply("0006", "余额不足");
        purse[0] -= amount;
        Calendar end = Calendar.getInstance();
        end.setTime(card.end.before(new Date()) ? new Date() : card.end);
        end.add(Calendar.MONTH, months);
        card.end = end.getTime();
        card.maxMonthCardMonths -= months;
        bill(userId, time(new Date()), card.parkName, "余额", plate, amount / 100.0);
        wallet.bill(userId, "2", amount, card.parkName + "月卡续费" + months + "个月", "MC" + System.currentTimeMillis(), 0);
        return new Web.Done("续费成功", time(card.end));
    }

    /** An Alipay order for a month-card renewal; the renewal follows Alipay's notice. */
    private Object aliRenewMemPay(Req r) {
        String plate = Api.need(r, "licenseNumber"), parkId = Api.need(r, "ParkId");
        userOf(Api.need(r, "userId"));
        int months = r.intParam("MonthNumber", 0);
        for (MonthCard c : cards) {
            if (!c.plate.equals(plate) || !c.parkId.equals(parkId)) continue;
            if (months < 1 || months > c.maxMonthCardMonths) return reply(0, "续费月数不正确", null);
            if (Math.round(Double.parseDouble(Api.need(r, "money")) * 100) != (long) c.unitMoney * months) return reply(0, "续费金额不正确", null);
            // The renewal screen hands "result" to Alipay as the order string.
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("flag", 1);
            order.put("msg", "success");
            // Alipay's app SDK needs a merchant-signed order string with method, charset,
            // sign_type, timestamp, version and a biz_content holding out_trade_no and
            // total_amount; this unsigned top-level string would be refused by a real Alipay
            // client, and nothing here renews the card after it.
            order.put("result", "app_id=standin&out_trade_no=MC" + System.nanoTime() + "&total_amount=" + r.param("money"));
            return new Plain(order);
        }
        return reply(0, "月卡不存在", null);
    }

    // ---- mall parking (the wallet's car parks, paid from the balance) ----

    private Object parkEnter(Req r) {
        Stay s = new Stay();
        s.plate = Api.need(r, "carNumber");
        if (stay(s.plate) != null) throw new Reply("0004", "该车辆已在场内");
        s.parkId = "PK002";
        s.parkName = "示例商场停车场";
        s.since = System.currentTimeMillis() - r.intParam("minutes", 0) * 60000L;
        stays.add(s);
        return s.orderId;
    }

    /** A stay as the mall-parking screens show it; the fee in yuan. */
    private static Map<String, Object> info(Stay s) {
        long minutes = (System.currentTimeMillis() - s.since) / 60000;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderId", s.orderId);
        row.put("cardNumber", s.plate);
        row.put("parkId", s.parkId);
        row.put("parkName", s.parkName);
        row.put("startTime", time(new Date(s.since)));
        row.put("totalTime", minutes / 60 + "-" + minutes % 60);
        row.put("shouldPay", (double) fee(s));
        row.put("totalPay", (double) fee(s));
        row.put("message", "停车中");
        row.put("timeOut", 15);
        return row;
    }

    private static long fee(Stay s) {
        return ((System.currentTimeMillis() - s.since) / 60000 + 59) / 60 * YUAN_AN_HOUR;
    }

    /** The stay of one of the user's plates. */
    private Stay ownStay(String userId, String plate) {
        for (MoneyApi.Plate p : wallet.plates(userId)) if (p.carNumber.equals(plate)) return stay(plate);
        return null;
    }

    private Object findMallparkingInfos(Req r) {
        String userId = wallet.user(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MoneyApi.Plate p : wallet.plates(userId)) if (stay(p.carNumber) != null) rows.add(info(stay(p.carNumber)));
        return rows;
    }

    private Object getMallparkingInfo(Req r) {
        Stay s = ownStay(wallet.user(r), Api.need(r, "carNumber"));
        if (s == null) throw new Reply("0003", "该车辆未在停车场");
        return info(s);
    }

    /** Pays a stay's fee (cents, as shown) from the balance; the car may then leave. */
    private Object payMallparkingMoney(Req r) {
        String userId = wallet.user(r);
        Stay s = ownStay(userId, Api.need(r, "carNumber"));
        if (s == null || !s.orderId.equals(r.param("orderId"))) throw new Reply("0003", "停车订单不存在");
        long amount = r.intParam("amount", 0);
        if (amount != fee(s) * 100) throw new Reply("0002", "停车费已更新，请刷新");
        long[] purse = wallet.purse(userId);
        if (purse[0] < amount) throw new Reply("NOT_ENOUGH_MONEY", "余额不足");
        purse[0] -= amount;
        stays.remove(s);
        Map<String, Object> row = info(s);
        row.put("id", s.orderId);
        row.put("carNumber", s.plate);
        row.put("stopTime", time(new Date()));
        row.put("amount", String.valueOf(amount / 100.0));
        List<Map<String, Object>> list = history.get(userId);
        if (list == null) history.put(userId, list = new ArrayList<>());
        list.add(0, row);
        wallet.bill(userId, "2", amount, s.parkName + "停车费", s.orderId, 0);
        return s.orderId;
    }

    private Object findUsersCarParkInfo(Req r) {
        String userId = wallet.user(r);
        return Api.page(r, history.containsKey(userId) ? history.get(userId) : new ArrayList<Map<String, Object>>());
    }

    private Object getUsersCarParkInfo(Req r) {
        String userId = wallet.user(r), id = Api.need(r, "infoId");
        if (history.containsKey(userId)) for (Map<String, Object> row : history.get(userId)) if (id.equals(row.get("id"))) return row;
        throw new Reply("0003", "停车记录不存在");
    }
}
