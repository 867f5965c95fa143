/*
 * Configures the picture selector for one image and launches it. Every entry point goes through
 * single, which sets one-picture mode, preview, a camera entry and compression. openCamera and
 * openPhotoAlbum then let crop choose the crop from the two flags, while the TanTan entry points
 * ignore both flags and keep one fixed ratio.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

/**
 * Takes or picks one picture for an upload through the picture selector, cropped and compressed;
 * the result comes back to the Activity's onActivityResult under requestCode
 * (PictureSelector.obtainMultipleResult). A head picture is cropped square with a round frame, a
 * background 16:9, a TanTan card picture 3:4.
 */
public class UploadPicUtils {

    public static void openCamera(Activity activity, boolean isHead, boolean isBackground, int requestCode) {
        crop(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), isHead, isBackground)
                .forResult(requestCode);
    }

    public static void openPhotoAlbum(Activity activity, boolean isHead, boolean isBackground, int requestCode) {
        crop(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), isHead, isBackground)
                .forResult(requestCode);
    }

    public static void openTanTanCamera(Activity activity, boolean isHead, boolean isBackground, int requestCode) {
        single(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()))
                .enableCrop(true).withAspectRatio(3, 4).forResult(requestCode);
    }

    public static void openTanTanPhotoAlbum(Activity activity, boolean isHead, boolean isBackground, int requestCode) {
        single(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()))
                .enableCrop(true).withAspectRatio(3, 4).forResult(requestCode);
    }

    private static com.luck.picture.lib.PictureSelectionModel crop(com.luck.picture.lib.PictureSelectionModel model,
                                                                  boolean isHead, boolean isBackground) {
        // The builder is changed in place, so the return value isn't needed; the crop settings are
        // added after the shared ones.
        single(model);
        // isHead is checked first, so with both flags set the head settings win and isBackground
        // is ignored.
        if (isHead) {
            model.enableCrop(true).withAspectRatio(1, 1).circleDimmedLayer(true);
        } else if (isBackground) {
            model.enableCrop(true).withAspectRatio(16, 9);
        } else {
            // With neither flag set the picture is only compressed, not cropped.
            model.enableCrop(false);
        }
        return model;
    }

    private static com.luck.picture.lib.PictureSelectionModel single(com.luck.picture.lib.PictureSelectionModel model) {
        return model.selectionMode(PictureConfig.SINGLE).maxSelectNum(1).previewImage(true).isCamera(true).compress(true);
    }

    /**
     * Deletes a temporary (cropped or compressed) picture once it is uploaded and tells the media
     * scanner it is gone.
     */
    public static void deleteFile(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // Sends the broadcast only when a regular file was actually deleted and a context was
        // given; a missing file or a folder path changes nothing.
        if (file.isFile() && file.delete() && context != null) {
            // Scanning the removed path lets the media store drop its entry for it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
