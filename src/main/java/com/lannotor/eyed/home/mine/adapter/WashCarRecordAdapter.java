/*
 * Fills car-wash record rows, turning the run-status and payment-method codes into string
 * resources and the amount in cents into currency text. Unknown codes leave their labels empty. A
 * missing method or amount shows as blank and is not parsed.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.WashCarRecord;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

public class WashCarRecordAdapter extends BaseQuickAdapter<WashCarRecord, BaseViewHolder> {

    public WashCarRecordAdapter() {
        super(R.layout.item_wash_record);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, WashCarRecord item) {
        // The status stays empty for any value other than -1 through 3, so an unknown state shows
        // a blank field; a null status throws from the switch.
        String status = "";
        switch (item.getStatusRun()) {
            case "-1":
                status = mContext.getString(R.string.lovecar_washcarrecordadapter_exception);
                break;
            case "0":
                status = mContext.getString(R.string.lovecar_washcarrecordadapter_no_execute);
                break;
            case "1":
                status = mContext.getString(R.string.lovecar_washcarrecordadapter_have_open);
                break;
            case "2":
                status = mContext.getString(R.string.lovecar_washcarrecordadapter_washing);
                break;
            case "3":
                status = mContext.getString(R.string.lovecar_washcarrecordadapter_complete);
                break;
        }
        viewHolder.setText(R.id.text_status, status);
        viewHolder.setText(R.id.text_time, item.getOperTime());
        viewHolder.setText(R.id.text_order, item.getOrderId());
        String payType = "";
        // The method is null-checked because a switch on a null String throws
        // NullPointerException; codes outside the listed set, such as 9 to 12, leave the label
        // empty.
        if (item.getMethod() != null) {
            switch (item.getMethod()) {
                case "1":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_parking_card);
                    break;
                case "2":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_balance);
                    break;
                case "3":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_wehcat);
                    break;
                case "4":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_alipay);
                    break;
                case "5":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_diandianmao);
                    break;
                case "6":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_union);
                    break;
                case "7":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_integral);
                    break;
                case "8":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_giving);
                    break;
                case "13":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_nofeeling);
                    break;
                case "14":
                    payType = mContext.getString(R.string.lovecar_washcarrecordadapter_coupons);
                    break;
            }
        }
        viewHolder.setText(R.id.text_type, payType);
        // A null or empty amount clears the field and is not parsed; otherwise "1500" cents
        // becomes 15.0 and is shown after the currency prefix.
        if (TextUtils.isEmpty(item.getMount())) {
            viewHolder.setText(R.id.text_money, "");
        } else {
            viewHolder.setText(R.id.text_money, mContext.getString(R.string.lovecar_washcarrecordadapter_cny) + SmallCarUtils.getDigitalString(Double.valueOf(item.getMount()) / 100));
        }
        viewHolder.setText(R.id.text_address, item.getAddress());
        viewHolder.setText(R.id.text_plate, item.getPlateNo());
    }

}
