package com.lannotor.eyed.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Plain;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The car-wash partner (api.carcare.example:8086): wash sites, a member's wash orders, feedback,
 * the CCB no-sense payment switch, wash coupons (bought at a site), washes paid at a site, the
 * member's charge order, VIP and times wash cards, and e-invoices for the orders. Members are the
 * wallet's users, named by their partner ids. Its replies are {"success", "data":{"flag" 1 done / 0
 * refused, "msg", "data"}}.
 */
class WashApi {

    static class Site {
        String code, name, companyName, address, price, discountPrice;
        double latitude, longitud;
        int siteOperationStatus;
    }

    static class WashOrder {
        String orderId, memId, siteCode, address, companyCode, plateNo, operTime, method, washType;
        int mount;
        boolean invoiced;
    }

    static class Invoice {
        String id, memId, title, content, taxNum, mail, bank, contact, createdTime, code, num;
        int amount;
        List<WashOrder> orders = new ArrayList<>();
    }

    static class Coupon {
        String id, transNo, memId, siteName, plateNo;
        int used;
        long couponPrice, expiryTimestamp;
    }

    /** A VIP wash card on offer: price in yuan, days in force. */
    static class CardConfig {
        String configId, carName, msg;
        float price;
        boolean showCarNumber;
        transient int days;
    }

    /** A VIP wash card bought (paid once the wallet hears so); times in ms. */
    static class Card {
        String msg, plateNo, price;
        long startTime, endTime;
        transient String userId;
        transient boolean paid;
    }

    /** The ways a wash is charged, in the default order, and the wallet purse each one draws on. */
    static final String[] CHARGE_TYPES = {"洗车余额", "账户余额"};
    static final int[] CHARGE_PURSES = {1, 0};
    /** Percent of a paid purchase that its recommender earns; yuan a recommended sign-up earns. */
    static final int CASH_BACK_POINTS = 5, REGISTER_CASH_BACK = 10;

