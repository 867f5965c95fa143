/*
 * Tests ShareDialog built on a plain host Activity, after logging in before each test. With 2 as
 * its type argument it covers content posts. A WeChat share is counted by the backend even though
 * WeChat is absent, the copied link carries the post's ids, and report opens ReportActivity. With
 * 4 it shows the wash-invite title and QR card. Report is hidden for the viewer's own post and for
 * a guest.
 */
package com.lannotor.eyed.common.views.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.MyQRCodeActivity;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing: a post shared to WeChat is counted, its link copied, reported; a wash invite shows its QR card. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * The share page every content dialog here is built with; the copied link starts with it.
     */
    private static final String PAGE = "http://api.videoshare.example/shareVideos.html";
    private Activity host;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
        // A fresh host for each test, so started activities do not carry over between tests.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads shareCount from the first search result for 日出, before and after a share.
     */
    private static int shares() throws Exception {
        MyApplication app = MyApplication.getInstance();
        return MineSession.post("v3/search/content", "userId", app.getUserID(), "token", app.getToken(), "key", "日出")
                .getJSONArray("result").getJSONObject(0).getInt("shareCount");
    }

    private ShareDialog content() {
        // A content dialog for item 70003, shown at once so its views can be clicked.
        ShareDialog dialog = new ShareDialog(host, 2, "70003", "1", "", "山里的日出", "10002", PAGE, "Content");
        dialog.show();
        return dialog;
    }

    @Test
    public void postSharedToWeChatIsCounted() throws Exception {
        final int before = shares();
        ShareDialog dialog = content();
        dialog.findViewById(R.id.we_chat).performClick();
        // Without WeChat installed, the dialog shows this toast and closes, yet the share still
        // reaches the backend. The poll below waits for that.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return shares() == before + 1;
            }
        });
    }

    @Test
    public void copyLinkAndReport() {
        content().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is PAGE plus contentId, sourceFlag and authorId. These come from the
        // constructor's 70003, 1 and 10002, followed by userId.
        assertEquals(PAGE + "?contentId=70003&sourceFlag=1&authorId=10002&userId=1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到粘贴板上", ShadowToast.getTextOfLatestToast());

        content().findViewById(R.id.report).performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("70003", report.getStringExtra("id"));
    }

    @Test
    public void washInviteShowsItsQrCard() {
        // The smallId stored here becomes the smallId parameter of the QR card's link.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "smallId", "S42");
        ShareDialog dialog = new ShareDialog(host, 4, null, "250", null, null, null, null, "Recommend");
        dialog.show();
        // The amount 250 shows as 2.5元 in the title, that is, divided by 100.
        assertEquals("分享（邀请洗车成功赠送2.5元洗车余额）",
                ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.qrCode).performClick();
        Intent card = shadowOf(host).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("http://api.carcare-portal.example/share/share.html?smallId=S42&from=groupmessage", card.getStringExtra("code"));
        MyQRCodeActivity screen = Robolectric.buildActivity(MyQRCodeActivity.class, card).setup().get();
        // A drawable in the QR screen's image view shows that a code was drawn from the link.
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.activity_my_ercode_mErCode)).getDrawable() != null);
    }

    @Test
    public void ownPostAndGuestCannotReport() {
        String me = MyApplication.getInstance().getUserID();
        // When the third argument equals the logged-in user id, report is INVISIBLE and the title
        // is the plain 分享.
        ShareDialog own = new ShareDialog(host, 2, me, "2", "", "", "", PAGE, "Content");
        assertEquals(android.view.View.INVISIBLE, own.findViewById(R.id.report).getVisibility());
        assertEquals("分享", ((android.widget.TextView) own.findViewById(R.id.title)).getText().toString());

        // Clearing the stored user id makes a guest: report becomes INVISIBLE and the QR button
        // GONE.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), com.lannotor.eyed.common.utils.Constants.USER_ID, "");
        ShareDialog guest = new ShareDialog(host, 2, "70003", "1", "", "", "", PAGE, "Content");
        assertEquals(android.view.View.INVISIBLE, guest.findViewById(R.id.report).getVisibility());
        assertEquals(android.view.View.GONE, guest.findViewById(R.id.qrCode).getVisibility());
    }
}
