/*
 * Shows a dialog describing a neighbouring group from a NearEntity: its name, member count,
 * introduction, a horizontal label list and a logo. All views are bound and filled once, in the
 * constructor. Taps on the close button dismiss the dialog. Taps on the enter button open
 * CircleHomeActivity with the entity's group id and then dismiss. MarginDecoration spaces the
 * label items, and a LinearSnapHelper settles flings on a single label.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.home.search.entity.NearEntity;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import java.util.List;

/**
 * 邻居介绍dialog
 */

public class NearIntroduceDialog extends BaseDialog implements View.OnClickListener {

    private TextView mName;
    private TextView mLocation;
    private TextView mNum;
    private TextView mContent;
    private RecyclerView mRecyclerView;
    private TextView mEnter;
    private XCRoundRectImageView mLogo;
    private Context mContext;
    private ImageButton closeView;

    /**
     * Kept as a field because onClick reads the group id from it long after the constructor
     * returns.
     */
    private NearEntity nearEntity;
    private String mGroupId;

    public NearIntroduceDialog(Context context, NearEntity nearEntity) {
        super(context, R.style.ApplyJoinDialog);
        this.nearEntity = nearEntity;
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_near_introduce, null);
        setContentView(dlgView);
        mLogo = dlgView.findViewById(R.id.logo);
        mName = dlgView.findViewById(R.id.name);
        mName.setText(nearEntity.getGpName());

        mLocation = dlgView.findViewById(R.id.location);
        mNum = dlgView.findViewById(R.id.num);
        // The count is turned into a string and given a fixed suffix, so a count of 12 shows as 12
        // followed by that suffix.
        mNum.setText(nearEntity.getUserNum()+"人");
        mRecyclerView = dlgView.findViewById(R.id.introduce_recyclerView);

        mContent = dlgView.findViewById(R.id.content);
        mContent.setText(nearEntity.getIntroduction());

        mEnter = dlgView.findViewById(R.id.enter_group);
        mEnter.setOnClickListener(this) ;

        closeView = dlgView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        mContext = context;

        // Each label gets 5dp on its left and right, so two neighbouring labels sit 10dp apart.
        mRecyclerView.addItemDecoration(new MarginDecoration(context));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The snap helper makes a fling stop with the label nearest the list's centre aligned to
        // it.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        List<String> labels = nearEntity.getLabels();
        // A null or empty label list hides the RecyclerView with GONE so it takes no space.
        // Otherwise the list is copied into a String array, which ItemLabelAdapter takes.
        if (labels!=null && labels.size()>0){
            String [] arrayDate = labels.toArray(new String[labels.size()]);
            ItemLabelAdapter recyclerViewAdapter = new ItemLabelAdapter(mContext, arrayDate);
            mRecyclerView.setAdapter(recyclerViewAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        // The entity's logo path is appended to a fixed URL prefix. The same drawable is shown
        // while the image loads and if the load fails.
        GlideApp.with(context)
                .asBitmap()
                .load("http://images.sample-host.example/"+nearEntity.getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(mLogo);

    }

    @Override
    public void onClick(View v) {
        // Only the close and enter-group views are registered with this listener, so any other id
        // does nothing.
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.enter_group:
                // mContext is the context passed to the constructor, not the application context
                // used for inflation.
                CircleHomeActivity.enterCircleHomeActivity(mContext,nearEntity.getGpId());
                dismiss();
                break;
        }
    }

    private class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(Context context) {
            // The dp value is converted to pixels once, here, and reused for every item.
            margin = DensityUtil.dp2px(context, 5f);
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {

            super.getItemOffsets(outRect,
                    view,
                    parent,
                    state);

            // Only the horizontal sides are set, so top and bottom keep whatever the super call
            // put in outRect.
            outRect.right = margin;
            outRect.left = margin;
        }
    }


}
