package com.lannotor.eyed.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The wallet (v3/wallet/*): a user's three purses (balance, wash, parking; cents), the top-up
 * offers, top-up orders and their payment, the bills, and the bound plates (up to three) with
 * their small no-password pay switch, and the income recommenders earn. A top-up order is credited, with its offer's bonus, only
 * when the app reports it paid (successCallback), which it does after the payment SDK answers
 * paid.
 */
class MoneyApi {
    /** The purses an offer tops up: 1 balance, 2 wash, 3 parking. */
    static final String[] PURSE_NAMES = {"", "余额", "洗车", "停车"};
    /** orderPay's payType → the bill's pay way (ChargeDetailActivity's "type"). */
    static final String[] PAY_NAMES = {"余额", "支付宝", "银联", "微信", "龙支付"};

    /** A top-up offer: pay at least min, get presenterMoney more; the last offer of a purse takes any amount. */
    static class Offer {
        int id, purse, min, presenterMoney;
        String name;
    }

    /** An order of another kind that the wallet's pay report settles (a VIP wash card). */
    abstract static class Payable {
        final String userId;

        Payable(String userId) {
            this.userId = userId;
        }

        abstract void paid();
    }

    static class Order {
        String orderId, userId, recommendPhone;
        int purse, amount, bonus, payType;
        boolean paid;
    }

    static class Plate {
        String carNumber;
        int isUsing;
    }

    private final Api api;
    private final List<Offer> offers = new ArrayList<>();
    /** user id → {balance, wash, parking} in cents. */
    private final Map<String, long[]> purses = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Orders of other kinds by their trade number, until paid. */
    final Map<String, Payable> onPaid = new LinkedHashMap<>();
    /** user id → income lines (detail, amount in cents, createTime), newest first. */
    private final Map<String, List<Map<String, Object>>> income = new LinkedHashMap<>();
    private final Data data;
    /** user id → bills, newest first. */
    private final Map<String, List<Map<String, Object>>> bills = new LinkedHashMap<>();
    private final Map<String, List<Plate>> plates = new LinkedHashMap<>();
    /** Plates bound at least once: a plate's free coupon comes with its first binding only. */
    private final Set<String> boundOnce = new HashSet<>();
    private int nextOrder = 1;

    MoneyApi(Api api, Data data, Map<String, Endpoint> endpoints) {
        this.api = api;
        this.data = data;
        int id = 1;
        int[][] seed = {{1, 5000, 0}, {1, 10000, 1000}, {1, 30000, 5000}, {1, 100, 0},
                {2, 5000, 500}, {2, 10000, 1500}, {2, 100, 0}, {3, 10000, 1000}, {3, 20000, 3000}, {3, 100, 0}};
        for (int[] s : seed) {
            Offer o = new Offer();
            o.id = id++;
            o.purse = s[0];
            o.min = s[1];
            o.presenterMoney = s[2];
            o.name = s[2] > 0 ? PURSE_NAMES[s[0]] + "金" : "";
            offers.add(o);
        }
        for (Data.User u : data.users.values()) {
            purses.put(u.userId, new long[]{0, 0, 0});
        }
        purses.put("10001", new long[]{12345, 2000, 500});
        Plate plate = new Plate();
        plate.carNumber = "粤B12345";
        plate.isUsing = 1;
        plates("10001").add(plate);
        boundOnce.add(plate.carNumber);
        endpoints.put("v3/wallet/getUsersWalletInfo", this::getUsersWalletInfo);
        endpoints.put("v3/wallet/getPayOfferInfo", this::getPayOfferInfo);
        endpoints.put("v3/wallet/getPayOfferList", this::getPayOfferList);
        endpoints.put("v3/wallet/orderPay", this::orderPay);
        endpoints.put("v3/wallet/successCallback", this::successCallback);
        endpoints.put("v3/wallet/getUsersPayOrderInfo", this::getUsersPayOrderInfo);
        endpoints.put("v3/wallet/findUserCarNumbers", this::findUserCarNumbers);
        endpoints.put("v3/wallet/userBindingCarNumber", this::userBindingCarNumber);
        endpoints.put("v3/wallet/userUnbindCarNumber", this::userUnbindCarNumber);
        endpoints.put("v3/wallet/usingOrForbiddenCarNumber", this::usingOrForbiddenCarNumber);
        endpoints.put("v3/wallet/getPartnerId", this::getPartnerId);
        endpoints.put("v3/userIncome/getUserIncomeInfo", this::getUserIncomeInfo);
        endpoints.put("v3/userIncome/check", this::check);
    }

    /** The logged-in user of the request (the wallet has no guests). */
    String user(Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        return s.userId;
    }

    long[] purse(String userId) {
        long[] p = purses.get(userId);
        if (p == null) purses.put(userId, p = new long[]{0, 0, 0});
        return p;
    }

    List<Plate> plates(String userId) {
        List<Plate> list = plates.get(userId);
        if (list == null) plates.put(userId, list = new ArrayList<>());
        return list;
    }

    // ---- purses and offers ----

    private Object getUsersWalletInfo(Req r) {
        long[] p = purse(user(r));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("remainingMoney", p[0]);
        result.put("washingMoney", p[1]);
        result.put("parkingMoney", p[2]);
        result.put("totalMoney", p[0] + p[1] + p[2]);
        return result;
    }

    /** Whether a purse has an offer with a bonus (the wallet's discount badges). */
    private Object getPayOfferInfo(Req r) {
        user(r);
        boolean[] bonus = new boolean[4];
        for (Offer o : offers) bonus[o.purse] |= o.presenterMoney > 0;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("balanceOffer", bonus[1]);
        result.put("washingOffer", bonus[2]);
        result.put("parkingOffer", bonus[3]);
        return result;
    }

    private Object getPayOfferList(Req r) {
        user(r);
        int purse = r.intParam("rechargeType", 0);
        List<Offer> list = new ArrayList<>();
        for (Offer o : offers) if (o.purse == purse) list.add(o);
        if (list.isEmpty()) throw Api.noData();
        return list;
    }

    // ---- top-up orders ----

    /** A top-up order; the answer carries what the chosen payment SDK needs. */
    private Object orderPay(Req r) {
        String userId = user(r);
        Offer offer = null;
        int offerId = r.intParam("rechargeType", 0);
        // No offer (the older recharge screen): the balance's own-amount offer.
        for (Offer o : offers) if (o.id == offerId || (offerId == 0 && offer == null && o.purse == 1 && o.presenterMoney == 0 && o.min == 100)) offer = o;
        if (offer == null) throw Api.badParam("rechargeType");
        int amount = r.intParam("amount", 0), payType = r.intParam("payType", 0);
        if (amount <= 0) throw new Reply("0002", "充值金额不正确");
        if (payType < 1 || payType > 4) throw Api.badParam("payType");
        Order order = new Order();
        order.orderId = "R" + System.currentTimeMillis() + (nextOrder++);
        order.userId = userId;
        order.purse = offer.purse;
        order.amount = amount;
        order.payType = payType;
        order.recommendPhone = r.param("recommendPhone");
        // The bonus of the best offer of the purse that the amount reaches.
        for (Offer o : offers) {
            if (o.purse == offer.purse && amount >= o.min && o.presenterMoney > order.bonus) order.bonus = o.presenterMoney;
        }
        orders.put(order.orderId, order);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderId", order.orderId);
        result.put("amount", amount);
        if (payType == 1) {
            // Alipay's app SDK expects an order string signed by the merchant, with method,
            // charset, sign_type, timestamp, version, sign and a biz_content that holds
            // out_trade_no and total_amount; this string has none of these and carries the trade
            // fields at top level, so a real Alipay client refuses it.
            result.put("orderInfo", "app_id=standin&out_trade_no=" + order.orderId + "&total_amount=" + amount / 100.0);
        } else if (payType == 2) {
            // A real UnionPay tn is a transaction number that UnionPay's backend returns when the
            // order is placed with it; this one is made from the order id, and no UnionPay call
            // stands behind it.
            result.put("tn", "tn" + order.orderId);
        } else if (payType == 3) {
            result.putAll(weChatPay(order.orderId));
        } else {
            result.put("payUrl", "http://api.sample.example/standin/ccbpay?orderId=" + order.orderId);
        }
        return result;
    }

    /** What WeChat's SDK needs to pay an order. */
    Map<String, Object> weChatPay(String orderId) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("appid", "wxstandin");
        result.put("partnerid", "standin");
        result.put("prepayid", "wx" + orderId);
        result.put("noncestr", Long.toHexString(System.nanoTime()));
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        result.put("package", "Sign=WXPay");
        // WeChat's app SDK takes sign as a signature over these fields made with the merchant's
        // key, and prepayid as an id that WeChat issues when the order is placed with it; here
        // both are just built from the order id, so only a client that skips WeChat's own checks
        // will accept them.
        result.put("sign", orderId);
        return result;
    }

    /**
     * The app reports an order paid: the purse gets the amount and the bonus, once, the bill is
     * written and the recommender earns the cash-back; an order of another kind is settled.
     */
    private Object successCallback(Req r) {
        String userId = user(r);
        Payable other = onPaid.get(Api.need(r, "orderId"));
        if (other != null && other.userId.equals(userId)) {
            onPaid.remove(r.param("orderId")).paid();
            return r.param("orderId");
        }
        Order order = orders.get(Api.need(r, "orderId"));
        if (order == null || !order.userId.equals(userId)) throw new Reply("0003", "订单不存在");
        if (!order.paid) {
            order.paid = true;
            purse(userId)[order.purse - 1] += order.amount + order.bonus;
            bill(userId, "1", order.amount, PURSE_NAMES[order.purse] + "充值" + (order.bonus > 0 ? "(赠送" + order.bonus / 100 + "元)" : ""),
                    order.orderId, order.payType);
            cashBack(order.recommendPhone, order.amount * WashApi.CASH_BACK_POINTS / 100, PURSE_NAMES[order.purse] + "充值推荐");
        }
        return order.orderId;
    }

    /** Writes a bill: status "1" top-up, "2" parking, "3" wash; payType as orderPay's (0 the balance). */
    void bill(String userId, String status, long amount, String remark, String outTradeNo, int payType) {
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("createTime", String.valueOf(System.currentTimeMillis()));
        bill.put("status", status);
        bill.put("totalFee", String.valueOf(amount));
        bill.put("remark", remark);
        bill.put("outTradeNo", outTradeNo);
        bill.put("type", String.valueOf(payType));
        bill.put("typeString", PAY_NAMES[payType]);
        List<Map<String, Object>> list = bills.get(userId);
        if (list == null) bills.put(userId, list = new ArrayList<>());
        list.add(0, bill);
    }

    /** The bills, newest first; status "0" (or none) for all, else one kind. */
    private Object getUsersPayOrderInfo(Req r) {
        String userId = user(r);
        String status = r.param("status");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> mine = bills.get(userId);
        if (mine != null) {
            for (Map<String, Object> b : mine) {
                if (status == null || "0".equals(status) || status.equals(b.get("status"))) all.add(b);
            }
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    // ---- income ----

    /** The user with that phone, if any, earns amount cents. */
    void cashBack(String phone, long amount, String detail) {
        Data.User u = phone == null ? null : data.userByPhone(phone);
        if (u == null || amount <= 0) return;
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("detail", detail);
        line.put("amount", amount);
        line.put("createTime", System.currentTimeMillis());
        List<Map<String, Object>> list = income.get(u.userId);
        if (list == null) income.put(u.userId, list = new ArrayList<>());
        list.add(0, line);
    }

    private long incomeOf(String userId) {
        long total = 0;
        if (income.containsKey(userId)) for (Map<String, Object> line : income.get(userId)) total += (Long) line.get("amount");
        return total;
    }

    private Object getUserIncomeInfo(Req r) {
        String userId = user(r);
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("income", incomeOf(userId));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userIncome", total);
        result.put("userIncomeDetail", income.containsKey(userId) ? new ArrayList<>(income.get(userId)) : new ArrayList<>());
        return result;
    }

    /** Whether the income can be cashed out: there is some, and the user's WeChat is bound (0003 when it is not; none is here). */
    private Object check(Req r) {
        if (incomeOf(user(r)) <= 0) throw new Reply("0002", "暂无可提现收入");
        throw new Reply("0003", "请先绑定微信");
    }

    // ---- plates ----

    private Object findUserCarNumbers(Req r) {
        List<Plate> list = plates(user(r));
        // No plate is an empty list (the app's callers read "no car" from it); a copy: the reply is written after the data lock is let go.
        return new ArrayList<>(list);
    }

    /** Binds a plate (three at most, each to one user); true when it is the plate's first binding, which brings a free wash coupon. */
    private Object userBindingCarNumber(Req r) {
        String userId = user(r);
        String carNumber = Api.need(r, "carNumber");
        if (!carNumber.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")) throw new Reply("0002", "车牌号不正确");
        for (Map.Entry<String, List<Plate>> e : plates.entrySet()) {
            for (Plate p : e.getValue()) {
                if (p.carNumber.equals(carNumber)) {
                    throw new Reply("0004", e.getKey().equals(userId) ? "该车牌已绑定" : "该车牌已被其他用户绑定");
                }
            }
        }
        List<Plate> list = plates(userId);
        if (list.size() >= 3) throw new Reply("0005", "最多绑定3个车牌");
        Plate plate = new Plate();
        plate.carNumber = carNumber;
        list.add(plate);
        return boundOnce.add(carNumber);
    }

    private Object userUnbindCarNumber(Req r) {
        String carNumber = Api.need(r, "carNumber");
        if (!plates(user(r)).removeIf(p -> p.carNumber.equals(carNumber))) throw new Reply("0003", "未绑定该车牌");
        return carNumber;
    }

    private Object usingOrForbiddenCarNumber(Req r) {
        String carNumber = Api.need(r, "carNumber");
        for (Plate p : plates(user(r))) {
            if (p.carNumber.equals(carNumber)) {
                p.isUsing = "1".equals(r.param("isUsing")) ? 1 : 0;
                return p;
            }
        }
        throw new Reply("0003", "未绑定该车牌");
    }

    /** The user's id at the parking (small_parking) or car-wash (small_wash) partner. */
    private Object getPartnerId(Req r) {
        String userId = user(r);
        String type = Api.need(r, "type");
        if (!type.equals("small_parking") && !type.equals("small_wash")) throw Api.badParam("type");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("partnerId", (type.equals("small_parking") ? "P" : "W") + userId);
        return result;
    }
}
