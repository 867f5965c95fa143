/*
 * Tests the shop address screens logged in through FindShopSession. add() opens the add screen
 * from the manage screen's menu, waits until the provinces are loaded, and accepts the region
 * picker as it opens. It then fills the form, saves, and waits for the add screen to finish.
 * rows() builds a poll for the manage list showing exactly n addresses. The main test adds two,
 * moves the default, deletes one and picks the last for an order. The second test pauses the file
 * thread's looper so the regions are never read, then checks that tapping a region row opens no
 * dialog.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.version3.view.shop.entity.ShopAddressData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        // Runs before each test, so both tests use the same shop account.
        FindShopSession.login("13800000003", "abcdef");
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    /** Row i of the list, laid out as it is now. */
    private static View row(Activity a, int i) {
        return FindShopSession.laidOut(list(a)).getChildAt(i);
    }

    private static Callable<Boolean> rows(final Activity a, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Exactly n: the adapter counts n, row n-1 is laid out and row n is not. For n = 1
                // that is a count of 1, row 0 present and row 1 null. This also makes sure the
                // views have caught up with the adapter, not just the data.
                return list(a).getAdapter().getItemCount() == n && row(a, n - 1) != null && row(a, n) == null;
            }
        };
    }

    /** Adds an address on the add screen, choosing the first province, city and district in the picker. */
    private static void add(ShopAddressManageActivity manage, String name) throws Exception {
        // menu_three opens the add screen; the started intent is checked and then used to build
        // it.
        manage.findViewById(R.id.menu_three).performClick();
        Intent toAdd = shadowOf(manage).getNextStartedActivity();
        assertEquals(ShopAddAddressActivity.class.getName(), toAdd.getComponent().getClassName());
        final ShopAddAddressActivity add = Robolectric.buildActivity(ShopAddAddressActivity.class, toAdd).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until more than 30 provinces are loaded. The picker is built from this
                // list, and the second test shows that no picker opens while it is unread.
                return add.mProvinceDatas != null && add.mProvinceDatas.size() > 30;
            }
        });
        add.findViewById(R.id.layout_province).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // 确定 is clicked without turning any wheel, so the first province, city and district are
        // kept, which the next two lines check.
        FindShopSession.findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市", ((TextView) add.findViewById(R.id.edit_province)).getText().toString());
        assertEquals("东城区", ((TextView) add.findViewById(R.id.edit_district)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_phone)).setText("13900000000");
        ((EditText) add.findViewById(R.id.edit_address)).setText("一号路");
        // Saves the address. The add screen finishing is the sign the save went through.
        add.findViewById(R.id.text_ok).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
    }


    @Test
    public void addressesAreAddedMadeDefaultDeletedAndPickedForAnOrder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manage screen is started from a plain host activity. Its intent is taken from the
        // host's shadow, so it carries whatever extras start() puts in.
        ShopAddressManageActivity.start(host, 7);
        final ShopAddressManageActivity manage = Robolectric.buildActivity(ShopAddressManageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        add(manage, "张三");
        // Waiting for one row also confirms the manage list reloaded after the add screen closed.
        StandIn.waitFor(rows(manage, 1));
        add(manage, "李四");
        StandIn.waitFor(rows(manage, 2));
        // The first address of the book is its default; making the second one default unsets it.
        assertTrue(((android.widget.CheckBox) row(manage, 0).findViewById(R.id.check_select)).isChecked());
        // layout_default on row 1 makes the second address the default. The wait below checks that
        // row 0's check box clears.
        row(manage, 1).findViewById(R.id.layout_default).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((android.widget.CheckBox) row(manage, 0).findViewById(R.id.check_select)).isChecked();
            }
        });

        // Deleting asks first; the book then holds only the default address.
        row(manage, 0).findViewById(R.id.text_delete).performClick();
        // Deleting opens a confirmation dialog; query confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        // One address is left.
        StandIn.waitFor(rows(manage, 1));

        // Picking an address hands it back to the order form.
        row(manage, 0).findViewById(R.id.carview).performClick();
        // Picking an address ends the manage screen at once.
        assertTrue(manage.isFinishing());
        // The result intent carries the picked address as a Parcelable under extra_data_address.
        ShopAddressData.ShopAddress picked = shadowOf(manage).getResultIntent().getParcelableExtra("extra_data_address");
        assertEquals("李四", picked.getReceiverName());
        // The remaining address is the second one added, now the default (defaultChoose 1).
        assertEquals(1, picked.getDefaultChoose());
    }

    /** A region row tapped before the file thread has read the regions opens no picker (its empty wheels' 确定 crashed the screen). */
    @Test
    public void aRegionRowTappedBeforeTheRegionsAreReadOpensNoPicker() throws Exception {
        // The shadow of the file thread's looper; pausing it queues the region reading instead of
        // running it.
        ShadowLooper file = shadowOf(ThreadManager.getFileThreadHandler().getLooper());
        file.pause();
        try {
            // Built without an intent; a default add screen is enough for the region row.
            ShopAddAddressActivity add = Robolectric.buildActivity(ShopAddAddressActivity.class).setup().get();
            add.findViewById(R.id.layout_province).performClick();
            // A null latest dialog means no dialog was created during this test at all.
            assertNull(ShadowDialog.getLatestDialog());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The edit screen is checked too, on an empty address and through its city row.
            ShopEditAddressActivity.start(host, new ShopAddressData.ShopAddress());
            ShopEditAddressActivity edit = Robolectric.buildActivity(ShopEditAddressActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            edit.findViewById(R.id.layout_city).performClick();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // In finally, so a failed assertion does not leave the file thread's looper paused;
            // its queued tasks run once it is unpaused.
            file.unPause();
        }
    }
}
