// Stand-in for Banner 1.4's ImageLoader (com.youth.banner.loader): the app's subclass shows one
// banner image (an item of the list given to setImages) in the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
