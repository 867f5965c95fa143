/*
 * Builds and sends the app's parking, car-wash, wallet, invoice, coupon and feedback requests.
 * Most methods fill an xUtils RequestParams, send it, and relay the outcome to an
 * OnHttpResultListener as a raw, unparsed string, leaving parsing to callers. Request URLs are
 * static strings joined from three base addresses when the class initialises. Identity values are
 * read at call time from MyApplication (account id, token, parking user id, wash user id) or from
 * SharedPreferencesUtil, so they should be in place before a request starts. Bodies are form
 * parameters, or a map turned into a JSON body by SmallCarUtils.getJsonString or Gson; subMonth is
 * the one pure helper, shifting a timestamp by months.
 */
package com.lannotor.eyed.home.mine.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.entity.SortEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Has no instance state: every method is static, and each request method builds its own
 * RequestParams and callback, so overlapping calls share nothing except the static URL and
 * identity sources.
 */
public class HttpSmallUtils {
    /**
     * Base address for the parking endpoints. The URL fields below are joined from it once, during
     * class initialisation, so assigning a new value here later does not change URLs that were
     * already built; only code that reads this field afterwards sees the new value.
     */
    public static String BASE_URL_PARK = "http://api.lotservice.example/";
    /**
     * Second parking base, set to the same value as BASE_URL_PARK. The month-card info, renewal
     * lookup and Alipay renewal URLs are joined from this one, so they can point to a different
     * host than the other parking URLs without touching those.
     */
    public static String BASE_URL_PARK1 = "http://api.lotservice.example/";
    /**
     * Base address, including its port, for the car-wash, invoice, coupon, feedback and
     * charge-order endpoints. Most URL fields below derive from it and follow the same build-once
     * rule as the parking base.
     */
    public static String BASE_URL_WASH = "http://api.carcare.example:8086/";
    /**
     * Log tag used by most methods here; the station, wash-order and coupon methods further down
     * log under their own short tags instead.
     */
    private static String TAG = "HttpSmallUtils";
    // 月卡续费点点喵支付
    private static String URL_MONTCARD_REBNEWAL_MAOMAOPAY = "https://api.appwallet.example/v3/wallet/payMonthCardMoney";
    public static String testId = "dc8e2531-7eda-4423-ba89-6be037b5b33d";
    // 获取停车信息
    private static String URL_GETSTOP_INFO = BASE_URL_PARK + "parkUser/lockPlateInfoNew";
    // 开关锁
    private static String URL_TOGGLE_LOCK = BASE_URL_PARK + "parkUser/lockPlate";
    // 消费记录
    private static String URL_GET_CONSUMPTION = BASE_URL_PARK + "park/lookup/parkConList";
    // 获取月卡信息
    private static String URL_GET_MONTHCARD_MESSAGE = BASE_URL_PARK1 + "mobileManage/getMonthcardById";
    // 获取月卡续费信息
    private static String URL_GET_MONTHCARD_RENEWAL_MESSAGE = BASE_URL_PARK1 + "monthCard/queryMonthCard";
    // 生成月卡续费支付宝订单
    private static String URL_MONTCARD_REBNEWAL_ALIPAY = BASE_URL_PARK1 + "pay/aliRenewMemPay/rechange";
    // 获取洗车卡信息
    public static String URL_GETSYSCARD_INFO = BASE_URL_WASH + "embed/mallwash/sysCardInfo";
    // 洗车卡充值
    public static String URL_GETALIPAYORDER = BASE_URL_WASH + "pay/aliRenewMemPay/rechange";
    // 我的洗车卡
    public static String URL_MINE_WASHCARD = BASE_URL_WASH + "embed/mallwash/mineCardDetail";
    // 点点喵充值
    public static String URL_DDM_PAY = BASE_URL_WASH + "pay/ddmRenewMemPay";
    // 消费记录
    public static String URL_ORDER_RECORD = BASE_URL_WASH + "app/mallwash/orderRecord";
    // 获取买劵返现点数
    public static String URL_CASH_BACK_POINTS = BASE_URL_WASH + "app/cashBackPoints";
    // 获取推荐用户返现点数
    public static String URL_RECOMMEND_REGISTER_CASH_BACK = BASE_URL_WASH + "app/recommendRegisterCashBack";
    // 查询开发票订单
    public static String URL_ORDER_INVOICE = BASE_URL_WASH + "app/queryApplyInvoice";
    // 发票记录
    public static String URL_INVOICE_RECORD = BASE_URL_WASH + "app/queryInvoice";
    // 模糊查询纳税号
    public static String URL_QUERY_COMPANY = BASE_URL_WASH + "app/queryTaxNumber";
    // 开发票
    public static String URL_INVOICE = BASE_URL_WASH + "app/applyInvoice";
    // 查询发票详细信息
    public static String URL_INVOICED_DETAIL = BASE_URL_WASH + "app/viewInvoiceDetails";
    // 查询某发票详细订单列表
    public static String URL_INVOICED_DETAIL_LIST = BASE_URL_WASH + "app/invoice/findOrders";
    // 查询洗车站点信息
    public static String URL_MAP_LIST = BASE_URL_WASH + "site/queryNearbySite";
    // 提取发票PDF
    public static String URL_INVOICED_PDF = BASE_URL_WASH + "app/extractInvoiceImage";
    // 意见反馈
    public static String URL_WASH_CAR_FEEDBACK = BASE_URL_WASH + "app/saveSuggest";
    // 我的意见反馈
    public static String URL_MY_FEEDBACK = BASE_URL_WASH + "app/suggestBack";
    // 查询无感支付状态
    public static String URL_WASH_CHECK_NOSENSE = BASE_URL_WASH + "app/ccb/viewPayment";
    // 开启/关闭无感支付
    public static String URL_WASH_TOGGLE_NOSENSE = BASE_URL_WASH + "app/ccb/isClosePament";

