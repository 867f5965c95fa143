// Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the builder the
// app configures the picker with; forResult starts PictureSelectorActivity with those settings.
// Settings of the original's picker screen that change only its looks (zoom animation, click sound,
// crop frame and grid, Glide thumbnail size, preview switches) are taken and have no effect here.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    static final String MIME_TYPE = "mimeType";
    static final String CAMERA = "camera";
    static final String THEME = "theme";
    static final String MODE = "selectionMode";
    static final String MAX = "maxSelectNum";
    static final String MIN = "minSelectNum";
    static final String SPAN = "imageSpanCount";
    static final String GIF = "isGif";
    static final String CROP = "enableCrop";
    static final String ASPECT_X = "aspectX";
    static final String ASPECT_Y = "aspectY";
    static final String COMPRESS = "compress";
    static final String MIN_COMPRESS_KB = "minimumCompressSize";
    static final String VIDEO_MAX = "videoMaxSecond";
    static final String VIDEO_MIN = "videoMinSecond";
    static final String CAMERA_PATH = "outputCameraPath";
    static final String SELECTED = "selectionMedia";

    private final PictureSelector selector;
    private final Bundle config = new Bundle();

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        config.putInt(MIME_TYPE, mimeType);
        config.putBoolean(CAMERA, camera);
        config.putInt(MODE, com.luck.picture.lib.config.PictureConfig.MULTIPLE);
        config.putInt(MAX, 9);
        config.putInt(SPAN, 4);
        config.putBoolean(GIF, true);
        config.putInt(MIN_COMPRESS_KB, 100);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        config.putInt(THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        config.putInt(MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.putInt(MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        config.putInt(MIN, minSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        config.putInt(SPAN, imageSpanCount);
        return this;
    }

    /** Whether animated GIFs are listed. */
    public PictureSelectionModel isGif(boolean isGif) {
        config.putBoolean(GIF, isGif);
        return this;
    }

    /** A camera tile in the list; the app always turns it off, and the tile is not shown here. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    /** Picked images are cropped (to the aspect ratio given by withAspectRatio) into getCutPath. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        config.putBoolean(CROP, enableCrop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        config.putInt(ASPECT_X, aspectRatioX);
        config.putInt(ASPECT_Y, aspectRatioY);
        return this;
    }

    /** Picked images are re-encoded smaller into getCompressPath. */
    public PictureSelectionModel compress(boolean compress) {
        config.putBoolean(COMPRESS, compress);
        return this;
    }

    /** Images under this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        config.putInt(MIN_COMPRESS_KB, kb);
        return this;
    }

    /** Longest video listed, in seconds. */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        config.putInt(VIDEO_MAX, videoMaxSecond);
        return this;
    }

    /** Shortest video listed, in seconds. */
    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        config.putInt(VIDEO_MIN, videoMinSecond);
        return this;
    }

    /** Folder the camera picture is saved in. */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        config.putString(CAMERA_PATH, outputCameraPath);
        return this;
    }

    /** Media shown as already picked. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        config.putParcelableArrayList(SELECTED, selectionMedia == null ? null : new ArrayList<>(selectionMedia));
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    /** Starts the picker; its result comes back to onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class).putExtras(config);
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }
}
