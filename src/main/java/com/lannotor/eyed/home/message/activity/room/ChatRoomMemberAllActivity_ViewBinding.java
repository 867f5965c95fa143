/*
 * Binds three views of the all-members room screen to the activity's fields, and clears them again
 * on unbind. The one-argument constructor searches under the window's decor view, so it can only
 * run after the activity has set its layout. The two-argument constructor accepts any root view.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CommonToolBar;

public class ChatRoomMemberAllActivity_ViewBinding implements Unbinder {
    private ChatRoomMemberAllActivity target;

    @UiThread
    public ChatRoomMemberAllActivity_ViewBinding(ChatRoomMemberAllActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatRoomMemberAllActivity_ViewBinding(ChatRoomMemberAllActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.activity_all_member_room_gridView, "field 'mGridView'", GridView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", CommonToolBar.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.activity_all_member_room_search, "field 'etSearch'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomMemberAllActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any second unbind call fail at the check above.
        this.target = null;

        target.mGridView = null;
        target.toolBar = null;
        target.etSearch = null;
    }
}
