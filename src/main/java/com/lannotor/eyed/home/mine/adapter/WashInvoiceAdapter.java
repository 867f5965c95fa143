/*
 * Fills selectable invoice rows for wash orders with the order id, address, time, amount and
 * payment label. Each row's checkbox mirrors the entry's select flag.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.WashInvoice;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

public class WashInvoiceAdapter extends BaseQuickAdapter<WashInvoice, BaseViewHolder> {

    public WashInvoiceAdapter() {
        super(R.layout.item_wash_invoice);
    }

    @Override
    protected void convert(BaseViewHolder helper, WashInvoice item) {
        helper.setText(R.id.orderid, item.getOrderId());
        helper.setText(R.id.address, item.getAddress());
        helper.setText(R.id.ordertime, item.getOperTime());
        // The amount string is in cents, so "2000" becomes 20.0 before formatting; a null or
        // non-numeric value throws.
        helper.setText(R.id.ordermoney, "￥ " + SmallCarUtils.getDigitalString(Double.valueOf(item.getMount()) / 100));
        // The checkbox only shows isSelect; this adapter does not write a toggle back to the item.
        helper.setChecked(R.id.checkbox, item.isSelect());
        String paytype = "";
        // Only codes 1, 2, 4, 5 and 6 have labels here, so code 3 or any other code gives an empty
        // label; a null method throws from the string switch.
        switch (item.getMethod()) {
            case "1":
                paytype = "月卡";
                break;
            case "2":
                paytype = "余额";
                break;
            case "4":
                paytype = "支付宝";
                break;
            case "5":
                paytype = "点点猫";
                break;
            case "6":
                paytype = "银联";
                break;
        }
        helper.setText(R.id.paytype, paytype);
    }

}
