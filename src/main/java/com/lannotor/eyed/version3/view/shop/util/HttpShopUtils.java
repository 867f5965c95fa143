/*
 * Static helpers that turn shop actions into HTTP requests sent through the NetUtils singleton:
 * product lists, banners, details and comments, the cart, receiver addresses, orders and payment
 * notices. Each method reads the token and user id from the MyApplication singleton at call time,
 * adds them as body parameters beside its own arguments, and sends a GET or a POST. Most methods
 * wrap the caller's OnHttpResultListener in an anonymous OnHttpCallbackListener that ignores
 * showLoading, forwards hideLoading as onFinished, passes only the data string to onSuccess and
 * reports exceptions through onError. The order-list and order-update methods instead pass the
 * caller's OnHttpCallbackListener straight to NetUtils. No state is kept between calls.
 */
package com.lannotor.eyed.version3.view.shop.util;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.version3.view.shop.entity.ShopAddressData;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class HttpShopUtils {


    /**
     * Log tag for the parameter dumps that most methods write before sending.
     */
    private static String TAG ="HttpShopUtils";

    /**
     * 获取商城页面主页信息
     */
    public static void getShopHomeData(final OnHttpResultListener<String> resultCallBackListener) {
        // Identity is read on every call rather than cached, so a login or logout between two
        // calls changes what the next request carries.
        final String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/listGoods");
        params.addBodyParameter("token", token);
        // TextUtils.isEmpty treats null and "" alike, so exactly one of userId or deviceId is
        // sent. For example, a signed-out user with userId "" gets only deviceId added, which lets
        // the home page load without an account.
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }

        LogUtil.d(TAG,"获取商城主页信息：params="+params);
        // This adapter maps NetUtils' four-hook callback onto the caller's three-hook listener.
        // The same shape repeats in most methods below.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // hideLoading is the only hook mapped to onFinished, so it is how the caller
                // learns that the request has ended.
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                // Only the data payload reaches the caller; the code and msg strings from the
                // network layer are dropped here, so the caller cannot see them.
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                // Exceptions from the network layer are handed to the caller unchanged.
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 获取商城轮播图信息
     */
    public static void getShopBannerData(final OnHttpResultListener<String> resultCallBackListener) {
        final String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // Same identity rules and adapter as the home-page request; only the endpoint and the log
        // text differ.
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/getGoodsBanner");
        params.addBodyParameter("token", token);
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }

        LogUtil.d(TAG,"获取商城轮播图信息：params="+params);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 获取商品详情信息
     */
    public static void getGoodsDeatilData(String goodsId,final OnHttpResultListener<String> resultCallBackListener) {
        final String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/goodsDetail");
        params.addBodyParameter("token", token);
        // Detail pages also fall back to deviceId, so product details can be fetched while signed
        // out.
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }
        // goodsId is added after the identity fields and is sent as given, with no empty check.
        params.addBodyParameter("goodsId",goodsId);
        LogUtil.d(TAG,"获取商品详情信息：params="+params);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 获取某种类的更多商品
     */
    public static void getGoodsMoreData(String goodsType, int current,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/listGoodsByType");
        params.addBodyParameter("token", token);
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }
        // The caller's goodsType goes out under the key type.
        params.addBodyParameter("type",goodsType);
        // current is the caller's page index, turned into text by concatenation (for example 3
        // becomes "3").
        params.addBodyParameter("current",current+"");
        // length is fixed at 10, so every page asks for ten items whatever the caller wants.
        params.addBodyParameter("length",10+"");
        LogUtil.i(TAG,"获取某种类的更多商品：params="+params);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 获取购物车数据
     */
    public static void getShopCarData(int currentPage, int select_flag,final OnHttpResultListener<String> resultCallBackListener) {
        // Cart requests have no deviceId fallback: userId is sent as read, even when it is empty.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/getUserCart");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        // currentPage is sent as current and select_flag as length, both through String.valueOf.
        // For example, currentPage 1 with select_flag 20 gives current=1 and length=20.
        params.addBodyParameter("current",String.valueOf(currentPage));
        params.addBodyParameter("length",String.valueOf(select_flag));
        LogUtil.i(TAG,"获取购物车数据：params="+params);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 加入购物车
     */
    public static void addToCart(String goodsId, String property, int num,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        // Only userId identifies the account here; there is no deviceId branch.
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/addToCart");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("goodsId",goodsId);
        // num is converted with String.valueOf; property is sent unmodified under the key
        // goodsProperty.
        params.addBodyParameter("num",String.valueOf(num));
        params.addBodyParameter("goodsProperty",property);
        LogUtil.i(TAG,"加入购物车：params="+params);
        // Calls that change the cart use httpOldPost rather than httpOldGet; the listener adapter
        // stays the same.
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 操作购物车里商品数量
     */
    public static void operateGoodsNum(String cartId, int type,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/addGoodsNum");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("cartId",cartId);
        // type is sent as a decimal string with no range check on the client, so any int the
        // caller passes reaches the request.
        params.addBodyParameter("type",String.valueOf(type));
        LogUtil.i(TAG,"操作购物车商品数量：params="+params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 从购物车删除相应的商品
     */
    public static void deleteGoods(String cartId,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/deleteFromCart");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("cartId",cartId);
        // selectAllFlag is fixed at "0" for every call; only cartId changes from one deletion to
        // the next.
        params.addBodyParameter("selectAllFlag","0");
        LogUtil.i(TAG,"操作购物车商品数量：params="+params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 添加收货地址
     */
    public static void addShopAddress(String receiverName, String receiverPhone, String provinceCity, String city, String district, String detailAddress, int defaultChoose,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/addReceiverInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("receiverName",receiverName);
        params.addBodyParameter("receiverPhone",receiverPhone);
        // The provinceCity argument is sent under the key province; city and district have their
        // own keys.
        params.addBodyParameter("province",provinceCity);
        params.addBodyParameter("city",city);
        params.addBodyParameter("district",district);
        params.addBodyParameter("address",detailAddress);
        // defaultChoose goes out as a decimal string, for example 1 becomes "1".
        params.addBodyParameter("defaultChoose",String.valueOf(defaultChoose));
        LogUtil.i(TAG,"添加收货地址：params="+params);
        // Adding an address uses POST; reading and deleting addresses below use GET.
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 获取收货地址
     */
    public static void getShopAddress(final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        // Only token and userId are sent; the request has no paging parameters.
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/findReceiverInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        LogUtil.i(TAG,"添加收货地址：params="+params);
        // The address list comes back as the raw data string, which the caller must parse.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 删除收货地址
     */
    public static void deleteShopAddress(String receiverId,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/deleteReceiverInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        // receiverId is the only field that selects which address is deleted, and it is sent as
        // given.
        params.addBodyParameter("receiverId",receiverId);
        LogUtil.i(TAG,"删除收货地址：params="+params);
        // Address deletion goes through httpOldGet, unlike cart deletion, which uses httpOldPost.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 修改收货地址
     */
    public static void updateAddress(ShopAddressData.ShopAddress shopAddress,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/updateReceiverInfo");
        params.addBodyParameter("token", token);
        // The key names match addShopAddress plus receiverId, so a change to the server's keys has
        // to be made in both methods.
        params.addBodyParameter("userId",userId);
        // Every field is read from shopAddress, so a null argument throws NullPointerException
        // here before anything is sent. The id goes through String.valueOf, so an id of 12 is sent
        // as "12".
        params.addBodyParameter("receiverId",String.valueOf(shopAddress.getId()));
        params.addBodyParameter("receiverName",shopAddress.getReceiverName());
        params.addBodyParameter("receiverPhone",shopAddress.getReceiverPhone());
        params.addBodyParameter("province",shopAddress.getProvince());
        params.addBodyParameter("city",shopAddress.getCity());
        params.addBodyParameter("district",shopAddress.getDistrict());
        params.addBodyParameter("address",shopAddress.getAddress());
        params.addBodyParameter("defaultChoose",String.valueOf(shopAddress.getDefaultChoose()));
        LogUtil.i(TAG,"修改收货地址：params="+params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 提交订单
     */
    public static void createOrder(String receiverId, String goodsDetails, String cartIds, String appIp, String amount, int payType,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/produceGoodsOrder");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId",userId);
        // receiverId is sent under the key receiverInfoId.
        params.addBodyParameter("receiverInfoId",receiverId);
        // goodsDetails and amount are passed through as strings already built by the caller;
        // nothing here checks or formats them.
        params.addBodyParameter("goodsDetails",goodsDetails);
        // appIp and cartIds are optional. Each is added only when it is non-null and non-empty, so
        // an order placed with no cart ids leaves the key out entirely rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(appIp)){
            params.addBodyParameter("appIp",appIp);
        }
        if (!TextUtils.isEmpty(cartIds)){
            params.addBodyParameter("cartIds",cartIds);
        }
        params.addBodyParameter("amount",amount);
        // payType goes out as a decimal string.
        params.addBodyParameter("payType",String.valueOf(payType));
        LogUtil.i(TAG,"提交订单：params="+params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 支付成功调用
     */
    public static void noticePaySuccess(String orderNo, String payNo,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        // Unlike the other methods, the parameters go into a plain HashMap passed to the
        // httpOldPost overload that takes the endpoint separately. No RequestParams object is
        // built and nothing is logged before sending.
        HashMap<String,String> params = new HashMap<>();

        params.put("userId",userId);
        params.put("token", token);
        params.put("orderNo",orderNo);
        params.put("payNo",payNo);
        // orderNo and payNo are sent exactly as the caller passes them, beside the current userId
        // and token.
        NetUtils.getInstance().httpOldPost("http://api.shop-app.example/v3/goods/successCallback",params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }


    /**
     * 获取商品评论信息
     */
    public static void getGoodsComment(String goodsId,String start, String current,final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/goodsComment");
        params.addBodyParameter("token", token);
        // Comments can be loaded while signed out, because deviceId replaces an empty userId.
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }
        params.addBodyParameter("goodsId",goodsId);
        // The start argument is sent as pageCount and current as pageSize. For example, start "1"
        // with current "10" asks for pageCount=1 and pageSize=10.
        params.addBodyParameter("pageCount",start);
        params.addBodyParameter("pageSize",current);
        LogUtil.d(TAG,"获取商品评论信息：params="+params);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });

    }

    /**
     * 发送商品评论
     */

    public static void sendGoodsComment(String goos, String comment, String score, String orderId, final OnHttpResultListener<String> onHttpResultListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/addComments");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId", userId);
        // parentId is always "0". The goos argument becomes goodsId, comment becomes content and
        // score becomes star.
        params.addBodyParameter("parentId", String.valueOf(0));
        params.addBodyParameter("goodsId", goos);
        // orderId is required by the call signature and is sent as given alongside the goods id.
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("content", comment);
        params.addBodyParameter("star", score);
        LogUtil.d(TAG, "增加商品评论信息：params=" + params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                onHttpResultListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                onHttpResultListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                onHttpResultListener.onError(throwable);
            }
        });

    }

    /**
     * 获取订单列表
     */
    public static void getShopOrder(int status, int pageCount, int pageSize, final OnHttpCallbackListener<String> onHttpResultListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/getUserOrder");
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId", userId);
        // All three ints are turned into text by concatenation, for example status 2, pageCount 1
        // and pageSize 10 give "2", "1" and "10".
        params.addBodyParameter("status", status + "");
        params.addBodyParameter("pageCount", pageCount + "");
        params.addBodyParameter("pageSize", pageSize + "");
        LogUtil.i(TAG, "获取订单：params=" + params);
        // The caller's OnHttpCallbackListener goes straight to httpGet, so the caller gets
        // showLoading, code and msg directly instead of the reduced OnHttpResultListener hooks.
        NetUtils.getInstance().httpGet(params, onHttpResultListener);
    }

    /**
     * 删除订单申请
     */
    public static void deleteOrder(int id, int isEnable, final OnHttpCallbackListener<String> onHttpResultListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        // Same endpoint as sureReciveOrder. This call sends isEnable and the other sends status,
        // and neither sends the other's key.
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/updateGoodsOrder");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("isEnable", isEnable + "");
        // Sent with httpPost rather than httpOldPost, without a log line, and with the caller's
        // listener passed straight through.
        NetUtils.getInstance().httpPost(params, onHttpResultListener);
    }



    /**
     * 确认收货申请
     */
    public static void sureReciveOrder(int id, int status, final OnHttpCallbackListener<String> onHttpResultListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        // Same endpoint as deleteOrder; here status, not isEnable, carries the change for order
        // id.
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/updateGoodsOrder");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", id + "");
        // status goes out as a decimal string, for example 3 becomes "3".
        params.addBodyParameter("status", status + "");
        NetUtils.getInstance().httpPost(params, onHttpResultListener);
    }

    /**
     * 对已有订单重新发起支付
     */
    public static void payOrder(int orderId, int payType, String appIp, final OnHttpCallbackListener<String> onHttpResultListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.shop-app.example/v3/goods/againProduceGoodsOrder");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId + "");
        params.addBodyParameter("payType", payType + "");
        // appIp is always added here, even when empty, unlike createOrder, which leaves it out
        // when empty.
        params.addBodyParameter("appIp", appIp);

        // Uses httpOldPost with the caller's OnHttpCallbackListener passed directly, so no adapter
        // drops code or msg.
        NetUtils.getInstance().httpOldPost(params, onHttpResultListener);
    }

}
