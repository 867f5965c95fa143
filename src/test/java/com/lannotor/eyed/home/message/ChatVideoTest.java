/*
 * Runs the one-to-one chat screen against the running chat service for both directions of a video
 * message. A second XMPP connection for user 10002 drops every stanza it receives into a queue,
 * and the test reads the outgoing video from that queue. It checks the link in the stanza's
 * extension, the uploaded bytes, the Base64 thumbnail in the body and the stored send status. It
 * then makes 10002 send the same stanza back as an incoming video and follows that row's tap into
 * PersionalContentDetail. The finally block tears down both screens and the second connection, so
 * a failed assertion leaves nothing open for later tests.
 */
package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.mine.activity.PersionalContentDetail;
import com.luck.picture.lib.entity.LocalMedia;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video: a clip picked in the one-to-one chat goes up to the storage and reaches the
 * friend with a thumbnail of its first frame and its link; the server's receipt marks it sent.
 * A video that comes in shows as a thumbnail row that opens the player on its link.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoTest {

    @Test
    public void aPickedClipGoesUpWithItsThumbnailAndAnIncomingOneOpensThePlayer() throws Exception {
        // The app's own session is logged in before any screen is built, so the chat screen below
        // has a session to send from.
        ChatSession.login("13800000001", "123456");
        // Every stanza delivered to Bob's connection lands in this queue, and ChatSession.next
        // reads it from here.
        BlockingQueue<Stanza> toBob = new LinkedBlockingQueue<>();
        // Bob gets a separate connection from the app's, so what the app sends can be observed as
        // Bob receives it.
        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", toBob);
        // Both controllers start null, so the finally block destroys only the screens that were
        // actually built.
        ActivityController<MessageChatActivity> screen = null;
        ActivityController<PersionalContentDetail> player = null;
        try {
            // The file's bytes need not be a valid video: the upload is compared byte for byte,
            // and its frame comes from the shadow registration below.
            File clip = new File(MyApplication.getInstance().getCacheDir(), "ride.mp4");
            Files.write(clip.toPath(), "the ride, as an MP4".getBytes("UTF-8"));
            // Robolectric decodes no video: the clip's frame is registered for its path
            // (the shadow's getFrameAtTime() asks for the frame at 1 µs).
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The frame is 64 wide by 48 high, so it is landscape, which the assertion on the
            // link's ending relies on; the blue fill is what the decoded thumbnail's corner pixel
            // is checked against.
            frame.eraseColor(Color.BLUE);
            // The registration is keyed by the exact path string, so it has to be clip.getPath(),
            // the same path the picked media carries.
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame);

            // These extras open a one-to-one chat with 10002, shown as Bob; setup() drives the
            // activity through create, start and resume.
            screen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, "10002").putExtra("chatType", "chat")
                    .putExtra("tigaseID", "10002").putExtra("nick_name", "Bob")).setup();
            MessageChatActivity chat = screen.get();
            // Idling the main looper after opening the extra panel lets its posted work run before
            // view_photo is looked up and clicked.
            chat.findViewById(R.id.ib_add).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            chat.findViewById(R.id.view_photo).performClick();
            // The shadow records the picker launch instead of running it, and the recorded intent
            // is reused to deliver the result.
            ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            ArrayList<LocalMedia> picked = new ArrayList<>();
            // The result holds one picked item: the clip's path with a video mime type.
            picked.add(new LocalMedia(clip.getPath(), 12000, "video/mp4"));
            // The result comes back under the extra_result_media key, the same way the picker
            // library would return it to onActivityResult.
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("extra_result_media", picked));

            // This blocks until Bob's queue yields the video message, so the upload has finished
            // by the time the link is read.
            Message got = ChatSession.next(toBob, "video");
            // The link travels in the info extension of the com.eyed.message namespace, not in the
            // body.
            EyedMessage info = (EyedMessage) got.getExtension("info", "com.eyed.message");
            String link = info.getParam_value();
            assertTrue(link, link.endsWith("h.mp4")); // a landscape frame: "h" in the stored name
            // Fetching the stored file back through its link and comparing it with the local bytes
            // shows the upload arrived unchanged.
            assertArrayEquals(Files.readAllBytes(clip.toPath()), ChatMediaTest.read(link));
            // The body carries the thumbnail as Base64 image bytes; decoding it and reading pixel
            // (0,0) ties the thumbnail to the blue frame registered above.
            byte[] thumb = Base64.decode(got.getBody(), Base64.DEFAULT);
            Bitmap small = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            assertEquals(Color.BLUE, small.getPixel(0, 0));
            // The stanza id is also the message id in the local store, which is how the sent row
            // is found.
            final String id = got.getStanzaId();
            // Polls until the stored row exists and has status 0, which the test treats as the
            // server's receipt having arrived.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List<ChatMsg> sent = MessageChatDB.getInstance().query("10002", "msgId", id);
                    return !sent.isEmpty() && sent.get(0).getSendStatus() == 0;
                }
            });

            // Bob sends the clip back: it shows as a video row whose thumbnail opens the player.
            Message back = ChatStanzaTest.text("10002", "Bob", "10001", got.getBody());
            // Reusing the received body means the incoming message carries the same thumbnail;
            // only the type and the link are set again on its extension.
            EyedMessage backInfo = (EyedMessage) back.getExtension("info", "com.eyed.message");
            backInfo.setType_value("video");
            backInfo.setParam_value(link);
            // Sending from Bob's connection makes the app see the message as incoming, on the left
            // side of the chat.
            bob.sendStanza(back);
            final ListView list = (ListView) chat.findViewById(R.id.ilv_message);
            final String backId = back.getStanzaId();
            // The wait ends once the adapter's last item has the echoed stanza's id, meaning the
            // message was received and listed.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return backId.equals(((ChatMsg) list.getAdapter().getItem(list.getCount() - 1)).getMsgId());
                }
            });
            // A ListView gets child rows only from a layout pass, so the list is measured and laid
            // out at phone size before its children are read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The test takes the last laid-out child as the row of the newest message.
            View row = list.getChildAt(list.getChildCount() - 1);
            assertEquals(View.VISIBLE, row.findViewById(R.id.message_chat_left_rl_video).getVisibility());
            row.findViewById(R.id.message_chat_left_item_video).performClick();
            // The tap on the thumbnail is recorded on the chat screen's shadow rather than
            // launched.
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(PersionalContentDetail.class.getName(), open.getComponent().getClassName());
            // The player screen is built from the recorded intent, so the link reaches it exactly
            // as the tap passed it.
            player = Robolectric.buildActivity(PersionalContentDetail.class, open).setup();
            CustomExoPlayer view = (CustomExoPlayer) player.get().findViewById(R.id.persional_video_player_exoPlayer);
            assertNotNull(view);
            assertEquals(link, view.getVideoSource());
        } finally {
            // The player is destroyed before the chat screen that opened it, each going through
            // pause and stop first.
            if (player != null) player.pause().stop().destroy();
            if (screen != null) screen.pause().stop().destroy();
            bob.disconnect();
        }
    }
}
