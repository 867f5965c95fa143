/*
 * Lists Subject items in a RecyclerView, one row per item in the list's order, showing each item's
 * title. The list is held by reference, so reordering it and notifying the adapter changes the
 * order shown.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.Subject;

import java.util.List;

/** The payment methods in the order they are charged. */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {
    private final Context context;
    private final List<Subject> data;

    public PaymentAdapter(Context context, List<Subject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies its layout params and leaves adding the row to
        // RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // data must not be null, because this calls size on it directly.
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_payment_title);
        }
    }
}
