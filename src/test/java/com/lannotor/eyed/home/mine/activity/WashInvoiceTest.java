/*
 * Runs the wash invoice flow against the backend: picking orders on the list, the detail screen
 * with its company lookup and confirm dialog, and a record's PDF view. Setup logs in and puts a
 * wash member id in shared preferences under wash_car_userid; the PDF test overwrites it with a
 * fresh member. orders polls a list screen's adapter until it holds an exact number of orders and
 * returns it for clicking. The PDF test sends only the PDF's host to an unreachable proxy and
 * restores the default selector in finally.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.WashCompanyPopupWindow;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Wash invoices: orders of one company go on a company's e-invoice, after which they are no longer offered; an invoice's PDF that cannot be fetched is reported. */
@RunWith(RobolectricTestRunner.class)
public class WashInvoiceTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The wash partner's member id, as the love-car screens store it from v3/wallet/getPartnerId.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "wash_car_userid", "W10001");
    }

    /**
     * Polls for an exact size, so both a missing and an extra order keep the wait going.
     */
    private static BaseQuickAdapter orders(final WashInvoiceListActivity list, final int count) throws Exception {
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getData().size() == count;
            }
        });
        return adapter;
    }

    @Test
    public void ordersOfOneCompanyGoOnAnInvoice() throws Exception {
        WashInvoiceListActivity list = Robolectric.buildActivity(WashInvoiceListActivity.class).setup().get();
        BaseQuickAdapter adapter = orders(list, 3);
        // Newest first: the Luohu site's order, then two of the Futian site's company.
        list.onItemClick(adapter, null, 0);
        // Rows 0 and 1 belong to different companies, so pressing next only shows the toast and
        // starts nothing.
        list.onItemClick(adapter, null, 1);
        list.findViewById(R.id.btn_next).performClick();
        assertEquals("因所属订单不属同一公司,无法开票", ShadowToast.getTextOfLatestToast());

        // Clicks toggle: row 0 is unselected and row 2 joins row 1, leaving two orders of one
        // company; the one order left at the end bears this out.
        list.onItemClick(adapter, null, 0);
        list.onItemClick(adapter, null, 2);
        list.findViewById(R.id.btn_next).performClick();
        // The started intent is reused to build the detail screen, so it carries whatever the list
        // put into it for the chosen orders.
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(WashInvoiceDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        final WashInvoiceDetailActivity detail = Robolectric.buildActivity(WashInvoiceDetailActivity.class, toDetail).setup().get();
        // A company's invoice: the lookup offers the company by part of its name, and picking it fills its tax number.
        detail.findViewById(R.id.layout_company).performClick();
        ((EditText) detail.findViewById(R.id.edit_conpany)).setText("示例科技");
        // The lookup's popup appears only after its asynchronous search, so the test polls for it
        // before picking its first entry.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        ((WashCompanyPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).onItemClick(null, null, 0);
        ((EditText) detail.findViewById(R.id.edit_email)).setText("zhangsan@mail.example");
        detail.findViewById(R.id.btn_next).performClick();
        // The first btn_next opens a confirm dialog; the dialog's own btn_next sends the invoice.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_next).performClick();
        final Intent[] success = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so it is stored the
                // moment it is seen.
                return (success[0] = shadowOf(detail).getNextStartedActivity()) != null;
            }
        });
        assertEquals(WashInvoiceSuccessActivity.class.getName(), success[0].getComponent().getClassName());

        // Only the other company's order is left to invoice.
        orders(Robolectric.buildActivity(WashInvoiceListActivity.class).setup().get(), 1);
    }

    @Test
    public void aPdfThatCannotBeDownloadedIsReportedAndTheLoaderGoes() throws Exception {
        // A new member's wash, paid from his wallet, goes on an invoice of its own.
        String memId = "W" + MineSession.newUser();
        // A fresh member gets its own single order: a top-up, then one wash charged at site S001,
        // which the invoice below is applied for.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "wash_car_userid", memId);
        MineSession.topUp("5", "5000");
        MineSession.post("app/deduction", "memId", memId, "siteCode", "S001");
        String order = MineSession.post("app/queryApplyInvoice", "memId", memId).getJSONObject("data")
                .getJSONArray("data").getJSONObject(0).getString("orderId");
        // orderId is sent as a JSON array text holding the one order id; the invoice id returned
        // opens the record.
        String invoice = MineSession.post("app/applyInvoice", "memId", memId, "title", "张三", "email", "zhangsan@mail.example",
                "orderId", "[\"" + order + "\"]").getJSONObject("data").getString("data");
        final WashInvoiceRecordDetailActivity detail = Robolectric.buildActivity(WashInvoiceRecordDetailActivity.class,
                new Intent().putExtra("extra_data_invoiceid", invoice)).setup().get();
        final Intent[] toPdf = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated on every poll until it starts an activity, since the
                // record may not have loaded when the screen is first set up.
                detail.findViewById(R.id.layout_look).performClick();
                return (toPdf[0] = shadowOf(detail).getNextStartedActivity()) != null;
            }
        });
        // The storage permission is granted before the PDF screen starts, so the download runs
        // with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host that serves the PDF cannot be reached; the partner still answers.
        final ProxySelector standIn = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return !"images.example".equals(uri.getHost()) ? standIn.select(uri)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Failures are not passed back to the saved selector.
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Robolectric.buildActivity(WashInvoicePdfActivity.class, toPdf[0]).setup();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.showedToast("下载失败");
                }
            });
            // The loader dialog must be gone after the failure, not left open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restoring the saved selector in finally keeps later tests' connections on it even if
            // the wait or assertion fails.
            ProxySelector.setDefault(standIn);
        }
    }
}
