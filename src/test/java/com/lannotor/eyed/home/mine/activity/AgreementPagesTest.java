/*
 * Opens each agreement link from the registration and wallet screens and checks the page it loads.
 * The page helper does the shared work: it follows a control to ProtocolActivity and asserts the
 * web view fills the screen below its first child. It then fetches the loaded URL over the network
 * and returns the body. The registration test also checks that the terms must be agreed before
 * registering, and the wallet test logs in first.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreement pages: the page each agreement link opens is served, in a web view that has the screen under the title bar. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /** The page that the screen this control opens loads, as the server answers it. */
    private static String page(Activity from, int control) throws Exception {
        // The control is followed through MineSession.open, expecting the screen it starts to be a
        // ProtocolActivity.
        ProtocolActivity protocol = MineSession.open(from, control, ProtocolActivity.class);
        WebView web = protocol.findViewById(R.id.protocol_webview);
        // Measured, as Android lays it out (Robolectric's web view takes no frame).
        ViewGroup screen = (ViewGroup) web.getParent();
        assertEquals(screen.getWidth(), web.getMeasuredWidth());
        // The expected height is the parent's height minus its first child, the title bar; for
        // example, a 1920 tall screen with a 150 tall bar leaves 1770 for the page.
        assertEquals(screen.getHeight() - screen.getChildAt(0).getHeight(), web.getMeasuredHeight());
        // The \A delimiter makes the Scanner return the whole stream as one token, so a single
        // next() reads the entire page; the stream is not closed here.
        return new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void theRegistrationsTermsAreServed() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        UserRegisteredActivity register = MineSession.open(login, R.id.activity_login_registered_text, UserRegisteredActivity.class);
        ((EditText) register.findViewById(R.id.ar_phone)).setText("13900000009");
        ((EditText) register.findViewById(R.id.ar_code)).setText("123456");
        // 立即注册 before agreeing: the terms are to be agreed first.
        register.findViewById(R.id.ar_next).performClick();
        assertEquals("请先同意服务条款", ((TextView) register.findViewById(R.id.ar_errorTv)).getText().toString());
        assertTrue(page(register, R.id.ar_terms).contains("服务条款"));
    }

    @Test
    public void theWalletsPagesAreServed() throws Exception {
        MineSession.login("13800000001", "123456");
        // visible() attaches the window so the wallet screen gets laid out, which the size checks
        // in page rely on.
        FinalLoveWalletActivity wallet = Robolectric.buildActivity(FinalLoveWalletActivity.class).setup().visible().get();
        assertTrue(page(wallet, R.id.ad_img).contains("充值优惠"));
        // The recharge agreement is reached through the recharge screen opened from the wallet,
        // not from the wallet itself.
        assertTrue(page(MineSession.open(wallet, R.id.btn_recharge_diandianmao, RechargeNewActivity.class), R.id.text_agreement).contains("充值协议"));
        assertTrue(page(Robolectric.buildActivity(NoSenseActivity.class).setup().get(), R.id.btn_nosense).contains("无感支付协议"));
    }
}
