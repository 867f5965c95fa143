/*
 * Edits every profile field of a newly created user from the mine tab, then checks the backend's
 * copy. Each field is opened by clicking its row. Text fields go through the shared edit dialog
 * via type, choices through the latest dialog, and shown waits until the screen displays the
 * value. The head picture is delivered as the result of the album intent and the labels are set on
 * a second screen. Finally, selectUser is compared with what the screen stored.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile: from the mine tab's picture, a new user sets a head picture from the album,
 * a name, a gender, a city, a signature and two of the offered labels; the backend keeps each.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInformationActivityTest {

    @Test
    public void eachEditOfMyProfileIsSaved() throws Exception {
        StandIn.ensureRunning();
        // A new user is made, so each run edits a fresh profile.
        String userId = MineSession.newUser();
        // Read permission is granted before the album is opened.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.showFragment(MainNewActivity.TAB_MINE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv).performClick();
        final EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class, MineSession.opened(main)).setup().get();
        // Editing starts only once the loaded name is shown on the screen.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.user_name)).getText().length() > 0;
            }
        });

        edit.findViewById(R.id.layout_user_name).performClick();
        type("新名字");
        shown(edit, R.id.user_name, "新名字");
        edit.findViewById(R.id.layout_user_introduction).performClick();
        type("骑车去海边");
        shown(edit, R.id.user_introduction, "骑车去海边");
        edit.findViewById(R.id.layout_user_sexd).performClick();
        // item_two of the gender dialog is the choice that is then expected to show as 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        shown(edit, R.id.user_sexd, "女");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The city picker's data loads in the background; the click waits until the
                // province data exist and the district map holds 31 entries.
                return edit.mProvinceDatas != null && edit.mDistrictDatasMap.size() == 31;
            }
        });
        edit.findViewById(R.id.layout_user_position).performClick();
        // The picker is reached by position in the dialog's content, and the third child of its
        // first row is clicked, which the check below expects to confirm 北京市市辖区东城区.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        shown(edit, R.id.user_position, "北京市市辖区东城区");

        File picture = new File(edit.getCacheDir(), "me.png");
        // A 32 by 32 blue PNG is written to the cache directory as the picture to pick.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.layout_header_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        // Choosing item_two starts an activity for a result; that intent is used to deliver the
        // answer.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        LocalMedia picked = new LocalMedia(picture.getPath(), 0, "image/png");
        // The media is marked compressed, with the compressed path set to the same file.
        picked.setCompressed(true);
        picked.setCompressPath(picture.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // Delivers RESULT_OK with the one picked item under the extra_result_media key.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", result));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The head picture counts as saved once USER_PHOTO holds a non-empty value, which
                // is later compared with the backend's logo.
                return !"".equals(SharedPreferencesUtil.getInstance().get(edit, Constants.USER_PHOTO, ""));
            }
        });

        edit.findViewById(R.id.user_tag).performClick();
        final PersonalLabelAcitivity labels = Robolectric.buildActivity(PersonalLabelAcitivity.class, MineSession.opened(edit)).setup().get();
        final ViewGroup offered = labels.findViewById(R.id.flow_layout);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offered.getChildCount() > 0;
            }
        });
        FindShopSession.findText(offered, "旅行").performClick();
        FindShopSession.findText(offered, "摄影").performClick();
        labels.findViewById(R.id.menu_three).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the backend's label list directly until both chosen names appear.
                String mine = MineSession.post("v3/mine/listMyLabels", "userId", userId, "token", MineSession.token()).toString();
                return mine.contains("旅行") && mine.contains("摄影");
            }
        });

        // Comparing the backend's record proves each edit was sent, not just shown on the screen.
        JSONObject me = MineSession.post("v3/mine/selectUser", "userId", userId, "token", MineSession.token()).getJSONObject("result");
        assertEquals("新名字", me.getString("nickName"));
        assertEquals("骑车去海边", me.getString("personalSignature"));
        assertEquals("女", me.getString("gender"));
        assertEquals("北京市市辖区东城区", me.getString("city"));
        assertEquals(SharedPreferencesUtil.getInstance().get(edit, Constants.USER_PHOTO, ""), me.getString("logo"));
    }

    /** Types into the edit dialog showing now and confirms it. */
    private static void type(String text) {
        // Relies on the edit dialog being the latest dialog, so this must be called right after
        // the click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        dialog.findViewById(R.id.query).performClick();
    }

    /** Waits until the screen's field shows the saved value. */
    private static void shown(final Activity screen, final int id, final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // id must name a TextView on the screen; the wait repeats until its text matches
                // exactly.
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }
}
