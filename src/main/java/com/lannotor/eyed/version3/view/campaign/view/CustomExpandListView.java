/*
 * An ExpandableListView that adds no behaviour of its own; it only declares HeaderAdapter, the
 * contract an adapter fills to report and draw the header of the group at the top.
 */
package com.lannotor.eyed.version3.view.campaign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * The expandable list of the older "my campaigns" tab; its adapter says how a group's header
 * stands (HeaderAdapter).
 */
public class CustomExpandListView extends ExpandableListView {

    /**
     * The two constructors let the view be created in code or inflated from a layout file.
     */
    public CustomExpandListView(Context context) {
        super(context);
    }

    public CustomExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the adapter tells about the header of the group at the top. */
    public interface HeaderAdapter {
        /** 0 hidden, 1 shown, 2 pushed up by the next group. */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    }
}
