/*
 * Tests chat media in MessageChatActivity and ForwardMessageUtils against the chat server and
 * storage, with native graphics so real bitmaps can be encoded. The first test logs in Alice
 * through ChatSession and Bob and Carol on their own connections with stanza queues. It then
 * follows one picture through sending, the stored receipt, forwarding through two picker screens,
 * recalling, and finally an incoming voice message. Every controller it builds is destroyed in
 * finally, along with both connections. The second test sends a picture through
 * ForwardMessageUtils while a proxy blocks the network and waits for the stored failed status.
 */
package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.views.dialog.SendFriendsDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.SendFriendsActivity;
import com.lannotor.eyed.home.message.activity.SendMsgFromFriendActivity;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.EyedWithdraw;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.utils.httputils.ForwardMessageUtils;
import com.luck.picture.lib.entity.LocalMedia;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat beyond text: a picture picked in the chat goes up to the storage and reaches the friend as
 * a thumbnail with its link; the server's receipt marks it sent; recalled from its menu, the
 * friend is told to take it back; forwarded from the same menu, another friend gets it. A voice
 * message that comes in is kept with its sound. A forwarded picture whose upload fails is marked failed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {

    @Test
    public void aPictureGoesUpAndOverIsRecalledAndForwardedAndAVoiceComesIn() throws Exception {
        ChatSession.login("13800000001", "123456");
        BlockingQueue<Stanza> toBob = new LinkedBlockingQueue<>(), toCarol = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", toBob);
        XMPPTCPConnection carol = ChatStanzaTest.login("10003", "abcdef", toCarol);
        ActivityController<MessageChatActivity> screen = null;
        // Each picker controller is added here as soon as it is built, so finally destroys it even
        // if a later step fails.
        List<ActivityController<? extends Activity>> pickers = new ArrayList<>();
        try {
            // Writes a 64 by 48 red PNG to the cache; its bytes are later compared with what the
            // receivers download.
            File picture = new File(MyApplication.getInstance().getCacheDir(), "ride.png");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            screen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, "10002").putExtra("chatType", "chat")
                    .putExtra("tigaseID", "10002").putExtra("nick_name", "Bob")).setup();
            final MessageChatActivity chat = screen.get();
            chat.findViewById(R.id.ib_add).performClick();
            // Idles the main looper so the panel opened by ib_add is shown before view_photo is
            // clicked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            chat.findViewById(R.id.view_photo).performClick();
            // The picker launch is taken from the shadow and answered with receiveResult, so no
            // real picker runs; the picked file goes back under extra_result_media.
            ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(new LocalMedia(picture.getPath(), 0, "image/png"));
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("extra_result_media", picked));

            Message got = ChatSession.next(toBob, "image");
            // The message's info extension carries the storage link as param_value.
            String link = ((EyedMessage) got.getExtension("info", "com.eyed.message")).getParam_value();
            // Downloads the link and compares it byte for byte with the file that was picked.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), read(link));
            // The body holds a base64 thumbnail; decoding it must give some bytes.
            assertTrue(Base64.decode(got.getBody(), Base64.DEFAULT).length > 0);
            final String id = got.getStanzaId();
            // Polls the local database for this message id until its sendStatus is 0, the state
            // the server's receipt leaves.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List<ChatMsg> sent = MessageChatDB.getInstance().query("10002", "msgId", id);
                    return !sent.isEmpty() && sent.get(0).getSendStatus() == 0;
                }
            });

            // Forward from the same menu to a friend picked from the friend list: Carol gets the picture.
            ListView list = (ListView) chat.findViewById(R.id.ilv_message);
            // The list is measured and laid out by hand at 1080 by 1920, so its rows exist as
            // children before getChildAt is read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The last row is the picture just sent; the same bubble is long-clicked again later
            // for the recall.
            View bubble = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_chat_right_image);
            bubble.performLongClick();
            shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.send).performClick();
            Intent toPicker = shadowOf(chat).getNextStartedActivity();
            // The forward intent builds SendFriendsActivity, and its friend button then starts
            // SendMsgFromFriendActivity.
            pickers.add(Robolectric.buildActivity(SendFriendsActivity.class, toPicker).setup());
            Activity targets = pickers.get(0).get();
            targets.findViewById(R.id.tv_sel_friend).performClick();
            pickers.add(Robolectric.buildActivity(SendMsgFromFriendActivity.class, shadowOf(targets).getNextStartedActivity()).setup());
            Activity friends = pickers.get(1).get();
            final RecyclerView rows = (RecyclerView) friends.findViewById(R.id.recy);
            // Waits for at least two friend rows before laying out, so Carol's row can be among
            // the children.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.getAdapter().getItemCount() >= 2;
                }
            });
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            // The names are collected only for the failure message; the row whose name is Carol is
            // clicked.
            String names = "";
            for (int i = 0; i < rows.getChildCount(); i++) {
                names += ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText() + ";";
                if ("Carol".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                    rows.getChildAt(i).performClick();
                }
            }
            Dialog confirm = ShadowDialog.getLatestDialog();
            // The click must open a SendFriendsDialog; its query button confirms the forward.
            assertTrue(names + confirm, confirm instanceof SendFriendsDialog);
            confirm.findViewById(R.id.query).performClick();
            // Carol's copy must hold the same picture bytes as the original.
            Message toHer = ChatSession.next(toCarol, "image");
            assertArrayEquals(Files.readAllBytes(picture.toPath()), read(((EyedMessage) toHer.getExtension("info", "com.eyed.message")).getParam_value()));

            // Recall from the picture's menu: Bob is told which message to take back.
            bubble.performLongClick();
            PopupWindow menu = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
            // withdraw in the long-click menu sends the recall for the picture.
            menu.getContentView().findViewById(R.id.withdraw).performClick();
            Message recall = ChatSession.next(toBob, null);
            // The recall's withdraw extension names the original message id.
            assertEquals(id, ((EyedWithdraw) recall.getExtension("withdraw", "http://eyed.com/protocol/withdraw")).getMessageid());
            // The same row in the list is now a withdraw item with the same id.
            ChatMsg recalled = (ChatMsg) list.getAdapter().getItem(list.getCount() - 1);
            assertEquals(id, recalled.getMsgId());
            assertEquals("withdraw", recalled.getMsgType());

            // Bob's voice message comes in: kept as a voice message whose file holds the sound.
            byte[] sound = "AAC sound of Bob".getBytes("UTF-8");
            // ChatStanzaTest.text builds a message from 10002 to 10001 whose body is the base64
            // sound; its info extension is then changed to a 3-second voice.
            Message voice = ChatStanzaTest.text("10002", "Bob", "10001", Base64.encodeToString(sound, Base64.NO_WRAP));
            ((EyedMessage) voice.getExtension("info", "com.eyed.message")).setType_value("voice");
            ((EyedMessage) voice.getExtension("info", "com.eyed.message")).setDuration_value("3");
            bob.sendStanza(voice);
            final String voiceId = voice.getStanzaId();
            // Waits until the incoming voice message is stored under its stanza id.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !MessageChatDB.getInstance().query("10002", "msgId", voiceId).isEmpty();
                }
            });
            ChatMsg heard = MessageChatDB.getInstance().query("10002", "msgId", voiceId).get(0);
            assertEquals("voice", heard.getMsgType());
            // The stored message field is a file path, and the file holds the decoded sound bytes.
            assertArrayEquals(sound, Files.readAllBytes(new File(heard.getMessage()).toPath()));
        } finally {
            // screen may still be null if setup failed, so it is checked before the destroy.
            if (screen != null) screen.pause().stop().destroy();
            for (ActivityController<? extends Activity> picker : pickers) picker.pause().stop().destroy();
            bob.disconnect();
            carol.disconnect();
        }
    }

    @Test
    public void aForwardedPictureWhoseUploadFailsIsMarkedFailed() throws Exception {
        ChatSession.login("13800000001", "123456");
        final File picture = new File(MyApplication.getInstance().getCacheDir(), "lost.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A ChatPeople for Bob with user id, XMPP id and chat type, as sendImg needs to address
        // him.
        ChatPeople bob = new ChatPeople();
        bob.setUserID("10002");
        bob.setTigaseID("10002");
        bob.setChatType("chat");
        ForwardMessageUtils utils = new ForwardMessageUtils();
        // The utility is set up with the app's XmppConnectionUtils instance.
        utils.setConfig(XmppConnectionUtils.getInstence(MyApplication.getInstance()));
        // the upload's storage keys are asked for while the network is down (no server behind this proxy)
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            // sendImg stores the message under the picture's path, which is why the wait below
            // queries the message column by that path.
            utils.sendImg(picture.getPath(), bob);
            StandIn.waitFor(() -> {
                List<ChatMsg> sent = MessageChatDB.getInstance().query("10002", "message", picture.getPath());
                // The wait ends when the stored message reaches sendStatus 2.
                return !sent.isEmpty() && sent.get(0).getSendStatus() == 2;
            });
        } finally {
            // Cleared in finally so later tests are not routed through the dead proxy.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * Downloads the link in 4096-byte chunks and returns all the bytes read, so callers can
     * compare it with a file.
     */
    static byte[] read(String link) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(link).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
