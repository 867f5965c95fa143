/*
 * Tests the photo-picking screens under Robolectric, with a content provider of two images
 * registered under the authority media. PhotoAlbumActivity lists albums from that provider and
 * starts PhotoGridActivity for a result. The grid enforces maxPage and returns its picks under
 * resultKey, using the requestCode as the result code; the album screen passes that result on to
 * its own caller. PhotoDeleteActivity takes the checked paths and a current index, and returns
 * what is left under isCheckedKey.
 */
package com.lannotor.eyed.common.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lannotor.eyed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery picker from its host: albums, then the grid with its limit, the pick handed back, and the delete preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's picture store: two pictures in the camera folder, no thumbnails. */
    public static class Pictures extends ContentProvider {
        /**
         * Both rows share bucket_id 9 and the name Camera, so they form one album. Their paths
         * point into the cache dir, where the test writes real PNGs.
         */
        static final MatrixCursor images() {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name"});
            c.addRow(new Object[]{"1", path("a.png"), "9", "Camera"});
            c.addRow(new Object[]{"2", path("b.png"), "9", "Camera"});
            return c;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A URI whose path contains thumbnails gets an empty cursor with thumbnail columns.
            // Every other query gets a fresh cursor of the two images.
            return uri.getPath().contains("thumbnails") ? new MatrixCursor(new String[]{"image_id", "_data"}) : images();
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The provider rows and the expected results both build paths here, so they compare equal.
     */
    static String path(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
    }

    /**
     * Writes a 40×40 PNG filled with one colour, so the paths in the provider name files that
     * decode.
     */
    private static void picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path(name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickOneFromTheCameraAlbum() throws Exception {
        picture("a.png", 0xFF2E7D32);
        picture("b.png", 0xFF1565C0);
        // Registers Pictures under the authority media, so the screens' media queries reach it.
        Robolectric.setupContentProvider(Pictures.class, "media");
        // Grants both storage permissions before the album screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra("requestCode", 7).putExtra("maxPage", 1);
        PhotoAlbumActivity albums = Robolectric.buildActivity(PhotoAlbumActivity.class, open).setup().get();
        // Runs queued main-thread work, so the album list is in the adapter before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        GridView albumGrid = albums.findViewById(R.id.activity_photo_album_gridView);
        // Two pictures in one bucket make a single album.
        assertEquals(1, albumGrid.getAdapter().getCount());
        albumGrid.performItemClick(null, 0, 0);
        // Clicking the album starts the grid for a result. That started intent is then used to
        // build the grid screen directly.
        Intent toGrid = shadowOf(albums).getNextStartedActivityForResult().intent;

        PhotoGridActivity grid = Robolectric.buildActivity(PhotoGridActivity.class, toGrid).setup().get();
        GridView pictures = grid.findViewById(R.id.activity_image_grid_gridView);
        // getView builds a fresh item view for each position. Clicking a.png picks it; clicking
        // b.png then goes past the limit of 1.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.activity_image_grid_item_image).performClick();
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.activity_image_grid_item_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second pick is refused with the limit toast, and the complete button still counts 1.
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1)", ((TextView) grid.findViewById(R.id.activity_image_grid_complete)).getText().toString());
        grid.findViewById(R.id.activity_image_grid_complete).performClick();
        // The grid's result code is the requestCode it was given, not RESULT_OK.
        assertEquals(7, shadowOf(grid).getResultCode());
        Intent picked = shadowOf(grid).getResultIntent();
        assertEquals(Arrays.asList(path("a.png")), picked.getStringArrayListExtra("resultKey"));

        // Delivering the grid's result makes the album screen finish and hand on the same intent
        // as its own result.
        shadowOf(albums).receiveResult(toGrid, 7, picked);
        assertTrue(albums.isFinishing());
        assertEquals(picked, shadowOf(albums).getResultIntent());
    }

    @Test
    public void deletePreviewHandsBackWhatIsLeft() throws Exception {
        picture("a.png", 0xFF2E7D32);
        picture("b.png", 0xFF1565C0);
        // currentIndex 1 points at b.png, the second of the two checked paths.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoDeleteActivity.class).putExtra("requestCode", 3)
                .putExtra("currentIndex", 1).putStringArrayListExtra("isCheckedKey", new ArrayList<>(Arrays.asList(path("a.png"), path("b.png"))));
        Activity preview = Robolectric.buildActivity(PhotoDeleteActivity.class, open).setup().get();
        // Deleting drops the picture at the current index. Committing then returns only a.png,
        // with requestCode 3 as the result code.
        preview.findViewById(R.id.activity_image_delete_delete).performClick();
        preview.findViewById(R.id.activity_image_delete_commit).performClick();
        assertEquals(3, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(path("a.png")), shadowOf(preview).getResultIntent().getStringArrayListExtra("isCheckedKey"));
    }
}
