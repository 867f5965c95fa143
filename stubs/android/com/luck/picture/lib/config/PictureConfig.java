// Stand-in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib.config): the request code,
// selection modes and media types the app's callers compare with.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code the app starts the picker with and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** What PictureMimeType.pictureToVideo answers. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureConfig() {
    }
}
