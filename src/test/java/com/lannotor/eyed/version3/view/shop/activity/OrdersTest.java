/*
 * Robolectric tests drive the shop's order screens against the server reached through
 * FindShopSession. One order is created and moved on over the API. It is then confirmed as
 * received, reviewed and deleted through the order list, the review screen and their confirmation
 * dialogs, and each step is checked both in a list's adapter and over the API. The @Before login
 * fills userId, which api() puts in front of every request together with the application's token,
 * so the login has to run before any api() call. Lists fill after their screen is set up, so every
 * click on a row waits first on a count() condition.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.views.StarBar;
import com.lannotor.eyed.version3.view.shop.entity.OrderBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Account id from the last login; api() sends it as the first name/value pair of every
     * request.
     */
    private String userId;

    @Before
    public void login() throws Exception {
        // Runs before each test, so every test starts logged in; the token api() sends is read
        // from MyApplication at call time, not kept here.
        StandIn.ensureRunning();
        userId = FindShopSession.login("13800000003", "abcdef");
    }

    /**
     * Builds the flat name/value array FindShopSession.post takes: userId and token fill the first
     * four slots, then the caller's pairs are copied in after them. For example, api("p",
     * "orderNo", "7") posts six strings: userId, its value, token, its value, orderNo, 7. params
     * are expected in name, value order.
     */
    private JSONObject api(String path, String... params) throws Exception {
        String[] all = new String[params.length + 4];
        all[0] = "userId";
        all[1] = userId;
        all[2] = "token";
        all[3] = MyApplication.getInstance().getToken();
        System.arraycopy(params, 0, all, 4, params.length);
        return FindShopSession.post(path, all);
    }

    /** Orders one goods item, pays it (as the payment's report would) and has it shipped. */
    private void shippedOrder(String receiverId) throws Exception {
        // Only the order number is read from the creation reply, at result.orderNo; the next two
        // calls take it to move that same order on.
        String orderNo = api("v3/goods/produceGoodsOrder", "receiverInfoId", receiverId, "goodsDetails", "50003-1-/",
                "amount", "4900", "payType", "3").getJSONObject("result").getString("orderNo");
        api("v3/goods/successCallback", "orderNo", orderNo);
        api("standin/shipOrder", "orderNo", orderNo);
    }

    /**
     * Gives StandIn.waitFor a condition that is true once the list has an adapter and that
     * adapter's data holds exactly n rows. The null check keeps the condition false, rather than
     * throwing, while the screen has not set an adapter yet. The cast assumes every list under
     * test uses a BaseQuickAdapter.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == n;
            }
        };
    }

    @Test
    public void aShippedOrderIsReceivedReviewedWithStarsAndDeleted() throws Exception {
        // The address is created first because the order needs a receiverInfoId; this call's
        // result is the new id itself.
        String receiverId = api("v3/goods/addReceiverInfo", "receiverName", "赵六", "receiverPhone", "13933334444",
                "province", "北京市", "city", "市辖区", "district", "东城区", "address", "一号", "defaultChoose", "1").getString("result");
        shippedOrder(receiverId);

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The tab shown right after setup is where the shipped order appears, so its list is taken
        // before any tab switch.
        final RecyclerView toReceive = shownList(orders);
        StandIn.waitFor(count(toReceive, 1));
        // Clicks tvSureOrder on the first laid-out row, then confirms in the dialog it opens
        // through its query button; the row count drops to 0 only after the change has gone
        // through.
        FindShopSession.laidOut(toReceive).getChildAt(0).findViewById(R.id.tvSureOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(count(toReceive, 0));

        // The received order waits for a review under "done".
        RecyclerView doneList = doneList(orders);
        // Waiting for one row under the done tab shows that the order moved there, not just that
        // it left the first tab.
        StandIn.waitFor(count(doneList, 1));
        FindShopSession.laidOut(doneList).getChildAt(0).findViewById(R.id.tvCommint).performClick();
        // The intent recorded for the review button is used to build the review screen, so that
        // screen gets whatever the list row put in it.
        Intent toReview = shadowOf(orders).getNextStartedActivity();
        final CommentsGoodsActivity review = Robolectric.buildActivity(CommentsGoodsActivity.class, toReview).setup().get();
        ((StarBar) review.findViewById(R.id.starBar)).setStarMark(4);
        ((EditText) review.findViewById(R.id.edit_comment)).setText("很好用，推荐购买");
        // text_ok sends the review; the screen's next started activity is read only after the wait
        // below sees it finishing.
        review.findViewById(R.id.text_ok).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return review.isFinishing();
            }
        });
        // A review that succeeds opens ShopCommentSuccessActivity.
        assertEquals(ShopCommentSuccessActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        // The server is checked as well: the first review listed for goods 50003 carries the text
        // and the 4 stars set above, so the star bar's value reaches the server as the string "4".
        JSONArray reviews = api("v3/goods/goodsComment", "goodsId", "50003", "pageCount", "1", "pageSize", "20").getJSONArray("result");
        assertEquals("很好用，推荐购买", reviews.getJSONObject(0).getString("content"));
        assertEquals("4", reviews.getJSONObject(0).getString("star"));
        // After the review, the first order returned for status 2 reports status 4.
        assertEquals(4, api("v3/goods/getUserOrder", "status", "2").getJSONArray("result").getJSONObject(0).getInt("status"));

        // A done order can be deleted, after a question.
        OrderListActivity again = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView doneAgain = doneList(again);
        StandIn.waitFor(count(doneAgain, 1));
        // tvdelete only asks; the dialog's query button does the delete. Once the row is gone, the
        // status-2 query is expected to answer with code "0124".
        FindShopSession.laidOut(doneAgain).getChildAt(0).findViewById(R.id.tvdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(count(doneAgain, 0));
        assertEquals("0124", api("v3/goods/getUserOrder", "status", "2").getString("code"));
    }

    /**
     * The review screen's picture grid starts with a single add-picture cell. Opening the gallery
     * and backing out with RESULT_CANCELED and no data must leave exactly that one cell. Storage
     * reading is granted before the screen is built.
     */
    @Test
    public void backingOutOfTheGalleryKeepsTheAddPictureSlot() throws Exception {
        Application app = RuntimeEnvironment.application;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The intent that start() sends through the application is read back from its shadow to
        // build the screen, here with an empty OrderBean.
        CommentsGoodsActivity.start(app, new OrderBean());
        CommentsGoodsActivity review = Robolectric.buildActivity(CommentsGoodsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView pictures = review.findViewById(R.id.recyclerview);
        FindShopSession.laidOut(pictures).getChildAt(0).findViewById(R.id.layout_empty).performClick();
        // item_two in the chooser dialog is the entry that starts an activity for result; that
        // activity is the gallery answered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        Intent gallery = shadowOf(review).getNextStartedActivityForResult().intent;
        shadowOf(review).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        // One item means the add-picture slot survived and the cancelled pick added nothing.
        assertEquals(1, pictures.getAdapter().getItemCount());
    }

    /** Switches the order list to its "done" tab and returns that tab's list. */
    private static RecyclerView doneList(OrderListActivity orders) {
        // Clicks the tab title "已完成" in the tab strip, then idles the main looper so the tab
        // switch and fragment changes have run before shownList looks for the visible fragment.
        FindShopSession.findText(orders.findViewById(R.id.stl), "已完成").performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return shownList(orders);
    }

    /** The list of the tab shown. */
    private static RecyclerView shownList(OrderListActivity orders) {
        // Returns the list of the first visible fragment; if no fragment is visible the test fails
        // with an AssertionError instead of getting a null list.
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView().findViewById(R.id.ry);
        }
        throw new AssertionError("no visible tab");
    }
}