    // 洗车站点
    private static String URL_GETWASHSTATIONS = BASE_URL_WASH + "site/queryBySiteOrLAL";

    /**
     * 洗车扣费
     */
    private static String URL_PAY_ORDER = BASE_URL_WASH + "app/deduction";
    // 洗车站点 订单
    private static String URL_GETWASHSTATIONCOUPON = BASE_URL_WASH + "site/queryNearbySite";
    // 点击支付洗车优惠券
    private static String URL_PAYWASHCOUPON = BASE_URL_WASH + "app/gift/purchaseCoupon";
    // 扫码后获取小猫洗车券
    private static String URL_WSHCOUPONLIST = BASE_URL_WASH + "app/gift/getWashCouponList";
    // 扫码后 获取停车券
    private static String URL_COUPONLIST = BASE_URL_WASH + "app/gift/getCouponList";
    // 扫码后直接获取洗车或者停车券 和生成token
    private static String URL_AFTER_SACN = BASE_URL_WASH + "app/uniformScan";
    // 新广告
    private static String URL_ADVERT = BASE_URL_WASH + "v3/type/listAdvertisiment";
    // 先付款模式
    public static String URL_PAY_SEQUENCE = BASE_URL_WASH + "app/pay/isOpenFirstCharge";
    // 获取扣款顺序
    public static String URL_PAY_LIST = BASE_URL_WASH + "app/pay/getChargeTypes";
    // 调整扣款顺序
    public static String URL_SAVE_PAY = BASE_URL_WASH + "app/pay/saveFirstChargeTypes";
    // 洗车VIP洗车次卡
    public static String URL_VIP_WASHCARD = BASE_URL_WASH + "app/memberCard/queryCardConfig";
    // 查询洗车次卡购买记录
    public static String URL_WASHCARD_RECORD = BASE_URL_WASH + "app/memberCard/queryAllCardByMemId";
    // 查询洗车次卡使用记录
    public static String URL_WASHCARD = BASE_URL_WASH + "app/memberCard/queryUsingCard";
    // 转让优惠券
    public static String URL_CHANGE_COUPON_CAR = BASE_URL_WASH + "app/gift/transferCoupon";


