/*
 * Binds a list of Labels into a RecyclerView of "#label" chips. Rows flagged "1" get a fixed
 * resource colour and all other rows get a random entry of mColor. The type string given at
 * construction decides what a tap does: open LabelActivity in one of two modes, start a content
 * search for the tapped label, or nothing. refreshData swaps in a new list and redraws every row,
 * and the adapter keeps the caller's list reference instead of copying it.
 */
package com.lannotor.eyed.common.label;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.LabelActivity;
import com.lannotor.eyed.home.mine.entity.Labels;
import com.lannotor.eyed.home.search.activity.ContentLabelSearchActivity;

import java.util.List;
import java.util.Random;

public class PersonalLabelAdapter extends RecyclerView.Adapter<PersonalLabelAdapter.RecyclerViewHolder> {

    private List<Labels> mList;
    private Context context;
    /**
     * Chooses the tap behaviour by matching the four constants below; any other value leaves taps
     * doing nothing because the switch has no default.
     */
    private String type;
    public static final String MY_INTEREST = "my_interest";
    public static final String MY_ABILITY = "my_ability";
    public static final String SEARCH = "search";
    public static final String OTHERS = "others";

    public PersonalLabelAdapter(Context context, List<Labels> mList, String type) {
        this.mList = mList;
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound from
     * the new data.
     */
    public void refreshData(List<Labels> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.content_item_label, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        String label = mList.get(position).getLable();
        String flag = mList.get(position).getFlag();
        // A label "art" is shown as "#art".
        holder.text.setText("#" + label);
        // Any flag other than "1" gets a colour picked anew on each bind, so a rebound row can
        // change colour; nextInt(11) returns 0 to 10, exactly the indices of the 11-entry mColor.
        if (flag.equals("1")){
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.color6));
        }else {
            Random random = new Random();
            holder.text.setTextColor(mColor[random.nextInt(11)]);
        }

        // The listener captures the bind-time position, which the SEARCH case uses to read the
        // label back out of mList.
        holder.text.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.label_text);
        }
    }

    class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        ItemClickListener(int pos) {
            mPosition = pos;
        }

        @Override
        public void onClick(View v) {
            // The listener is only attached to holder.text, which was looked up by
            // R.id.label_text, so this is the case that runs.
            switch (v.getId()) {
                case R.id.label_text:
                    switch (type) {
                        case MY_INTEREST:
                            // LabelActivity receives extra "type" 2 for interests here and 1 for
                            // abilities below.
                            context.startActivity(new Intent(context, LabelActivity.class).putExtra("type", 2));
                            break;
                        case MY_ABILITY:
                            context.startActivity(new Intent(context, LabelActivity.class).putExtra("type", 1));
                            break;
                        case SEARCH:
                            String key = mList.get(mPosition).getLable();
                            ContentLabelSearchActivity.enterContentLabelSearchActivity(context, key);
                            break;
                        case OTHERS:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Packed colour ints passed straight to setTextColor; onBindViewHolder indexes them with
     * nextInt(11), so the array must keep at least 11 entries.
     */
    public static final int[] mColor = {
            -3423745,
            -5907969,
            -7413085,
            -8092540,
            -814215,
            -2056193,
            -7485953,
            -804487,
            -9510538,
            -13057050,
            -963200,

    };
}
