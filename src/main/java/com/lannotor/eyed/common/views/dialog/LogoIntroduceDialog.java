/*
 * Shows a group's profile card in a dialog. The constructor inflates the layout, fills every view
 * once from a GroupHeadData.Result, and sets up a horizontal, snapping list of labels; nothing is
 * refreshed afterward. The close button only dismisses the dialog. The location view opens
 * GroupLocationActivity with the group id and the data's user type, then dismisses. The logo is
 * loaded through GlideApp only while the hosting activity is still alive.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupLocationActivity;
import com.lannotor.eyed.home.home.adapter.GroupLabelAdapter;
import com.lannotor.eyed.home.home.entity.GroupHeadData;

import java.util.List;

public class LogoIntroduceDialog extends BaseDialog implements View.OnClickListener {

    private XCRoundRectImageView mLogo;
    private TextView mName;
    private TextView mLocation;
    private TextView mNum;
    private TextView mContent;
    private TextView mLocations;
    private TextView mPhone;
    private TextView mEmail;
    private ImageButton closeView;
    private TextView dim_location;
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Kept after construction because onClick reads the user type from it and passes mGroupId when
     * opening the location screen.
     */
    private GroupHeadData.Result data;
    private String mGroupId;

    public LogoIntroduceDialog(Context context, GroupHeadData.Result data, String mGroupId) {
        super(context, R.style.ApplyJoinDialog);

        // Inflated with no parent, so the root element's layout_* attributes are not applied here.
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_introduce_member, null);

        setContentView(dlgView);

        mContext = context;
        this.data = data;
        this.mGroupId = mGroupId;
        mLogo = (XCRoundRectImageView) dlgView.findViewById(R.id.logo);
        mName = (TextView) dlgView.findViewById(R.id.name);
        mLocation = (TextView) dlgView.findViewById(R.id.location);
        mNum = (TextView) dlgView.findViewById(R.id.num);

        mRecyclerView = (RecyclerView) dlgView.findViewById(R.id.logo_introduce_recyclerView);

        mContent = (TextView) dlgView.findViewById(R.id.content);
        mLocations = (TextView) dlgView.findViewById(R.id.locations);
        mPhone = (TextView) dlgView.findViewById(R.id.phone);
        mEmail = (TextView) dlgView.findViewById(R.id.email);
        closeView = (ImageButton) dlgView.findViewById(R.id.close);
        dim_location = (TextView) dlgView.findViewById(R.id.dim_location);
        closeView.setOnClickListener(this);
        dim_location.setOnClickListener(this);

        // Added once, in the constructor; adding the decoration again would stack the margins.
        mRecyclerView.addItemDecoration(new MarginDecoration(mContext));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // LinearSnapHelper makes a fling settle with the label nearest the center aligned to the
        // center.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        List<String> strings = data.getLabels();


        // A null or empty label list hides the RecyclerView with GONE, so it takes no space; only
        // a non-empty list gets a GroupLabelAdapter.
        if (strings != null) {

            if (strings.size() > 0) {
                GroupLabelAdapter groupLabelAdapter = new GroupLabelAdapter(mContext, strings);
                mRecyclerView.setAdapter(groupLabelAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        mName.setText(data.getGpName());
        mLocation.setText(data.getCity());
        // The count is concatenated with the 人 suffix; a count of 12, for example, shows as "12人".
        mNum.setText(data.getUserNum() + "人");
        mContent.setText(data.getIntroduction());


        // Null or empty address, phone and email all become "", so each contact view is set
        // explicitly whatever the data holds.
        if (!TextUtils.isEmpty(data.getAddress())) {
            mLocations.setText(data.getAddress());
        } else {
            mLocations.setText("");
        }

        if (!TextUtils.isEmpty(data.getTel())) {
            mPhone.setText(data.getTel());
        } else {
            mPhone.setText("");
        }

        if (!TextUtils.isEmpty(data.getEmail())) {
            mEmail.setText(data.getEmail());
        } else {
            mEmail.setText("");
        }


        // The context is cast to GroupHomeActivity, so the dialog must be built from that
        // activity. The check skips the logo load when the activity is finishing or destroyed,
        // because Glide refuses to start a load for a destroyed activity.
        if (!((GroupHomeActivity) context).isFinishing() && !((GroupHomeActivity) context).isDestroyed()) {
            // The logo value is appended to a fixed base address, and mine_icon_logo is shown both
            // while loading and when the load fails.
            GlideApp.with(mContext).asBitmap().load("http://images.example/" + data.getLogo()).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(mLogo);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;

            case R.id.dim_location:

                // Uses mContext, the caller's activity context rather than the application context
                // used for inflation. The activity is started before the dialog is dismissed.
                GroupLocationActivity.enterGroupLocationActivity(mContext,data.getUserType(),mGroupId);
                dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * Gives every label the same margin on its left and right.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Both sides get the margin, so the gap between two neighbouring labels is twice the
            // dp2px(context, 5) value, and the first and last labels are inset by one margin from
            // the list's edges.
            outRect.right = margin;
            outRect.left = margin;
        }
    }
}
