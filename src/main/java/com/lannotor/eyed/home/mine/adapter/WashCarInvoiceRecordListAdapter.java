/*
 * Fills invoice list rows with the amount, a personal or company type, the address, the time and a
 * payment-method label. The type, the method and the amount are each decoded from strings held on
 * the entry.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.WashCarInvoiceRecordList;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

public class WashCarInvoiceRecordListAdapter extends BaseQuickAdapter<WashCarInvoiceRecordList, BaseViewHolder> {

    public WashCarInvoiceRecordListAdapter() {
        super(R.layout.item_wash_invoice_record_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, WashCarInvoiceRecordList item) {
        // getMount is a numeric string in cents that Double.valueOf parses, so a null or
        // non-numeric value throws; "880" becomes 8.8 before formatting.
        helper.setText(R.id.text_money, "￥" + SmallCarUtils.getDigitalString(Double.valueOf(item.getMount()) / 100));
        String type;
        // Only "1" means personal; every other value, an empty one included, is shown as company,
        // while a null type throws on the equals call.
        if (item.getType().equals("1")) {
            type = "个人";
        } else {
            type = "企业";
        }
        helper.setText(R.id.text_type, type);
        helper.setText(R.id.text_address, item.getAddress());
        helper.setText(R.id.text_time, item.getOperTime());
        String paytype;
        // Codes 1 to 6 map to fixed payment labels and any other code gives an empty label; a null
        // method throws NullPointerException from the string switch.
        switch (item.getMethod()) {
            case "1":
                paytype = "月卡";
                break;
            case "2":
                paytype = "余额";
                break;
            case "3":
                paytype = "无牌车";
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
            default:
                paytype = "";
                break;
        }
        helper.setText(R.id.text_paytype, paytype);
    }

}
