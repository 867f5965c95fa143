/*
 * Lists preset recharge amounts, and always treats the last row as a custom-amount entry with an
 * EditText. mSelection records the chosen row. A tap sets mSelection and rebinds every row, so
 * backgrounds, edit mode and the keyboard all follow from that one value. The listener receives an
 * amount in the same units as getMin. Preset rows report getMin directly, while the custom row
 * reports its typed value multiplied by 100 and rounded. The custom row reports both when it is
 * rebound while selected and on every text change.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.RechargeDataBean;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    private Context mContext;
    private List<RechargeDataBean.RechargeData> mList;
    private OnItemClickListener mOnItemCLickListener;
    /**
     * A value of -1 means no row is selected, so every row draws the unchecked background.
     */
    private int mSelection = -1;

    public RechargeAdapter(Context context, List<RechargeDataBean.RechargeData> datumList, OnItemClickListener itemClickListener){
        mContext = context;
        mList = datumList;
        mOnItemCLickListener = itemClickListener;
    }

    /**
     * Only stores the index. The caller must notify the adapter for rows to redraw.
     */
    public void setSelectPosition(int position) {
        mSelection = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_recharge,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RechargeDataBean.RechargeData rechargeData = mList.get(position);

        // Picks one of three backgrounds: selected preset row, selected custom (last) row, or
        // unselected.
        if(mSelection == position && position != mList.size() - 1)
            holder.mLayout_Root.setBackgroundResource(R.drawable.mine_wallet_rechar_bg);
        else if(mSelection == position && position == mList.size() - 1)
            holder.mLayout_Root.setBackgroundResource(R.drawable.mine_wallet_rechar_bg_other);
        else
            holder.mLayout_Root.setBackgroundResource(R.drawable.mine_wallet_rechar_bg_uncheck);


        // The last item's own data is never displayed. Its slot becomes the custom-amount layout.
        if(position == mList.size() - 1) {
            //其他自定义充值
            holder.mLayout_Normal.setVisibility(View.GONE);
            holder.mLayout_Other.setVisibility(View.VISIBLE);
        } else {
            holder.mLayout_Normal.setVisibility(View.VISIBLE);
            holder.mLayout_Other.setVisibility(View.GONE);

            // Amounts are stored in units of one hundredth of the displayed value. For example, a
            // min of 5000 shows as 50 followed by the currency string.
            holder.mTextMoney.setText(rechargeData.getMin()/100 + mContext.getString(R.string.mine_rechargeadapter_cny));
            // A bonus of zero or less hides the bonus line entirely.
            if(rechargeData.getPresenterMoney() <= 0) {
                holder.mTextWashMoney.setVisibility(View.GONE);
            } else {
                holder.mTextWashMoney.setVisibility(View.VISIBLE);
                // The bonus divided by 100 fills the format string, and the item's name is
                // appended after it.
                holder.mTextWashMoney.setText(mContext.getString(R.string.mine_rechargeadapter_giving,rechargeData.getPresenterMoney()/100) + rechargeData.getName());
            }
        }

        // When the selected custom row is rebound, its current text is reported. Empty text
        // reports 0. The row then switches to edit mode and takes focus.
        if(mSelection == position && position == mList.size() - 1) {
            if(mOnItemCLickListener != null) {
                // Yuan text becomes cents, e.g. "12.5" becomes 1250, rounded to the nearest
                // cent.
                if(holder.mEditMoney.getText()!=null && !TextUtils.isEmpty(holder.mEditMoney.getText().toString()))
                    mOnItemCLickListener.onItemClick( (int) Math.rint(Double.valueOf(holder.mEditMoney.getText().toString().trim())*100));
                else
                    mOnItemCLickListener.onItemClick(0);
            }
            holder.mTextOther.setVisibility(View.GONE);
            holder.mLayout_Other_Edit.setVisibility(View.VISIBLE);

            holder.mEditMoney.setFocusable(true);
            holder.mEditMoney.setFocusableInTouchMode(true);
            holder.mEditMoney.requestFocus();

            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's visibility rather than forcing it open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            holder.mTextOther.setVisibility(View.VISIBLE);
            holder.mLayout_Other_Edit.setVisibility(View.GONE);
        }

        holder.mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Each correction below calls setText. That re-enters this watcher with the new
                // text, while the later checks in this pass still test the old temp.
                if (!TextUtils.isEmpty(temp)) {
                    // A lone decimal point is cleared.
                    if (temp.equals(".")) {
                        holder.mEditMoney.setText("");
                    }
                    // A leading zero followed by anything other than a dot collapses to "0". For
                    // example, "05" becomes "0", while "0.5" is kept.
                    if(temp.length() >= 2 && "0".equals(String.valueOf(temp.charAt(0))) && !".".equals(String.valueOf(temp.charAt(1)))) {
                        holder.mEditMoney.setText("0");
                    }
                    // Limits input to two decimals by dropping the last character. For example,
                    // "12.345" has length 6 and its dot at index 2, which is below 3, so it
                    // becomes "12.34". "12.34" has its dot at index 2, which is not below 2, so it
                    // stays.
                    if (temp.length() > 4 && temp.contains(".") && temp.indexOf(".") < temp.length() - 3) {
                        holder.mEditMoney.setText(temp.substring(0, temp.length() - 1));
                    }
                    // A dot typed after nine digits is removed. For example, "123456789." becomes
                    // "123456789".
                    if (temp.length() == 10 && temp.indexOf(".") == 9) {
                        holder.mEditMoney.setText(temp.substring(0, temp.length() - 1));
                    }
                    // Moves the cursor to the end, because setText above would otherwise place it
                    // at the start.
                    holder.mEditMoney.setSelection(holder.mEditMoney.getText().length());

                    if (mOnItemCLickListener != null ) {
                        // Reads the EditText again rather than temp, so the reported amount
                        // reflects the corrections above.
                        if(!TextUtils.isEmpty(holder.mEditMoney.getText().toString().trim()))
                            mOnItemCLickListener.onItemClick( (int) Math.rint(Double.valueOf(holder.mEditMoney.getText().toString().trim())*100));
                    }
                } else {
                    if (mOnItemCLickListener != null ) {
                        mOnItemCLickListener.onItemClick(0);
                    }
                }
            }
        });

        holder.mLayout_Root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelection == mList.size() - 1 && position != mSelection) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    holder.mEditMoney.setText("");
                }

                setSelectPosition(position);
                // Rebinding every row clears the old row's selected background and applies the new
                // one.
                notifyDataSetChanged();

                // The custom row reports nothing here. Its amount comes from the rebind at 267 and
                // from the text watcher.
                if (mOnItemCLickListener != null && position != mList.size() - 1)
                    mOnItemCLickListener.onItemClick(rechargeData.getMin());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout mLayout_Root;
        LinearLayout mLayout_Other,mLayout_Normal,mLayout_Other_Edit;
        EditText mEditMoney;
        TextView mTextMoney,mTextWashMoney,mTextOther;
        public ViewHolder(View view) {
            super(view);

            mLayout_Root = (LinearLayout)view.findViewById(R.id.layout_root);
            mLayout_Other = (LinearLayout)view.findViewById(R.id.layout_other);
            mLayout_Normal = (LinearLayout)view.findViewById(R.id.layout_normal);
            mLayout_Other_Edit = (LinearLayout)view.findViewById(R.id.layout_other_edit);

            mEditMoney = (EditText)view.findViewById(R.id.edit_money);
            mTextMoney = (TextView)view.findViewById(R.id.text_money);
            mTextWashMoney = (TextView)view.findViewById(R.id.text_washmoney);
            mTextOther = (TextView)view.findViewById(R.id.text_other);
        }
    }


    /**
     * The amount is 0 when the custom field is empty.
     */
    public interface OnItemClickListener{
        void onItemClick(int money);
    }
}
