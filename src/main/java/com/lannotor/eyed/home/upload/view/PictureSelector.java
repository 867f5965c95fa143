/*
 * Wraps the picture selection library's own selector behind the same fluent calls: create binds it
 * to an Activity, openGallery starts a Model, each Model setter forwards one option and returns
 * the same Model, and forResult ends the chain by opening the picker. The picked media come back
 * to the Activity's onActivityResult and are read with obtainMultipleResult.
 */
package com.lannotor.eyed.home.upload.view;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 选择图片/视频：打开图片选择库，forResult 可带上已选的媒体
 */
public class PictureSelector {

    private final com.luck.picture.lib.PictureSelector selector;

    private PictureSelector(Activity activity) {
        selector = com.luck.picture.lib.PictureSelector.create(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public Model openGallery(int mimeType) {
        // mimeType is passed to the library unchanged.
        return new Model(selector.openGallery(mimeType));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Reads the picked media from the Intent that the picker returned to onActivityResult.
        return com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
    }

    /** 选择条件 */
    public static class Model {
        /**
         * Every setter changes this one library model, so an option set later in a chain overrides
         * an earlier one of the same kind.
         */
        private final PictureSelectionModel model;

        Model(PictureSelectionModel model) {
            this.model = model;
        }

        public Model maxSelectNum(int n) {
            model.maxSelectNum(n);
            return this;
        }

        public Model minSelectNum(int n) {
            model.minSelectNum(n);
            return this;
        }

        public Model imageSpanCount(int n) {
            model.imageSpanCount(n);
            return this;
        }

        public Model selectionMode(int mode) {
            model.selectionMode(mode);
            return this;
        }

        public Model previewImage(boolean b) {
            model.previewImage(b);
            return this;
        }

        public Model previewVideo(boolean b) {
            model.previewVideo(b);
            return this;
        }

        public Model isCamera(boolean b) {
            model.isCamera(b);
            return this;
        }

        public Model isZoomAnim(boolean b) {
            model.isZoomAnim(b);
            return this;
        }

        public Model enableCrop(boolean b) {
            model.enableCrop(b);
            return this;
        }

        public Model compress(boolean b) {
            model.compress(b);
            return this;
        }

        public Model isGif(boolean b) {
            model.isGif(b);
            return this;
        }

        /**
         * @param selected 已选的媒体（再次打开时保持选中），可为 null
         */
        public void forResult(int requestCode, List<LocalMedia> selected) {
            // selectionMedia is only called for a non-null list, so null leaves the library's own
            // preselection as it is.
            if (selected != null) {
                model.selectionMedia(selected);
            }
            // Opens the picker; its result arrives under requestCode.
            model.forResult(requestCode);
        }
    }
}
