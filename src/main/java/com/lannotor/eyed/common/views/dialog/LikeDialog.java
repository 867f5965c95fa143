/*
 * Shows one list of label strings in two ways: as cells of a five-column RecyclerView grid fed by
 * an inner adapter, and as styled TextView chips added one by one to a FlowLayout. Both read the
 * lables list kept on the dialog. The adapter also inflates its rows with the stored context, so
 * both fields are set before the adapter is attached.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.views.FlowLayout;

import java.util.List;

public class LikeDialog extends BaseDialog {

    private FlowLayout       mFlowLayout;
    private RecyclerView     like_dialog_rv;
    private Context          context;
    private List<String>     lables;

    public LikeDialog(Context context, List<String> lables) {
        super(context, R.style.ApplyJoinDialog);
        View dialogLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_like, null);
        setContentView(dialogLayout);
        this.lables = lables;
        this.context = context;
        like_dialog_rv = (RecyclerView) dialogLayout.findViewById(R.id.like_dialog_rv);
        like_dialog_rv.setLayoutManager(new GridLayoutManager(context, 5));
        like_dialog_rv.setAdapter(new LikeAdapter());

        // Looked up through the dialog rather than dialogLayout, which works only because
        // setContentView has already run.
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        // These paddings are raw pixels, while the chip paddings below are converted from dp.
        mFlowLayout.setPadding(10, 10, 10, 10);
        // lables must be non-null here, because its size is read directly; an empty list adds no
        // chips.
        for (int i = 0; i < lables.size(); i++) {
            TextView tvChild = new TextView(context);
            tvChild.setText(lables.get(i).trim());
            tvChild.setBackground(context.getResources().getDrawable(R.drawable.unselected_label_border));
            tvChild.setTextColor(Color.GRAY);
            tvChild.setPadding(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 5));
            tvChild.setGravity(Gravity.CENTER);
            // The sp value is converted to pixels first and then passed with COMPLEX_UNIT_PX, so
            // the result equals 14sp.
            tvChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(context, 14));
            mFlowLayout.addView(tvChild);
        }

    }



    class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeHolder> {

        @Override
        public LikeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.hobbies_item, parent, false);
            return new LikeHolder(mView);
        }

        @Override
        public void onBindViewHolder(LikeHolder holder, int position) {
            // Each grid cell shows the label as given, while the chips above show it trimmed.
            holder.hobbies_item.setText(lables.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid.
            return lables == null ? 0 : lables.size();
        }

        class LikeHolder extends RecyclerView.ViewHolder {
            TextView hobbies_item;

            public LikeHolder(View itemView) {
                super(itemView);
                hobbies_item = (TextView) itemView.findViewById(R.id.hobbies_tv);
            }
        }
    }
}
