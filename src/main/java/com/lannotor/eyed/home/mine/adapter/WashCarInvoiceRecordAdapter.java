/*
 * Fills rows of item_wash_invoice_record with an invoice record's amount (with a currency prefix),
 * its content and its creation time.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.WashCarInvoiceRecord;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

public class WashCarInvoiceRecordAdapter extends BaseQuickAdapter<WashCarInvoiceRecord, BaseViewHolder> {

    public WashCarInvoiceRecordAdapter() {
        super(R.layout.item_wash_invoice_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, WashCarInvoiceRecord item) {
        // The amount is held in cents and divided by 100.0 before formatting, so 1250 becomes
        // 12.5; the floating-point division keeps the fraction.
        helper.setText(R.id.text_money, mContext.getString(R.string.lovecar_washcarinvoicerecordadapter_cny) + SmallCarUtils.getDigitalString(item.getAmount() / 100.0));
        helper.setText(R.id.text_content, item.getContent());
        helper.setText(R.id.text_time, item.getCreatedTime());

    }

}
