/*
 * A square photo slot that hands picking and deleting to TanTanDataActivity. A click first checks
 * the hosting context, and outside that activity it does nothing. With no picture it asks the
 * activity to pick one for this slot's status. Otherwise it asks to change or delete the picture
 * and passes a callback that empties the slot when delete runs. setImagePath records the path and
 * updates the shown image together, so the two stay in step.
 */
package com.lannotor.eyed.version3.view.find.dragsquare;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanDataActivity;

/**
 * One slot of the photo square: its position (status, 0 the big first slot) and the picture it
 * shows (a URL or a local path, null when empty). Tapping an empty slot asks the profile screen
 * to pick a picture; tapping a full one asks it to change or delete that picture.
 */
public class DraggableItemView extends ImageView {
    /**
     * Fixed at construction, and it identifies this slot to the activity.
     */
    private final int status;
    private String imagePath;

    public DraggableItemView(Context context, int status) {
        super(context);
        this.status = status;
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // getContext can be a wrapper around the activity rather than the activity itself,
                // and clicks are then ignored.
                if (!(getContext() instanceof TanTanDataActivity)) {
                    return;
                }
                TanTanDataActivity activity = (TanTanDataActivity) getContext();
                if (imagePath == null) {
                    activity.pickImage(DraggableItemView.this.status, false);
                } else {
                    activity.changeDeleteImage(DraggableItemView.this.status, true, new TanTanDataActivity.OnDeleteListenerInterface() {
                        @Override
                        public void delete() {
                            // Runs only when the activity calls delete; it clears both the path
                            // and the shown image.
                            setImagePath(null);
                        }
                    });
                }
            }
        });
    }

    public int getStatus() {
        return status;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String path) {
        imagePath = path;
        if (path == null) {
            // Clears the image at once, so the light grey background shows as the empty slot.
            setImageDrawable(null);
        } else {
            // Glide's into() cancels any earlier load for this view, so after a quick change the
            // older picture cannot finish last and replace the new one.
            GlideApp.with(getContext()).load(path).into(this);
        }
    }
}
