/*
 * Runs a full head-picture upload against the backend. STSGetter fetches temporary storage
 * credentials and an object key, and STSGetter.initOSS builds an OssService from them.
 * asyncPutImage then uploads a local file with a callback body that sets the user's logo. The test
 * checks the stored logo, asks HttpUtils for a signed URL into the personal bucket, and reads the
 * bytes back. Results leave the callbacks through one-element arrays that StandIn.waitFor polls.
 */
package com.lannotor.eyed.common.ossHelper;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Storage: a head picture goes up with the backend's keys and callback, and reads back signed and from the image host. */
@RunWith(RobolectricTestRunner.class)
public class OssServiceTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Logs in before each test, so getUserID and getToken below return this account's values.
        MineSession.login("13800000003", "abcdef");
    }

    private static HttpURLConnection open(String url) throws Exception {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Reads the whole body of a GET into memory. read returns -1 at end of stream, and the loop
     * stops on any value not above 0.
     */
    private static byte[] read(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = open(url).getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    @Test
    public void uploadedPictureReadsBack() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        // 2048 bytes all set to 7, so a truncated or altered byte makes the read-back comparisons
        // fail.
        final byte[] picture = new byte[2048];
        Arrays.fill(picture, (byte) 7);
        final File file = new File(app.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // One-element arrays let the anonymous callbacks hand values back, since they can only
        // capture final locals.
        final String[] key = new String[1];
        final boolean[] done = new boolean[1];
        // The reply's result object carries the endpoint, bucket, temporary key pair, token and
        // expiry. It also holds the filePath that is used as the object key.
        STSGetter.getOssParameter(app.getUserID(), 1, ".png", new OnHttpResultListener<String>() {
            public void onSuccess(String reply) {
                try {
                    JSONObject p = new JSONObject(reply).getJSONObject("result");
                    key[0] = p.getString("filePath");
                    OssService oss = STSGetter.initOSS(p.getString("endpoint"), p.getString("bucketName"), p.getString("accessKeyId"),
                            p.getString("accessKeySecret"), p.getString("aliyunToken"), p.getString("expirationTime"));
                    oss.setCallbackAddress("http://api.sample.example/v3/mine/updateUserImg");
                    // The callback body names the user and the new key as logo. This is how the
                    // backend's logo comes to equal the key checked below.
                    oss.asyncPutImage(key[0], file.getPath(), "{\"userId\":\"" + app.getUserID() + "\",\"logo\":\"" + key[0] + "\"}",
                            new OssService.RefreshImg() {
                                public void refresh() {
                                    done[0] = true;
                                }

                                public void uploadFail() {
                                    throw new AssertionError("upload failed");
                                }
                            });
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            public void onError(Throwable ex) {
                throw new AssertionError(ex);
            }

            public void onFinished() {
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        // selectUser must now report the uploaded key as the logo.
        assertEquals(key[0], MineSession.post("v3/mine/selectUser", "userId", app.getUserID(), "token", app.getToken())
                .getJSONObject("result").getString("logo"));
        // Resets the account's logo to a fixed key after the check.
        MineSession.post("v3/mine/updateUserImg", "userId", app.getUserID(), "logo", "user/10003.png");

        final String[] signed = new String[1];
        // Asks for a signed URL for the key in PERSONAL_IMAGE_BUCKET; it arrives through getUrl.
        HttpUtils.httpGetAliyunTemAccesskeys(app, key[0], OssService.PERSONAL_IMAGE_BUCKET, new OssService.UrlReturnInterface() {
            public void getUrl(String url) {
                signed[0] = url;
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return signed[0] != null;
            }
        });
        assertArrayEquals(picture, read(signed[0]));
        assertArrayEquals(picture, read("http://img.sample.example/" + key[0]));
        // Stripping the query string removes the signature, and that bare URL must be refused with
        // 403. The object is only readable with the signature.
        assertEquals(403, open(signed[0].substring(0, signed[0].indexOf('?'))).getResponseCode());
    }
}
