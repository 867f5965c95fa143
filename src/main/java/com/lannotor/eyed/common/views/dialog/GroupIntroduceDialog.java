/*
 * Group introduction dialog built entirely in its constructor from a GroupHeadData.Result: logo,
 * name, city, introduction text, a horizontal snapping row of labels and a QR code for the group
 * id. The logo loads asynchronously through Glide into a custom target, while the QR bitmap and
 * the label adapter are made synchronously. Tapping the manage row toggles the QR code and its
 * hint, and the close button dismisses. The context must be a GroupHomeActivity, because the
 * constructor casts it to check its lifecycle.
 */
package com.lannotor.eyed.common.views.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.entity.GroupHeadData;
import com.lannotor.eyed.zxing.encoding.EncodingHandler;

import java.util.List;

public class GroupIntroduceDialog extends BaseDialog implements View.OnClickListener {

    private static final int[] sColor = {
            -3423745,
            -5907969,
            -7413085,
            -8092540
    };
    private Context mContext;
    private TextView mName, mLocation, mNum;
    private RecyclerView mRecyclerView;
    private TextView mContent;
    private ImageView mErCode, mUpDown;
    private LinearLayout mManageLayout;
    private TextView mTips;
    private ImageButton mClose;
    private XCRoundRectImageView mLogo;


    /**
     * Views are looked up before anything is filled in; gpId is used only to form the QR content.
     */
    public GroupIntroduceDialog(Context context, GroupHeadData.Result introduceData, String gpId) {
        super(context, R.style.ApplyJoinDialog);
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_group_introduce, null);
        this.setContentView(dlgView);
        mContext = context;
        mLogo = (XCRoundRectImageView) dlgView.findViewById(R.id.logo);
        mName = (TextView) dlgView.findViewById(R.id.name);
        mLocation = (TextView) dlgView.findViewById(R.id.location);
        mNum = (TextView) dlgView.findViewById(R.id.num);
        mRecyclerView = (RecyclerView) dlgView.findViewById(R.id.introduce_recyclerView);
        mContent = (TextView) dlgView.findViewById(R.id.content);
        mUpDown = (ImageView) dlgView.findViewById(R.id.up_down);
        mManageLayout = (LinearLayout) dlgView.findViewById(R.id.manage_layout);
        mTips = (TextView) dlgView.findViewById(R.id.tips);
        mErCode = (ImageView) dlgView.findViewById(R.id.ercode);
        mClose = (ImageButton) dlgView.findViewById(R.id.close);

        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.login_icon_logo);
        // The QR content is "eyedgroup" followed by gpId, so gpId "42" encodes "eyedgroup42",
        // drawn 500 by 500 with the decoded login logo bitmap passed in.
        mErCode.setImageBitmap(EncodingHandler.createQRCode("eyedgroup" + gpId, 500, 500, logo));

        mManageLayout.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Skips the logo load when the activity is finishing or destroyed, since Glide will not
        // start a load for a destroyed activity; mLogo then keeps its layout image.
        if (!((GroupHomeActivity) context).isFinishing() && !((GroupHomeActivity) context).isDestroyed()) {
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(introduceData.getLogo())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            mLogo.setImageBitmap(resource);
                        }
                    });
        }
        mName.setText(introduceData.getGpName());
        mLocation.setText(introduceData.getCity());
        mContent.setText(introduceData.getIntroduction());

        //recycler
        mContext = context;
        // MarginDecoration adds spacing between the label items of the horizontal row.
        mRecyclerView.addItemDecoration(new MarginDecoration(context));
        //分别为上下文，水平或者竖直，是否反向布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //滑动停止时自动对齐到某一项
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        List<String> list = introduceData.getLabels();
        // A null or empty label list hides the row; otherwise the list is copied into an array,
        // for example [a, b] becomes {a, b}, handed to ItemLabelAdapter, and the row is shown.
        if (list != null && list.size() > 0) {
            String[] str = list.toArray(new String[list.size()]);
            ItemLabelAdapter adapter = new ItemLabelAdapter(mContext, str);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.manage_layout:
                // The QR image's own visibility is the toggle state: GONE shows it with the down
                // arrow and the content-colour hint, and any other state hides it and restores the
                // red hint with the up arrow.
                if (View.GONE == mErCode.getVisibility()) {
                    mErCode.setVisibility(View.VISIBLE);
                    mTips.setTextColor(mContext.getResources().getColor(R.color.content_main_color));
                    mUpDown.setImageResource(R.drawable.btn_down);
                    mTips.setText("扫一扫加入社群");
                } else {
                    mErCode.setVisibility(View.GONE);
                    mTips.setTextColor(mContext.getResources().getColor(R.color.red));
                    mUpDown.setImageResource(R.drawable.btn_up);
                    mTips.setText("点击扫码加群");
                }
                break;
        }
    }

    /**
     * Animates mErCode's vertical scale around its bottom edge: true makes it visible at the start
     * and grows it from 0 to 1, while false shrinks it from 1 to 0, then hides it and resets the
     * scale to 0 at the end.
     */
    private void startErCodeAnimator(boolean down) {
        ObjectAnimator scaleAnim;
        if (down) {
           scaleAnim = ObjectAnimator.ofFloat(mErCode, "scaleY", 0f, 1.0f);
            mErCode.setPivotY(mErCode.getHeight());
            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mErCode.setVisibility(View.VISIBLE);
                    mErCode.setScaleY(0);
                }
            });
        } else {
            scaleAnim = ObjectAnimator.ofFloat(mErCode, "scaleY", 1.0f, 0);
            mErCode.setPivotY(mErCode.getHeight());
            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    mErCode.setVisibility(View.GONE);
                    mErCode.setScaleY(0);
                }
            });
        }
        scaleAnim.start();
    }
}
