/*
 * Covers the account screens against the backend: registering with an SMS code and a password,
 * logging in by phone with a wrong and then a right password, a guest making a members-only
 * request, and a password reset. Each test builds its first screen with Robolectric, fills the
 * fields and clicks. It then waits on conditions, because the network answers arrive
 * asynchronously. The screens that follow are built from the intents the earlier screen started.
 * MineSession supplies SMS codes and direct backend posts, so results can be checked outside the
 * UI.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.guide.activity.SplashActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.find.db.NewsContentDb;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account: register with an SMS code and a password, which logs in; log in by phone;
 * reset a forgotten password with an SMS code, which the password rules guard.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void registeringWithTheSmsCodeSetsThePasswordAndLogsIn() throws Exception {
        // Builds a fresh number per run from the last eight digits of the current millis, zero
        // padded. For example, millis 1700000012345 gives 00012345 and the phone 13900012345, so a
        // number registered in an earlier run is not reused.
        final String phone = "139" + String.format("%08d", System.currentTimeMillis() % 100000000L);
        final UserRegisteredActivity register = Robolectric.buildActivity(UserRegisteredActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.ar_phone)).setText(phone);
        register.findViewById(R.id.ar_getCode).performClick();
        // A one-element array lets the anonymous Callable, which may only capture final locals,
        // hand the fetched code out.
        final String[] code = new String[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The assignment inside the comparison stores the code on the same call that
                // reports success, so the poll ends as soon as the backend has a code for this
                // phone.
                return (code[0] = MineSession.smsCode(phone)) != null;
            }
        });
        ((EditText) register.findViewById(R.id.ar_code)).setText(code[0]);
        ((CheckBox) register.findViewById(R.id.ar_cb)).setChecked(true);
        register.findViewById(R.id.ar_next).performClick();
        // The screen asks for the SMS permission first; the next screen is the password one.
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Drains every started intent; intents with no component are passed over, and the
                // loop keeps the last one that names an activity.
                for (Intent i; (i = shadowOf(register).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null) next[0] = i;
                }
                return next[0] != null;
            }
        });
        assertEquals(SetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        final SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
        ((EditText) password.findViewById(R.id.asp_password)).setText("pass1234");
        ((EditText) password.findViewById(R.id.asp_cPassword)).setText("pass1234");
        password.findViewById(R.id.asp_finish).performClick();
        // The password screen finishes only after the backend accepts. After that, the phone is
        // stored under login_phone and the application holds the new password.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return password.isFinishing();
            }
        });
        assertEquals(phone, SharedPreferencesUtil.getInstance().get(password, "login_phone", ""));
        assertEquals("pass1234", MyApplication.getInstance().getPassWord());
    }

    /** The app's cache helpers (here the news cache) keep reading and writing after a login. */
    @Test
    public void loginRefusesAWrongPasswordAndKeepsTheRightOne() throws Exception {
        NewsContentData cached = new NewsContentData();
        cached.setUniqueContendId("login-test");
        cached.setTabType("login-test");
        // The row is stored under the type login-test. After the successful login it is queried by
        // that type and the first hit's id is compared.
        NewsContentDb.getInstance().addSaveContentList(new ArrayList<>(Collections.singletonList(cached)), "login-test");
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_phone_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.activity_login_password_edit)).setText("wrong-password");
        login.findViewById(R.id.activity_login_btn_text).performClick();
        final TextView error = (TextView) login.findViewById(R.id.al_errorTv);
        // A wrong password produces an error text rather than a finish; waiting for a non-empty
        // text avoids reading the view before the response arrives.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getText().length() > 0;
            }
        });
        assertEquals(login.getString(R.string.mine_userloginactivity_hint_acount), error.getText().toString());

        ((EditText) login.findViewById(R.id.activity_login_password_edit)).setText("123456");
        login.findViewById(R.id.activity_login_btn_text).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // After the right password the application holds user id 10001 and remembers the phone
        // under last_phone, and the row cached at the start is still found.
        assertEquals("10001", MyApplication.getInstance().getUserID());
        assertEquals("13800000001", SharedPreferencesUtil.getInstance().get(login, "last_phone", ""));
        assertEquals("login-test", NewsContentDb.getInstance().queryAllByType("login-test").get(0).getUniqueContendId());
    }

    /** A guest who asks for what only users may do (follow a circle) is told to log in; his device session stays. */
    @Test
    public void aGuestAskedToLogInKeepsHisDeviceSession() throws Exception {
        // Starting the splash screen obtains a device token for the guest; the test waits until it
        // is non-empty and keeps it for the final comparison.
        Robolectric.buildActivity(SplashActivity.class).setup();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MyApplication.getInstance().getToken().isEmpty();
            }
        });
        String token = MyApplication.getInstance().getToken();
        // A members-only request made as a guest; the array handed through StandIn.into is not
        // read afterwards, and the toast asking to log in is the signal waited for.
        HttpGroupUtils.httpGetGroupConcernDataFromServer("20001", false, 0, StandIn.into(new String[1]));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The login prompt must not cost the guest his token: the same token is still held
        // afterwards.
        assertEquals(token, MyApplication.getInstance().getToken());
    }

    /** Carol's password is set anew to what the seed has, so nothing else changes. */
    @Test
    public void aForgottenPasswordNeedsTheSentCodeAndAValidPassword() throws Exception {
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.activity_forget_password_phone_edit)).setText("13800000003");
        forget.findViewById(R.id.activity_forget_password_auto_code_text).performClick();
        // The screen counts down once the code is sent; the SMS of an earlier run may still be in the inbox.
        final TextView send = (TextView) forget.findViewById(R.id.activity_forget_password_auto_code_text);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The send control's label ends with s once the countdown runs, and the test takes
                // that as the sign the code was sent.
                return send.getText().toString().endsWith("s");
            }
        });
        // The code is read only after the countdown starts; the one-element array lets the
        // Callables below use it.
        final String[] code = {MineSession.smsCode("13800000003")};
        final TextView error = (TextView) forget.findViewById(R.id.afp_errorTv);
        ((EditText) forget.findViewById(R.id.activity_forget_password_auto_code_edit)).setText(code[0].equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.afp_next).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getText().length() > 0;
            }
        });
        assertEquals(forget.getString(R.string.setting_forgetpasswordactivity_code_error), error.getText().toString());

        ((EditText) forget.findViewById(R.id.activity_forget_password_auto_code_edit)).setText(code[0]);
        forget.findViewById(R.id.afp_next).performClick();
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i; (i = shadowOf(forget).getNextStartedActivity()) != null; ) {
                    // Only the intent carrying user_Code is kept, which is the one to the password
                    // screen after the code was accepted.
                    if (i.hasExtra("user_Code")) next[0] = i;
                }
                return next[0] != null;
            }
        });
        final SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
        TextView passwordError = (TextView) password.findViewById(R.id.asp_errorTv);
        ((EditText) password.findViewById(R.id.asp_password)).setText("abc");
        password.findViewById(R.id.asp_finish).performClick();
        // These local checks run synchronously, so the error text can be read straight after the
        // click. The length is checked first (abc has 3 of the 6 needed characters), then whether
        // both fields match.
        assertEquals("密码不能少于6位", passwordError.getText().toString());
        ((EditText) password.findViewById(R.id.asp_password)).setText("abcdef");
        ((EditText) password.findViewById(R.id.asp_cPassword)).setText("abcdeg");
        password.findViewById(R.id.asp_finish).performClick();
        assertEquals("两次输入的密码不一致，请重新输入", passwordError.getText().toString());
        ((EditText) password.findViewById(R.id.asp_cPassword)).setText("abcdef");
        password.findViewById(R.id.asp_finish).performClick();
        // The password screen finishing means the reset went through; only then is the used code
        // checked again against the backend.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return password.isFinishing();
            }
        });
        // The reset took the code: it is no longer good.
        assertEquals("0102", MineSession.post("v3/common/checkVerificationCode", "phoneNumber", "13800000003",
                "verificationCode", code[0], "type", "2").getString("code"));
    }
}
