/*
 * Tests the shop screens logged in as the account whose userId is kept for direct cart checks. The
 * first test walks from ShopHomeActivity to all goods of a type, then to a goods detail. It adds
 * the first spec to the cart, reads the cart back from the server, and opens the reviews,
 * following each step through the shadow's next started intent. The second test starts a local
 * HttpServer and swaps the http.proxyPort system property to its port for one reload. That server
 * answers the banner request with code 0124 and every other request with a goods list fetched
 * beforehand. The test then checks that a banner slide still opens a goods detail.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private String userId;

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        // The user id from login is kept for the cart request, which needs it beside the token.
        userId = FindShopSession.login("13800000002", "123456");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theShopHomeLeadsToAllGoodsOfATypeAndToAGoodsDetailWhoseSpecGoesIntoTheCart() throws Exception {
        final ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        final RecyclerView types = home.findViewById(R.id.shop_recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until a row showing the type name 车载配件 is laid out, so the sections below
                // exist as views.
                return FindShopSession.findText(FindShopSession.laidOut(types), "车载配件") != null;
            }
        });
        // "More" of a type opens all its goods; a goods cell opens its detail.
        View section = FindShopSession.laidOut(types).getChildAt(1);
        // text_more of the second section opens all goods of that type.
        section.findViewById(R.id.text_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopGoodsMoreActivity.class.getName(), more.getComponent().getClassName());
        final ShopGoodsMoreActivity all = Robolectric.buildActivity(ShopGoodsMoreActivity.class, more).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // That type has two goods.
                return ((RecyclerView) all.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2;
            }
        });
        ((View) FindShopSession.findText(FindShopSession.laidOut(types).getChildAt(0), "洗车液").getParent()).performClick();
        // The click went to the parent of the 洗车液 text in the first section, which is the goods
        // cell, and it started the detail screen.
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, toDetail).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the price is filled and the cart count is shown, so the values read
                // next are set.
                return text(detail, R.id.text_price).length() > 0
                        && detail.findViewById(R.id.text_carcount).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("29.90", text(detail, R.id.text_price));
        assertEquals("(2)", text(detail, R.id.text_comment_count));
        assertEquals("50%", text(detail, R.id.text_nicepercent));
        // The cart count starts at "0" before the add below.
        assertEquals("0", text(detail, R.id.text_carcount));

        // Add to cart asks for the spec (the first one is chosen) and the count.
        detail.findViewById(R.id.text_addcar).performClick();
        // Add to cart opens a dialog for spec and count; text_ok accepts the preselected first
        // spec and a count of 1.
        Dialog window = ShadowDialog.getLatestDialog();
        window.findViewById(R.id.text_ok).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The cart count on the detail screen rises to "1".
                return "1".equals(text(detail, R.id.text_carcount));
            }
        });
        // The cart is read straight from the server to check what was stored: goods 50001, spec
        // 500ml, count 1.
        JSONArray cart = FindShopSession.post("v3/goods/getUserCart", "userId", userId,
                "token", MyApplication.getInstance().getToken()).getJSONArray("result");
        assertEquals("50001", cart.getJSONObject(0).getString("goodsId"));
        assertEquals("500ml", cart.getJSONObject(0).getString("goodsProperty"));
        assertEquals("1", cart.getJSONObject(0).getString("num"));

        // All reviews.
        detail.findViewById(R.id.text_lookall).performClick();
        // text_lookall starts the reviews screen, built from the detail's next started intent.
        final GoodsCommentsActivity reviews = Robolectric.buildActivity(GoodsCommentsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the header and the two reviews
                return ((RecyclerView) reviews.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3;
            }
        });
    }

    @Test
    public void aReloadWhoseBannerReplyIsNotASuccessKeepsTheBannerSlidesOpening() throws Exception {
        final ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        final ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for slides and for the loading dialog to close, so the reload below starts
                // from a settled screen.
                return slides.getAdapter() != null && slides.getAdapter().getCount() > 0
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The reload's banner request is answered "no data", its list request as the stand-in answers it.
        final byte[] list = FindShopSession.post("v3/goods/listGoods").toString().getBytes("UTF-8");
        // Port 0 lets the system choose a free port, read back below with getAddress().getPort().
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                // Any path holding getGoodsBanner gets code 0124 with 暂无数据. Every other path gets
                // the saved list bytes, whatever it asked for.
                byte[] body = x.getRequestURI().getPath().contains("getGoodsBanner")
                        ? "{\"code\":\"0124\",\"msg\":\"暂无数据\"}".getBytes("UTF-8") : list;
                // The exact length is given, so the body is sent with that Content-Length.
                x.sendResponseHeaders(200, body.length);
                try (OutputStream out = x.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        proxy.start();
        // The old property is kept so finally can put it back after the reload.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            home.findViewById(R.id.reload).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Done when the 暂无数据 toast is the latest one and the loading dialog has closed
                    // again.
                    return "暂无数据".equals(ShadowToast.getTextOfLatestToast())
                            && !ShadowDialog.getLatestDialog().isShowing();
                }
            });
        } finally {
            System.setProperty("http.proxyPort", port);
            // stop(0) closes the server at once, without waiting for exchanges in progress.
            proxy.stop(0);
        }
        // A slide still shown opens its goods.
        FindShopSession.laidOut(slides).getChildAt(0).performClick();
        // The first slide still starts ShopDetailActivity after the failed banner reply.
        assertEquals(ShopDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
