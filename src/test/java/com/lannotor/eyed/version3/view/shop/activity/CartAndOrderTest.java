package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartAndOrderTest {
    private String userId;

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        userId = FindShopSession.login("13800000001", "123456");
    }

    @After
    public void noWeChat() {
        WXAPIFactory.setPayResultForTest(null);
    }

    private JSONObject api(String path, String... params) throws Exception {
        String[] all = new String[params.length + 4];
        all[0] = "userId";
        all[1] = userId;
        all[2] = "token";
        all[3] = MyApplication.getInstance().getToken();
        System.arraycopy(params, 0, all, 4, params.length);
        return FindShopSession.post(path, all);
    }

    private static View row(RecyclerView list, int i) {
        return FindShopSession.laidOut(list).getChildAt(i);
    }

    @Test
    public void theCartIsChangedAndCheckedOutToAnOrderThatIsPaidOnlyWhenThePaymentIsReported() throws Exception {
        api("v3/goods/addToCart", "goodsId", "50001", "goodsProperty", "1L", "num", "1");
        api("v3/goods/addToCart", "goodsId", "50002", "goodsProperty", "蓝", "num", "2");
        api("v3/goods/addReceiverInfo", "receiverName", "王五", "receiverPhone", "13911112222",
                "province", "广东省", "city", "深圳市", "district", "南山区", "address", "科技园", "defaultChoose", "1");

        final ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        final RecyclerView lines = cart.findViewById(R.id.recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lines.getAdapter().getItemCount() == 2 && row(lines, 1) != null;
            }
        });
        // One more of the first line, the second line deleted.
        row(lines, 0).findViewById(R.id.layout_add).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "2".equals(api("v3/goods/getUserCart").getJSONArray("result").getJSONObject(0).getString("num"));
            }
        });
        row(lines, 1).findViewById(R.id.text_delete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lines.getAdapter().getItemCount() == 1;
            }
        });
        cart.findViewById(R.id.layout_all).performClick();
        assertEquals("59.80", ((TextView) cart.findViewById(R.id.text_money)).getText().toString());

        cart.findViewById(R.id.text_ok).performClick();
        Intent toOrder = shadowOf(cart).getNextStartedActivity();
        assertEquals(FillInOrderActivity.class.getName(), toOrder.getComponent().getClassName());
        final FillInOrderActivity order = Robolectric.buildActivity(FillInOrderActivity.class, toOrder).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) order.findViewById(R.id.text_name)).getText().toString().contains("王五");
            }
        });

        // WeChat pays; the order is made unpaid and the cart line is gone.
        WXAPIFactory.setPayResultForTest(0);
        order.findViewById(R.id.text_ok).performClick();
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.layout_wpay).performClick();
        pay.findViewById(R.id.text_ok).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return order.isFinishing();
            }
        });
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, api("v3/goods/getUserCart").getJSONArray("result").length());
        JSONArray unpaid = api("v3/goods/getUserOrder", "status", "0").getJSONArray("result");
        assertEquals(1, unpaid.length());
        assertEquals(2, unpaid.getJSONObject(0).getInt("num"));

        // Only the payment's report marks it paid: it then waits to be shipped.
        assertEquals("0124", api("v3/goods/successCallback", "orderNo", "none").getString("code"));
        assertEquals("0000", api("v3/goods/successCallback", "orderNo", unpaid.getJSONObject(0).getString("orderNo")).getString("code"));
        assertEquals(0, api("v3/goods/getUserOrder", "status", "0").getString("code").equals("0124") ? 0 : 1);
        assertEquals(1, api("v3/goods/getUserOrder", "status", "1").getJSONArray("result").length());
    }
}