    /**
     * 获取小猫ID
     */
    public static void getSmallCarUserId(final String type, final OnHttpResultListener<String> resultCallBackListener) {
        // The account id and token are read fresh from MyApplication on every call rather than
        // cached, so a call made after a new login sends the current session.
        String userID = MyApplication.getInstance()
                .getUserID();
        String token = MyApplication.getInstance()
                .getToken();
        // This request goes to the wallet host named inline, not to a base field. It is sent
        // through NetUtils.httpOldPost as form parameters rather than as a JSON body through
        // xUtils directly.
        RequestParams params = new RequestParams("https://api.appwallet.example/v3/wallet/getPartnerId");
        params.addBodyParameter("userId", userID);
        params.addBodyParameter("token", token);
        // type is forwarded as given; the log text next to it pairs this lookup with both the
        // parking and the car-wash id, so the same method serves either case depending on this
        // value.
        params.addBodyParameter("type", type);
        LogUtil.i(TAG, "获取小猫停车、洗车userid--->type=" + type);
        // NetUtils callbacks are mapped onto the listener: showLoading is ignored, hideLoading is
        // used as onFinished, onSuccess forwards only data and drops code and message, and
        // dealNetException becomes onError. Nothing is returned, so the caller cannot cancel this
        // request.
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String message, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    public static void setWashCarId() {
        // Only a null smallId triggers the copy, so a value already stored is kept, even an empty
        // one. The stored stop_car_userid is copied into smallId, with an empty string as the
        // fallback when none is stored, which is then written as the smallId.
        if (SharedPreferencesUtil.getSmallId() == null) {
            SharedPreferencesUtil.getInstance().put(null,
                    "smallId",
                    SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),
                            "stop_car_userid",
                            ""));
        }
    }

    /**
     * 获取停车信息
     */
    public static Callback.Cancelable getStopInfo(final OnHttpResultListener<String> resultCallBackListener) {
        // Uses the parking-side user id from getStopUserID, not the app account id; the body is a
        // JSON object with one key, userId.
        String userId = MyApplication.getInstance().getStopUserID();
        RequestParams params = new RequestParams(URL_GETSTOP_INFO);
        Map<String,String> map = new HashMap<>();
        map.put("userId",userId);
        // setAsJsonContent only marks the request as JSON; the body text is set separately, so
        // both steps are needed or the server receives no body or the wrong content type.
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "获取停车消息--->" + params.toString());
        LogUtil.i(TAG, "获取停车消息userid==" + userId);
        // Returns the Cancelable so a screen can abort the request when it closes. onCancelled
        // forwards nothing, so after a cancel the listener gets neither onSuccess nor onError.
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished is relayed on its own, so the listener can end a loading state
                // whichever way the request ended.
                resultCallBackListener.onFinished();
            }
        });
    }


    /**
     * 开关锁
     */
    public static Callback.Cancelable toggleLock(final boolean lock, final String carNumber,
                                                 final OnHttpResultListener<String> resultCallBackListener) {
        // The plate travels under the lower-case key carnumber, and no user id is attached, so the
        // plate alone selects what the endpoint acts on.
        RequestParams params = new RequestParams(URL_TOGGLE_LOCK);
        Map<String,String> map = new HashMap<>();
        map.put("carnumber",carNumber);
        // lock true is sent as the text "true" and false as "false"; strings are used because the
        // map holds String values only, so the JSON carries the flag as a string, not a boolean.
        if (lock) {
            map.put("status","true");
        }else {
            map.put("status","false");
        }
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);

        LogUtil.i(TAG, "车牌开解锁--->" + params.toString());
        // The result is passed through unparsed, so whether the lock actually changed must be read
        // by the caller from the response string.
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 获取消费记录
     */
    public static Callback.Cancelable getConsumptionHistory(final int pageCount, final int pageSize,
                                          final OnHttpResultListener<String> resultCallBackListener) {
        // Paging values go through String.valueOf, so pageCount 2 and pageSize 20 become "2" and
        // "20". Nothing checks their range, so zero or negative numbers reach the server as they
        // are.
        String userId = MyApplication.getInstance().getStopUserID();
        RequestParams params = new RequestParams(URL_GET_CONSUMPTION);
        Map<String,String> map = new HashMap<>();
        map.put("userId",userId);
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageCount", String.valueOf(pageCount));
        // notHistroyRecord is fixed to "today" by this method; keep the key spelled exactly as it
        // is, since that is the name sent to the server.
        map.put("notHistroyRecord", "today");
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "获取消费记录--->" + params.toString());
        LogUtil.i(TAG, "获取停车消息userid==" + userId);
        // Returns the Cancelable; as in the other relayed requests, a cancel reaches the listener
        // only through whatever the library delivers to onFinished.
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 获取月卡信息
     */
    public static Callback.Cancelable getMonthCardMessage(final OnHttpResultListener<String> resultCallBackListener) {
        // The parking user id is sent under the key smallId here, while getStopInfo sends the same
        // value under userId; each key has to match what its endpoint reads.
        String userId = MyApplication.getInstance().getStopUserID();
        RequestParams params = new RequestParams(URL_GET_MONTHCARD_MESSAGE);
        Map<String,String> map = new HashMap<>();
        map.put("smallId",userId);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "获取月卡信息--->" + params.toString());
        LogUtil.i(TAG, "获取月卡信息userid==" + userId);
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 获取月卡续费信息
     */
    public static Callback.Cancelable getMonthCardRenewalMessage(String carNumber,final OnHttpResultListener<String> resultCallBackListener) {
        // Looks up renewal data by plate alone, sent as licenseNumber; no user id or token is
        // added.
        RequestParams params = new RequestParams(URL_GET_MONTHCARD_RENEWAL_MESSAGE);
        Map<String,String> map = new HashMap<>();
        map.put("licenseNumber",carNumber);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "获取月卡续费信息信息--->" + params.toString());
        LogUtil.i(TAG, "获取月卡续费信息carNumber==" + carNumber);
        // Response and error are relayed unchanged, following the same pattern as getStopInfo.
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }


    /**
     * 生成月卡续费支付宝订单
     */
    public static Callback.Cancelable createALipayOrder(String money,String monthNumber,SortEntity entity,final OnHttpResultListener<String> resultCallBackListener) {
        // Combines the parking user id with values read from the SortEntity; entity must not be
        // null, since its getters are called while the body is built, before any request is sent.
        String userId = MyApplication.getInstance().getStopUserID();
        RequestParams params = new RequestParams(URL_MONTCARD_REBNEWAL_ALIPAY);
        Map<String,String> map = new HashMap<>();
        map.put("userId",userId);
        map.put("money",money);
        map.put("ParkId",entity.getParkId());
        map.put("ParkName",entity.getName());
        // A midnight time is appended to the stop time, so a stop time in yyyy-MM-dd form becomes
        // a full timestamp in the same yyyy-MM-dd HH:mm:ss pattern that subMonth parses.
        map.put("StartDate",entity.getStopTime()+" 00:00:00");
        // money and monthNumber are forwarded as the strings given; no yuan-to-fen conversion
        // happens here, unlike in UnionAndMaomaoPay.
        map.put("MonthNumber",monthNumber);
        map.put("UserType",entity.getStandardType());
        map.put("licenseNumber",entity.getLicenseNumber());
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "月卡续费生成支付宝订单--->" + params.toString());
        // The map is logged as well as the params, so the individual field values can be checked
        // in the log.
        LogUtil.i(TAG, "月卡续费生成支付宝订单==" + map.toString());
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }


    /**
     *  月卡续费点点喵支付
     *
     * @param payType    支付类型
     * @param money     支付金额（元）
     * @param monthNumber  续费月份
     */
    public static void UnionAndMaomaoPay(String payType,String money,String monthNumber,SortEntity entity,final OnHttpResultListener<String> resultCallBackListener) {
        // Like getSmallCarUserId, this sends the app account id and token as form parameters to
        // the wallet host, not to a parking base.
        String userID = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams(URL_MONTCARD_REBNEWAL_MAOMAOPAY);
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId", userID);
        params.addBodyParameter("carNumber", entity.getLicenseNumber());
        params.addBodyParameter("parkId", entity.getParkId());
        params.addBodyParameter("memberType", entity.getStandardType());
        // beginTime is the stop time exactly as stored, without the midnight suffix that
        // createALipayOrder adds to StartDate.
        params.addBodyParameter("beginTime", entity.getStopTime());
        LogUtil.i(TAG,"续费开始时间=="+entity.getStopTime() );
        params.addBodyParameter("monthNumber",monthNumber);
        // 元转分
        String tempmoney = String.valueOf(Math.round(Double.valueOf(money)*100));
        LogUtil.i(TAG,"tempmoney=="+tempmoney);
        // amount carries the price in fen, worked out just above: money is parsed as a double,
        // multiplied by 100 and rounded with Math.round. For example "19.99" gives
        // 1998.9999999999998, which rounds to 1999, where a plain cast would give 1998. A money
        // string that is not a number makes Double.valueOf throw before any request is sent.
        params.addBodyParameter("amount", tempmoney);
        params.addBodyParameter("payType", payType);
        LogUtil.i(TAG, "月卡续费点点喵支付参数--->payType=" + payType + ", monthNumber=" + monthNumber
                + ", amount=" + tempmoney);
        // Uses the same NetUtils mapping as getSmallCarUserId: hideLoading stands in for
        // onFinished and only data reaches onSuccess. Nothing is returned, so the payment request
        // cannot be cancelled from here.
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String message, String data) {
                resultCallBackListener.onSuccess(data);

            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });

    }


    /**
     * 根据日期加减获取相应日期
     *
     * @param strDate 格式为 yyyy-MM-dd HH:mm:ss 的日期
     * @param i       增减的月数
     */
    public static String subMonth(String strDate, int i) {
        // Returns the timestamp moved by i months, formatted in the same pattern it was read with;
        // a negative i moves it back.
        String resultDate = "";
        Date date = null;

        // A new SimpleDateFormat is made per call; that class is not thread-safe, so a shared
        // instance could mix up overlapping calls. Parsing and formatting both use the device's
        // default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // strDate must match the pattern: a ParseException is only printed and leaves date
            // null, which setTime below cannot take. parse reads from the start of the string, so
            // trailing extra text is ignored.
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add keeps the day of month where it can and clamps it to the target month's
        // length, so day 31 plus one month into a 30-day month gives day 30. Years roll as needed,
        // so month 12 plus 1 becomes month 1 of the next year.
        calendar.add(Calendar.MONTH, i);
        resultDate = sdf.format(calendar.getTime());
        return resultDate;
    }


    /**
     * 扫描洗车二维码
     */
    public static Callback.Cancelable afterScanEncode(String type, String id,
                                    Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(URL_AFTER_SACN);
        // Reads the stored parking id directly from preferences rather than through MyApplication,
        // with an empty string as the default.
        String smallId = (String) SharedPreferencesUtil.getInstance()
                .get(MyApplication.getInstance(), "stop_car_userid", "");
        // smallId is added only when a parking id is stored, so a user without one can still scan;
        // type and id from the scanned code are always sent.
        if (!TextUtils.isEmpty(smallId)) {
            params.addBodyParameter("smallId", smallId);
        }
        params.addBodyParameter("type", type);
        params.addBodyParameter("id", id);
        LogUtil.i(TAG, "扫描洗车二维码--->" + params.toString());
        // The caller's own CommonCallback goes straight to the GET, so success, error, cancel and
        // finish handling all belong to the caller, and the Cancelable is returned for aborting.
        return x.http().get(params, callback);
    }


    /**
     * 查询无感支付状态
     */
    public static Callback.Cancelable getNosense(final OnHttpResultListener<String> resultCallBackListener) {
        // Asks for the current state for the wash account, keyed by memId from getWashUserID; the
        // result string is relayed unchanged.
        RequestParams params = new RequestParams(URL_WASH_CHECK_NOSENSE);
        params.addBodyParameter("memId", MyApplication.getInstance()
                .getWashUserID());
        LogUtil.i(TAG, "获取无感支付状态--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 开启/关闭无感支付
     */
    public static Callback.Cancelable toggleNosense(
            final OnHttpResultListener<String> resultCallBackListener) {
        // The body carries only memId and no wanted on or off value, so the resulting state has to
        // be read from the response or from getNosense afterwards.
        RequestParams params = new RequestParams(URL_WASH_TOGGLE_NOSENSE);
        Map<String,String> map = new HashMap<>();
        map.put("memId", MyApplication.getInstance()
                .getWashUserID());
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "开关无感支付状态--->" + params.toString());
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 获取洗车卡档位
     */
    public static Callback.Cancelable getSysCardInfo(final OnHttpResultListener<String> resultCallBackListener) {
        // A GET with no parameters at all; no user id is attached to this request.
        RequestParams params = new RequestParams(URL_GETSYSCARD_INFO);
        LogUtil.i(TAG, "获取洗车卡--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 洗车卡充值
     */
    public static Callback.Cancelable getWashCardShopInfo(String money, String code,
                                        final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_GETALIPAYORDER);
        Map<String,String> map = new HashMap<>();
        // Appending an empty string leaves money unchanged, except that a null money becomes the
        // text "null" instead of a missing value.
        map.put("money",money+"");
        map.put("code", code);
        map.put("memId", MyApplication.getInstance().getWashUserID());
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        // Only the JSON body is logged here, not the full params.
        LogUtil.i(TAG, "获取支付宝订单消息--->" + jsonString);
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 我的洗车卡
     */
    public static Callback.Cancelable getMineCardInfo(final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_MINE_WASHCARD);
        // The wash member id is the only parameter; the result is passed through as the raw
        // string.
        params.addBodyParameter("memId", MyApplication.getInstance().getWashUserID());
        LogUtil.i(TAG, "已拥有洗车卡--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 点点喵充值
     */
    public static Callback.Cancelable ddmPay(String amount, String code,
                                final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_DDM_PAY);
        Map<String,String> map = new HashMap<>();
        // Sends both identities: payAcc is the app account id and memId the wash account id.
        // amount is forwarded as given, with no yuan-to-fen conversion, unlike UnionAndMaomaoPay.
        map.put("payAcc", MyApplication.getInstance().getUserID());
        map.put("memId", MyApplication.getInstance().getWashUserID());
        map.put("amount", amount);
        map.put("code", code);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        LogUtil.i(TAG, "点点喵 " +  jsonString);
        params.setBodyContent(jsonString);
        LogUtil.i(TAG, "点点喵支付--->" + params.toString());
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 洗车历史
     */
    public static Callback.Cancelable getWashRecord(String current, String length,final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_ORDER_RECORD);
        // current and length are passed as given, not converted or checked. getWashOrder and
        // getWashInvoiceRecord send the same trio of memId, length and current, each to its own
        // URL.
        params.addBodyParameter("memId",MyApplication.getInstance().getWashUserID());
        params.addBodyParameter("length",length);
        params.addBodyParameter("current",current);
        LogUtil.i(TAG, "洗车历史--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 开发票洗车订单
     */
    public static Callback.Cancelable getWashOrder(String current, String length,final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_ORDER_INVOICE);
        // Same paging parameters as getWashRecord, sent to the endpoint that lists orders for
        // invoicing.
        params.addBodyParameter("memId",MyApplication.getInstance().getWashUserID());
        params.addBodyParameter("length",length);
        params.addBodyParameter("current",current);
        LogUtil.i(TAG, "开发票洗车订单--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 获取发票记录
     */
    public static Callback.Cancelable getWashInvoiceRecord(String current, String length,final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_INVOICE_RECORD);
        // Same paging parameters again, sent to the invoice-record endpoint.
        params.addBodyParameter("memId",MyApplication.getInstance().getWashUserID());
        params.addBodyParameter("length",length);
        params.addBodyParameter("current",current);
        LogUtil.i(TAG, "发票记录--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }


    /**
     * 模糊查询公司纳税号
     */
    public static Callback.Cancelable getWashCompany(String companyName,final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_QUERY_COMPANY);
        // Only companyName is sent, with no user id, so the lookup is not tied to the account.
        params.addBodyParameter("companyName",companyName);
        LogUtil.i(TAG, "模糊查询公司纳税号--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 开发票
     */
    public static Callback.Cancelable goInvoice(String title, String content, List<String> orderIds, String taxNumber, double money,
                              String email, String invoiceType, String buyerBankAccount, String buyerAddress, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_INVOICE);
        // The map holds Object values because the body mixes types: Gson writes orderIds as a JSON
        // array, money as a number and taxType as the integer 1, where the String maps elsewhere
        // send only strings.
        Map<String,Object> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("orderId", orderIds);
        map.put("memId", MyApplication.getInstance().getWashUserID());
        // The buyer tax number key is left out entirely when the value is null or empty, so the
        // request can be sent without one.
        if (!TextUtils.isEmpty(taxNumber)) {
            map.put("gfnsrsbh", taxNumber);
        }
        // title is sent twice, under title and under gfmc, so both keys always hold the same text.
        map.put("gfmc", title);
        map.put("jehj", money);
        map.put("taxType", 1);
        map.put("email", email);
        map.put("invoiceType", invoiceType);
        map.put("gfyhmczh", buyerBankAccount);
        map.put("gfdzdh", buyerAddress);
        params.setAsJsonContent(true);
        Gson gson = new Gson();
        params.setBodyContent(gson.toJson(map));
        // Connect timeout of 30 * 1000 = 30000 milliseconds for this request only; the other
        // requests keep the library default.
        params.setConnectTimeout(30*1000);
        // The map is serialised a second time just for the log, giving the same text as the body.
        LogUtil.i(TAG, "开具发票--->" + gson.toJson(map));
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 查询发票详细信息
     */
    public static Callback.Cancelable getWashInvoiceDetail(String invoiceId,final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_INVOICED_DETAIL);
        // The invoice is picked by invoiceId together with the wash member id.
        params.addBodyParameter("memId",MyApplication.getInstance().getWashUserID());
        params.addBodyParameter("invoiceId",invoiceId);
        LogUtil.i(TAG, "查询发票详细信息--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 查询该发票详细的订单
     */
    public static Callback.Cancelable getWashInvoiceDetailList(String invoiceId, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_INVOICED_DETAIL_LIST);
        // Same two parameters as getWashInvoiceDetail, but the endpoint lists the orders behind
        // that invoice.
        params.addBodyParameter("memId",MyApplication.getInstance().getWashUserID());
        params.addBodyParameter("invoiceId",invoiceId);
        LogUtil.i(TAG, "查询该发票详细的订单--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 提取发票PDF
     */
    public static Callback.Cancelable getWashInvoicePDF(String taxNumber, String invoiceCode, String invoiceNumber, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_INVOICED_PDF);
        Map<String,String> map = new HashMap<>();
        // Parameters map in order: taxNumber to nsrsbh, invoiceCode to fpdm and invoiceNumber to
        // fphm, with the wash member id added.
        map.put("memId", MyApplication.getInstance().getWashUserID());
        map.put("nsrsbh",taxNumber);
        map.put("fpdm",invoiceCode);
        map.put("fphm",invoiceNumber);
        params.setAsJsonContent(true);
        Gson gson = new Gson();
        params.setBodyContent(gson.toJson(map));
        LogUtil.i(TAG, "获取发票PDF--->" + params.toString());
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 意见反馈
     */
    public static Callback.Cancelable upLoadFeedback(String detail,String pId, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_WASH_CAR_FEEDBACK);
        Map<String,String> map = new HashMap<>();
        // pId and detail are sent with the wash member id; Gson builds the body directly, so
        // SmallCarUtils is not involved here.
        map.put("memId", MyApplication.getInstance().getWashUserID());
        map.put("pId",pId);
        map.put("detail",detail);
        params.setAsJsonContent(true);
        Gson gson = new Gson();
        params.setBodyContent(gson.toJson(map));
        LogUtil.i(TAG, "意见反馈--->" + params.toString());
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 我的意见反馈
     */
    public static Callback.Cancelable getMyFeedback(final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_MY_FEEDBACK);
        // Takes only the wash member id; the result string is relayed unchanged.
        params.addBodyParameter("memId",MyApplication.getInstance().getWashUserID());
        LogUtil.i(TAG, "我的问题反馈--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 查询洗车站点信息
     */
    public static Callback.Cancelable getWashMaplList(Double longitude, Double latitude, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_MAP_LIST);
        // Coordinates are turned into text by joining with an empty string, so a null Double
        // becomes the text "null" rather than throwing. smallId here is the wash user id, while
        // getWashStations sends the parking user id under the same key.
        params.addBodyParameter("latitude",""+latitude);
        params.addBodyParameter("smallId", MyApplication.getInstance().getWashUserID());
        params.addBodyParameter("longitude", ""+longitude);
        LogUtil.i(TAG, "获取洗车站点--->" + params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 获取洗车站点，按站点编号或经纬度查询
     */
    public static void getWashStations(double longitude, double latitude, String siteCode,
                                       final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_GETWASHSTATIONS);
        // The parking user id is used as smallId in both query forms below.
        String smallId = MyApplication.getInstance()
                .getStopUserID();
        Map<String,String> map = new HashMap<>();
        // A null or empty siteCode means a search by coordinates; otherwise only siteCode and
        // smallId are sent and the coordinates are dropped.
        if (TextUtils.isEmpty(siteCode)) {
            params.addBodyParameter("longitude", longitude + "");
            params.addBodyParameter("latitude", latitude + "");
            params.addBodyParameter("smallId", smallId);
        } else {
            params.addBodyParameter("siteCode", siteCode);
            params.addBodyParameter("smallId", smallId);
        }
        Log.i("LHT", map.toString());
        // The request is not returned, so it cannot be cancelled; success and error are also
        // logged under a separate tag.
        x.http()
                .get(params,

                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                             Log.i("LHT", "result " + result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                             Log.i("LHT", "error  " + ex.toString());
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 扣款
     */
    public static void payWashOrder(String smallId,String siteCode,
                                       final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_PAY_ORDER);
        // smallId comes from the caller rather than from MyApplication, so the caller decides
        // which id is sent with siteCode.
        Map<String,String> map = new HashMap<>();
        map.put("siteCode", siteCode);
        map.put("smallId", smallId);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        // Nothing is returned, so this charge request cannot be aborted once started.
        x.http()
                .post(params,

                        new Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                resultCallBackListener.onSuccess(result);
                                Log.i("LHT", "result " + result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                resultCallBackListener.onError(ex);
                                Log.i("LHT", "error  " + ex.toString());
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                resultCallBackListener.onFinished();
                            }
                        });
    }


    /**
     * 获取洗车券站点
     */
    public static void getWashCouponStations(double longitude, double latitude,
                                             final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_GETWASHSTATIONCOUPON);
        // Hits the same path as getWashMaplList but sends only the coordinates, without smallId;
        // String.valueOf on primitive doubles cannot produce "null".
        params.addBodyParameter("longitude", String.valueOf(longitude));
        params.addBodyParameter("latitude", String.valueOf(latitude));
        x.http()
                .get(params,

                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                             LogUtil.i("LHT", "error  " + ex.toString());
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 购买洗车优惠券
     */
    public static void payWashCoupon(String smallId, String plateNo, String phone, String siteCode, String ticketNum,
                                     final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_PAYWASHCOUPON);
        // All five values come from the caller and go into a String map; no identity is read from
        // MyApplication here.
        Map<String,String> map = new HashMap<>();
        map.put("plateNo", plateNo);
        map.put("smallId", smallId);
        map.put("phone", phone);
        map.put("siteCode", siteCode);
        map.put("ticketNum", ticketNum);
        LogUtil.i("ysh", "smallId  " + smallId);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        Log.i("ysh", params.toString());
        // Nothing is returned; both outcomes are logged as well as relayed.
        x.http()
                .post(params,

                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                             Log.i("LHT", "result " + result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                             Log.i("LHT", "error  " + ex.toString());
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取小猫洗车券
     */
    public static void getWashCoupon(
            final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_WSHCOUPONLIST);
        // Uses the parking user id as smallId, the same source as getStopInfo.
        String smallId = MyApplication
                .getInstance().getStopUserID();
        Map<String,String> map = new HashMap<>();
        map.put("smallId", smallId);
        LogUtil.i("ysh", "smallId  " + smallId);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        x.http()
                .post(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                             // Only errors are logged; a success is relayed without a log line.
                             LogUtil.i("LHT", "error  " + ex.toString());
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取小猫停车券
     */
    public static void getCoupon(String smallId,
                                 final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_COUPONLIST);
        // smallId is supplied by the caller rather than read from MyApplication, unlike
        // getWashCoupon.
        Map<String,String> map = new HashMap<>();
        map.put("smallId", smallId);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        x.http()
                .post(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取停车广告
     */
    public static void getAdvertUrl(final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_ADVERT);
        // The body holds no user data, so the advert list fetched does not depend on who is logged
        // in.
        Map<String,String> map = new HashMap<>();
        map.put("", "");
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.e("广告params：",params.toString());
        x.http()
                .post(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 是否开启扣款顺序
     */
    public static void getPaySequence(final String openState,
                                      final OnHttpResultListener<String> resultCallBackListener) {
        // open carries the state chosen by the caller, forwarded as given, together with the wash
        // member id.
        RequestParams params = new RequestParams(URL_PAY_SEQUENCE);
        params.addBodyParameter("memId", MyApplication
                .getInstance().getWashUserID());
        params.addBodyParameter("open", openState);
        LogUtil.e("是否开启扣款顺序params：",params.toString());
        x.http()
                .get(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取扣款顺序
     */
    public static void getPayMent(final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_PAY_LIST);
        // Only the wash member id is sent; the current charge order comes back as the raw result
        // string.
        params.addBodyParameter("memId", MyApplication
                .getInstance().getWashUserID());
        LogUtil.e("获取扣款顺序params：",params.toString());
        x.http()
                .get(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }


    /**
     * 保存扣款顺序
     */
    public static void savePayMent(String chargeType, String index,
                                   final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_SAVE_PAY);
        // Each call carries a single chargeType and its index, both as text, with no check on the
        // index value.
        Map<String,String> map = new HashMap<>();
        map.put("memId", MyApplication
                .getInstance().getWashUserID());
        map.put("chargeType", chargeType);
        map.put("index", index);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.e("调整扣款顺序params：",params.toString());
        x.http()
                .post(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取会员洗车，洗车次卡
     */
    public static void getVipWashCard(final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_VIP_WASHCARD);
        // No user id is attached to this request.
        params.addBodyParameter("", "");
        LogUtil.e("获取会员洗车洗车次卡params：",params.toString());
        x.http()
                .get(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取买劵返现点数，url 为空时使用默认地址
     */
    public static void getCashBackPoints(String url, final OnHttpResultListener<String> resultCallBackListener) {
        // Only null selects URL_CASH_BACK_POINTS; an empty string is kept and used as the address,
        // so any other url points the same GET elsewhere.
        if (url == null) url = URL_CASH_BACK_POINTS;
        RequestParams params = new RequestParams(url);
        LogUtil.e("获取买劵返现点数：",params.toString());
        x.http()
                .get(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }

    /**
     * 获取洗车次卡购买记录
     */
    public static void getWashCardRecord(String url, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params;
        Map<String,String> map = new HashMap<>();
        // The url also decides the identity sent: null means URL_WASHCARD_RECORD with memId from
        // the wash account, and any other url gets smallId from SharedPreferencesUtil.getSmallId,
        // which setWashCarId fills when it is null.
        if (url == null) {
            params = new RequestParams(URL_WASHCARD_RECORD);
            map.put("memId", MyApplication.getInstance().getWashUserID());
        }else {
            params = new RequestParams(url);
            map.put("smallId", SharedPreferencesUtil.getSmallId());
        }
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.e("获取洗车次卡购买记录params：",params.toString());
        x.http()
                .post(params,
                     new Callback.CommonCallback<String>() {

                         @Override
                         public void onSuccess(String result) {
                             resultCallBackListener.onSuccess(result);
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             resultCallBackListener.onError(ex);
                         }

                         @Override
                         public void onCancelled(Callback.CancelledException cex) {

                         }

                         @Override
                         public void onFinished() {
                             resultCallBackListener.onFinished();
                         }
                     });
    }


    /**
     * 转让优惠券
     */
    public static void changeCouponCar(String plateNo,String id,String oldPlateNo,String transNo ,final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams(URL_CHANGE_COUPON_CAR);
        // Sends the new and old plate with the coupon id and transNo; no user id is attached, and
        // the outcome is relayed as the raw result string.
        Map<String,String> map = new HashMap<>();
        map.put("plateNo", plateNo);
        map.put("oldPlateNo", oldPlateNo);
        map.put("id", id);
        map.put("transNo", transNo);
        params.setAsJsonContent(true);
        String jsonString = SmallCarUtils.getJsonString(map);
        params.setBodyContent(jsonString);
        LogUtil.e("转让优惠券：",params.toString());
        x.http()
                .post(params,
                        new Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                resultCallBackListener.onSuccess(result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                resultCallBackListener.onError(ex);
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                resultCallBackListener.onFinished();
                            }
                        });
    }

}
