// Stand-in for the Baidu map SDK's TextureMapView (com.baidu.mapapi.map): the same map view as
// MapView (the SDK's one draws through a TextureView).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