    private final Data data;
    private final MoneyApi wallet;
    private final List<CardConfig> cardConfigs = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    /** The older times cards on sale: code, price in cents, washes. */
    static final List<Map<String, String>> TIMES_CARDS = new ArrayList<>();
    static {
        for (String[] c : new String[][]{{"TC10", "20000", "10"}, {"TC20", "36000", "20"}}) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("code", c[0]);
            m.put("price", c[1]);
            m.put("count", c[2]);
            TIMES_CARDS.add(m);
        }
    }
    /** user id → the times cards bought (washType, type, leastTimes, useEndDay, availableDas). */
    private final Map<String, List<Map<String, String>>> timesCards = new LinkedHashMap<>();
    /** user id → the member's charge order, while the member has turned it on. */
    private final Map<String, List<String>> chargeOrder = new LinkedHashMap<>();
    private final Map<String, Boolean> firstCharge = new LinkedHashMap<>();
    private final List<Site> sites = new ArrayList<>();
    private final List<WashOrder> orders = new ArrayList<>();
    private final List<Invoice> invoices = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Boolean> noSense = new LinkedHashMap<>();
    private final List<Map<String, String>> suggestions = new ArrayList<>();
    /** Companies the tax-number lookup knows: name, tax number. */
    private static final String[][] COMPANIES = {{"深圳市示例科技有限公司", "91440300MA5EXAMPL1"},
            {"深圳市示例洗车服务有限公司", "91440300MA5EXAMPL2"}, {"广州示例贸易有限公司", "91440100MA5EXAMPL3"}};
    private int next = 1;

    WashApi(Data data, MoneyApi wallet, Map<String, Endpoint> endpoints) {
        this.data = data;
        this.wallet = wallet;
        cardConfig("VC1", "月卡", "30天内不限次洗车", 199, true, 30);
        cardConfig("VC2", "季卡", "90天内不限次洗车", 499, false, 90);
        site("S001", "福田示例洗车站", "深圳市示例洗车服务有限公司", "深圳市福田区示例路1号", 22.5440, 114.0590, "2500", "2000", 1);
        site("S002", "南山示例洗车站", "深圳市示例洗车服务有限公司", "深圳市南山区示例路2号", 22.5330, 113.9300, "3000", null, 1);
        site("S003", "罗湖示例洗车站", "深圳市示例科技有限公司", "深圳市罗湖区示例路3号", 22.5480, 114.1310, "2000", null, 2);
        order("10001", sites.get(0), "粤B12345", "2026-12-01 10:20:00", 2500, "2");
        order("10001", sites.get(0), "粤B12345", "2026-12-05 16:45:00", 2000, "3");
        order("10001", sites.get(2), "粤B12345", "2026-12-08 09:10:00", 2000, "2");
        Coupon c = new Coupon();
        c.id = "C" + next++;
        c.transNo = "T" + c.id;
        c.memId = "10001";
        c.siteName = sites.get(0).name;
        c.plateNo = "粤B12345";
        c.couponPrice = 1000;
        coupons.add(c);
        endpoints.put("site/queryNearbySite", this::queryNearbySite);
        endpoints.put("app/mallwash/orderRecord", this::orderRecord);
        endpoints.put("app/saveSuggest", this::saveSuggest);
        endpoints.put("app/suggestBack", this::suggestBack);
        endpoints.put("app/ccb/viewPayment", this::viewPayment);
        endpoints.put("app/ccb/isClosePament", this::isClosePament);
        endpoints.put("app/queryApplyInvoice", this::queryApplyInvoice);
        endpoints.put("app/queryTaxNumber", this::queryTaxNumber);
        endpoints.put("app/applyInvoice", this::applyInvoice);
        endpoints.put("app/queryInvoice", this::queryInvoice);
        endpoints.put("app/viewInvoiceDetails", this::viewInvoiceDetails);
        endpoints.put("app/invoice/findOrders", this::findOrders);
        endpoints.put("app/extractInvoiceImage", this::extractInvoiceImage);
        // The card bag asks for all the user's coupons, the coupon list for wash coupons: here every coupon is one.
        endpoints.put("app/gift/getWashCouponList", this::getWashCouponList);
        endpoints.put("app/gift/getCouponList", this::getWashCouponList);
        endpoints.put("app/gift/transferCoupon", this::transferCoupon);
        endpoints.put("app/gift/purchaseCoupon", this::purchaseCoupon);
        endpoints.put("site/queryBySiteOrLAL", this::queryBySiteOrLAL);
        endpoints.put("app/deduction", this::deduction);
        endpoints.put("app/pay/isOpenFirstCharge", this::isOpenFirstCharge);
        endpoints.put("app/pay/getChargeTypes", this::getChargeTypes);
        endpoints.put("app/pay/saveFirstChargeTypes", this::saveFirstChargeTypes);
        endpoints.put("app/memberCard/queryCardConfig", r -> plain(true, "success", records(cardConfigs)));
        endpoints.put("v3/memberCard/produceMemberCard", this::produceMemberCard);
        endpoints.put("app/memberCard/queryAllCardByMemId", r -> plain(true, "success", records(cards(member(r), false))));
        endpoints.put("app/memberCard/queryUsingCard", r -> plain(true, "success", records(cards(member(r), true))));
        endpoints.put("embed/mallwash/sysCardInfo", r -> done(TIMES_CARDS));
        endpoints.put("embed/mallwash/mineCardDetail", r -> done(timesCards(member(r))));
        endpoints.put("pay/ddmRenewMemPay", this::ddmRenewMemPay);
        // The parking partner has the same path for its month cards: each host answers its own.
        final Endpoint parking = endpoints.get("pay/aliRenewMemPay/rechange");
        endpoints.put("pay/aliRenewMemPay/rechange", r -> r.host.startsWith("api.carcare") ? aliRenewMemPay(r) : parking.handle(r));
        endpoints.put("app/cashBackPoints", r -> plain(true, "success", CASH_BACK_POINTS));
        endpoints.put("app/recommendRegisterCashBack", r -> plain(true, "success", REGISTER_CASH_BACK));
    }

    private void site(String code, String name, String company, String address, double lat, double lng, String price,
                      String discount, int status) {
        Site s = new Site();
        s.code = code;
        s.name = name;
        s.companyName = company;
        s.address = address;
        s.latitude = lat;
        s.longitud = lng;
        s.price = price;
        s.discountPrice = discount;
        s.siteOperationStatus = status;
        sites.add(s);
    }

    private void cardConfig(String id, String name, String msg, float price, boolean showCarNumber, int days) {
        CardConfig c = new CardConfig();
        c.configId = id;
        c.carName = name;
        c.msg = msg;
        c.price = price;
        c.showCarNumber = showCarNumber;
        c.days = days;
        cardConfigs.add(c);
    }

    private void order(String memId, Site site, String plate, String time, int mount, String method) {
        WashOrder o = new WashOrder();
        o.orderId = "WO" + (next++);
        o.memId = memId;
        o.siteCode = site.code;
        o.address = site.address;
        o.companyCode = site.companyName;
        o.plateNo = plate;
        o.operTime = time;
        o.mount = mount;
        o.method = method;
        o.washType = "1";
        orders.add(o);
    }

    // ---- the partner's reply ----

    static Plain done(Object result) {
        return reply(1, "success", result);
    }

    static Plain refused(String msg) {
        return reply(0, msg, null);
    }

    /** The framing of the pay-order and member-card paths: {"success", "msg", "data"}. */
    static Plain plain(boolean success, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("msg", msg);
        body.put("data", data);
        return new Plain(body);
    }

    /** {"result": list}, the data of the member-card paths. */
    static Map<String, Object> records(Object list) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", list);
        return d;
    }

    private static Plain reply(int flag, String msg, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("flag", flag);
        body.put("msg", msg);
        body.put("data", result);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("data", body);
        return new Plain(reply);
    }

    /**
     * The wallet user behind a request's member: memId or smallId, the user's car-wash ("W…") or
     * parking ("P…") partner id (the coupon screens send the latter); a request without one is refused.
     */
    private static String member(Req r) {
        String memId = r.param("memId") != null ? r.param("memId") : r.param("smallId");
        if (memId == null || !(memId.startsWith("W") || memId.startsWith("P"))) throw new Web.Reply("0001", "缺少会员");
        return memId.substring(1);
    }

    // ---- sites ----

    /** The sites, nearest first (straight-line distance from latitude, longitude). */
    private Object queryNearbySite(Req r) {
        final double lat = Double.parseDouble(Api.need(r, "latitude")), lng = Double.parseDouble(Api.need(r, "longitude"));
        List<Site> list = new ArrayList<>(sites);
        list.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        return done(list);
    }

    static double distance(double lat, double lng, Site s) {
        double dLat = Math.toRadians(s.latitude - lat), dLng = Math.toRadians(s.longitud - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- orders, feedback, no-sense payment ----

    private List<Map<String, Object>> orderRows(String memId, boolean onlyInvoiceable) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            WashOrder o = orders.get(i);
            if (!o.memId.equals(memId) || (onlyInvoiceable && o.invoiced)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", o.orderId);
            row.put("address", o.address);
            row.put("companyCode", o.companyCode);
            row.put("plateNo", o.plateNo);
            row.put("operTime", o.operTime);
            row.put("mount", String.valueOf(o.mount));
            row.put("invoiceAmount", String.valueOf(o.mount));
            row.put("method", o.method);
            row.put("washType", o.washType);
            row.put("defaultWashType", o.washType);
            row.put("statusPay", "1");
            row.put("statusRun", "2");
            rows.add(row);
        }
        return rows;
    }

    private Object orderRecord(Req r) {
        return done(Api.page(r, orderRows(member(r), false)));
    }

    private Object saveSuggest(Req r) {
        String detail = Api.need(r, "detail");
        Map<String, String> s = new LinkedHashMap<>();
        s.put("id", "SG" + (next++));
        s.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        s.put("memId", member(r));
        s.put("pId", r.param("pId"));
        s.put("detail", detail);
        suggestions.add(s);
        return done(suggestions.size());
    }

    /** The member's feedback (QUESTION) and the partner's replies to it (ANSWER; no one replies here). */
    private Object suggestBack(Req r) {
        String memId = member(r);
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> s : suggestions) if (memId.equals(s.get("memId"))) mine.add(s);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("QUESTION", mine);
        d.put("ANSWER", new ArrayList<>());
        return done(d);
    }

    /** Flag 1 while the member's no-sense payment is on. */
    private Object viewPayment(Req r) {
        return Boolean.TRUE.equals(noSense.get(member(r))) ? done(true) : reply(0, "未开通无感支付", false);
    }

    /** Turns the member's no-sense payment over. */
    private Object isClosePament(Req r) {
        String memId = member(r);
        boolean on = !Boolean.TRUE.equals(noSense.get(memId));
        noSense.put(memId, on);
        return done(on);
    }

    // ---- invoices ----

    private Object queryApplyInvoice(Req r) {
        return done(Api.page(r, orderRows(member(r), true)));
    }

    private Object queryTaxNumber(Req r) {
        String name = Api.need(r, "companyName");
        List<Map<String, String>> found = new ArrayList<>();
        for (String[] c : COMPANIES) {
            if (c[0].contains(name)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("nsrmc", c[0]);
                row.put("nsrsbh", c[1]);
                found.add(row);
            }
        }
        return done(found);
    }

    /** An invoice for unbilled orders of one member and one company; its amount is theirs. */
    private Object applyInvoice(Req r) {
        String memId = member(r);
        String title = Api.need(r, "title"), mail = Api.need(r, "email");
        JsonElement ids = new JsonParser().parse(Api.need(r, "orderId"));
        if (!ids.isJsonArray() || ids.getAsJsonArray().size() == 0) return refused("请选择订单");
        Invoice inv = new Invoice();
        String company = null;
        for (JsonElement id : ids.getAsJsonArray()) {
            WashOrder found = null;
            for (WashOrder o : orders) if (o.orderId.equals(id.getAsString()) && o.memId.equals(memId)) found = o;
            if (found == null || found.invoiced) return refused("订单不可开票");
            if (company != null && !company.equals(found.companyCode)) return refused("请选择同一商家的订单");
            company = found.companyCode;
            inv.orders.add(found);
            inv.amount += found.mount;
        }
        for (WashOrder o : inv.orders) o.invoiced = true;
        inv.id = "INV" + (next++);
        inv.memId = memId;
        inv.title = title;
        inv.content = r.param("content") != null ? r.param("content") : "洗车服务";
        inv.taxNum = r.param("gfnsrsbh");
        inv.mail = mail;
        inv.bank = r.param("gfyhmczh");
        inv.contact = r.param("gfdzdh");
        inv.createdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        inv.code = "044031900111";
        inv.num = String.format("%08d", next);
        invoices.add(0, inv);
        return done(inv.id);
    }

    private Invoice invoice(Req r) {
        String memId = member(r), id = Api.need(r, "invoiceId");
        for (Invoice inv : invoices) if (inv.id.equals(id) && inv.memId.equals(memId)) return inv;
        return null;
    }

    private Object queryInvoice(Req r) {
        String memId = member(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Invoice inv : invoices) {
            if (!inv.memId.equals(memId)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", inv.id);
            row.put("amount", inv.amount);
            row.put("content", inv.content);
            row.put("createdTime", inv.createdTime);
            rows.add(row);
        }
        return done(Api.page(r, rows));
    }

    private Object viewInvoiceDetails(Req r) {
        Invoice inv = invoice(r);
        if (inv == null) return refused("发票不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", inv.title);
        d.put("taxNum", inv.taxNum);
        d.put("amount", String.valueOf(inv.amount));
        d.put("content", inv.content);
        d.put("orderNum", String.valueOf(inv.orders.size()));
        d.put("mail", inv.mail);
        d.put("createdTime", inv.createdTime);
        d.put("beginTime", inv.orders.get(0).operTime);
        d.put("endTime", inv.orders.get(inv.orders.size() - 1).operTime);
        d.put("bank", inv.bank);
        d.put("contact", inv.contact);
        d.put("nsrsbh", COMPANIES[1][1]);
        d.put("code", inv.code);
        d.put("num", inv.num);
        return done(d);
    }

    private Object findOrders(Req r) {
        Invoice inv = invoice(r);
        if (inv == null) return refused("发票不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (WashOrder o : inv.orders) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mount", String.valueOf(o.mount));
            row.put("type", "1");
            row.put("address", o.address);
            row.put("operTime", o.operTime);
            row.put("method", o.method);
            rows.add(row);
        }
        return done(rows);
    }

    /** The invoice's PDF, made and stored so that its address serves it. */
    private Object extractInvoiceImage(Req r) {
        String code = Api.need(r, "fpdm"), num = Api.need(r, "fphm");
        for (Invoice inv : invoices) {
            if (inv.code.equals(code) && inv.num.equals(num)) {
                String key = "invoice/" + inv.id + ".pdf";
                data.objects.put("seed/" + key, new Data.StoredObject("application/pdf", pdf(inv)));
                Map<String, String> result = new LinkedHashMap<>();
                result.put("url", "http://images.example/" + key);
                return done(result);
            }
        }
        return refused("发票不存在");
    }

    /** A one-page PDF naming the invoice. */
    static byte[] pdf(Invoice inv) {
        String text = "Invoice " + inv.id + " " + inv.code + " " + inv.num + " amount " + inv.amount / 100.0;
        String stream = "BT /F1 12 Tf 40 800 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- coupons ----

    private Object getWashCouponList(Req r) {
        String memId = member(r);
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : coupons) if (c.memId.equals(memId)) mine.add(c);
        return done(mine);
    }

    /** Moves an unused coupon to another plate. */
    private Object transferCoupon(Req r) {
        String id = Api.need(r, "id"), plate = Api.need(r, "plateNo");
        for (Coupon c : coupons) {
            if (c.id.equals(id)) {
                if (c.used != 0) return refused("该优惠券不可转让");
                if (!c.transNo.equals(r.param("transNo")) || !c.plateNo.equals(r.param("oldPlateNo"))) return refused("优惠券信息不符");
                if (c.plateNo.equals(plate)) return refused("请选择其他车牌");
                c.plateNo = plate;
                return done(c);
            }
        }
        return refused("优惠券不存在");
    }

    private Site site(String code) {
        for (Site s : sites) if (s.code.equals(code)) return s;
        return null;
    }

    /** What a wash at the site costs, in cents: its discount price where it has one. */
    private static int price(Site s) {
        return Integer.parseInt(s.discountPrice != null ? s.discountPrice : s.price);
    }

    /** One site by its code, or all sites nearest first (the offline-pay screen takes the first). */
    private Object queryBySiteOrLAL(Req r) {
        String code = r.param("siteCode");
        if (code == null) return queryNearbySite(r);
        Site s = site(code);
        if (s == null) return refused("站点不存在");
        List<Site> one = new ArrayList<>();
        one.add(s);
        return done(one);
    }

    /** The member's charge order: its own while it has turned it on, else the default. */
    private List<String> chargeTypes(String userId) {
        List<String> own = chargeOrder.get(userId);
        if (own == null) chargeOrder.put(userId, own = new ArrayList<>(java.util.Arrays.asList(CHARGE_TYPES)));
        return Boolean.TRUE.equals(firstCharge.get(userId)) ? own : java.util.Arrays.asList(CHARGE_TYPES);
    }

    /** Takes amount cents from the first purse in the member's charge order that holds it; false when none does. */
    private boolean charge(String userId, long amount, String remark) {
        long[] purse = wallet.purse(userId);
        for (String type : chargeTypes(userId)) {
            int i = CHARGE_PURSES[java.util.Arrays.asList(CHARGE_TYPES).indexOf(type)];
            if (purse[i] >= amount) {
                purse[i] -= amount;
                wallet.bill(userId, "3", amount, remark, "WX" + (next++), 0);
                return true;
            }
        }
        return false;
    }

    /** Pays a wash at a site from the wallet (offline pay); the wash joins the member's records. */
    private Object deduction(Req r) {
        String userId = member(r);
        Site s = site(Api.need(r, "siteCode"));
        if (s == null) return refused("站点不存在");
        if (s.siteOperationStatus != 1) return refused("该站点暂停营业");
        if (!charge(userId, price(s), s.name + "洗车")) return refused("余额不足，请先充值");
        List<MoneyApi.Plate> plates = wallet.plates(userId);
        order(userId, s, plates.isEmpty() ? "" : plates.get(0).carNumber,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), price(s), "1");
        return reply(1, "支付成功", null);
    }

    /** Buys ticketNum wash coupons of a site for a plate, paid from the wallet. */
    private Object purchaseCoupon(Req r) {
        String userId = member(r);
        String plate = Api.need(r, "plateNo");
        Site s = site(Api.need(r, "siteCode"));
        int num = r.intParam("ticketNum", 0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("code", 0);
        if (s == null || num < 1) {
            d.put("msg", s == null ? "站点不存在" : "请选择购买数量");
        } else if (!charge(userId, (long) price(s) * num, s.name + "洗车券" + num + "张")) {
            d.put("msg", "余额不足，请先充值");
        } else {
            for (int i = 0; i < num; i++) {
                Coupon c = new Coupon();
                c.id = "C" + next++;
                c.transNo = "T" + c.id;
                c.memId = userId;
                c.siteName = s.name;
                c.plateNo = plate;
                c.couponPrice = price(s);
                c.expiryTimestamp = System.currentTimeMillis() + 90L * 86400000;
                coupons.add(c);
            }
            d.put("code", 1);
            d.put("msg", "购买成功");
        }
        return plain(true, "success", d);
    }

    // ---- the charge order ----

    /** Turns the member's own charge order on ("true") or off ("false"), or tells whether it is on. */
    private Object isOpenFirstCharge(Req r) {
        String userId = member(r), open = r.param("open");
        if (open != null) firstCharge.put(userId, "true".equals(open));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("firstCharge", Boolean.TRUE.equals(firstCharge.get(userId)) ? 1 : 0);
        return plain(true, "success", d);
    }

    private Object getChargeTypes(Req r) {
        String userId = member(r);
        chargeTypes(userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chargeSequence", chargeOrder.get(userId));
        return plain(true, "success", d);
    }

    /** Moves one way of charging to a place in the member's order. */
    private Object saveFirstChargeTypes(Req r) {
        String userId = member(r), type = Api.need(r, "chargeType");
        chargeTypes(userId);
        List<String> own = chargeOrder.get(userId);
        int index = r.intParam("index", -1);
        if (!own.contains(type) || index < 0 || index >= own.size()) return plain(false, "扣款方式不正确", null);
        own.remove(type);
        own.add(index, type);
        return plain(true, "保存成功", null);
    }

    // ---- VIP wash cards ----

    private List<Card> cards(String userId, boolean inForce) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.userId.equals(userId) && c.paid && (!inForce || c.endTime > System.currentTimeMillis())) list.add(c);
        }
        return list;
    }

    /**
     * An order for a VIP wash card (payType 3 WeChat, 1 Alipay) for the price of its offer; the
     * card is the user's once the wallet hears that the order is paid, and the recommender then
     * earns the cash-back.
     */
    private Object produceMemberCard(Req r) {
        final String userId = wallet.user(r);
        CardConfig config = null;
        for (CardConfig c : cardConfigs) if (c.configId.equals(r.param("washCarCardId"))) config = c;
        if (config == null) throw new Web.Reply("0003", "洗车卡不存在");
        final int amount = r.intParam("amount", 0), payType = r.intParam("payType", 0);
        if (amount != Math.round(config.price * 100)) throw new Web.Reply("0002", "金额不正确");
        if (payType != 1 && payType != 3) throw Api.badParam("payType");
        final Card card = new Card();
        card.userId = userId;
        card.msg = config.carName;
        card.plateNo = config.showCarNumber && r.param("carNumber") != null ? r.param("carNumber") : "";
        card.price = String.valueOf(config.price);
        final int days = config.days;
        final String outTradeNo = "VC" + System.currentTimeMillis() + (next++), recommender = r.param("recommendPhone");
        cards.add(card);
        wallet.onPaid.put(outTradeNo, new MoneyApi.Payable(userId) {
            void paid() {
                card.paid = true;
                card.startTime = System.currentTimeMillis();
                card.endTime = card.startTime + days * 86400000L;
                wallet.bill(userId, "3", amount, "购买" + card.msg, outTradeNo, payType);
                wallet.cashBack(recommender, amount * CASH_BACK_POINTS / 100, "推荐购买" + card.msg);
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("outTradeNo", outTradeNo);
        if (payType == 1) {
            result.put("sign", "app_id=standin&out_trade_no=" + outTradeNo + "&total_amount=" + amount / 100.0);
        } else {
            result.put("result", wallet.weChatPay(outTradeNo));
        }
        return result;
    }

    // ---- the older times cards ----

    private List<Map<String, String>> timesCards(String userId) {
        List<Map<String, String>> list = timesCards.get(userId);
        if (list == null) timesCards.put(userId, list = new ArrayList<>());
        return list;
    }

    private static Map<String, String> timesCard(String code) {
        for (Map<String, String> c : TIMES_CARDS) if (c.get("code").equals(code)) return c;
        return null;
    }

    /** An Alipay order for a times card; the card follows Alipay's notice. */
    private Object aliRenewMemPay(Req r) {
        member(r);
        Map<String, String> c = timesCard(Api.need(r, "code"));
        if (c == null || !c.get("price").equals(r.param("money"))) return plain(false, "洗车卡不存在", null);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", "app_id=standin&out_trade_no=TC" + (next++) + "&total_amount=" + Integer.parseInt(c.get("price")) / 100.0);
        return plain(true, "success", d);
    }

    /** Buys a times card from the wallet (点点猫 pay): 90 days to use its washes. */
    private Object ddmRenewMemPay(Req r) {
        String userId = member(r);
        Map<String, String> c = timesCard(Api.need(r, "code"));
        if (c == null || !c.get("price").equals(r.param("amount"))) return refused("洗车卡不存在");
        if (!charge(userId, Long.parseLong(c.get("price")), "洗车次卡" + c.get("count") + "次")) return refused("余额不足，请先充值");
        Map<String, String> card = new LinkedHashMap<>();
        card.put("washType", "1");
        card.put("type", "1");
        card.put("leastTimes", c.get("count"));
        card.put("useEndDay", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 90L * 86400000)));
        card.put("availableDas", "90");
        timesCards(userId).add(card);
        return reply(1, "购买成功", null);
    }
}
