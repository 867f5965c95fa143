/*
 * Binds each UserIncomeRecordData into the user_income_record layout through BaseQuickAdapter,
 * which inflates the rows and calls convert once per item.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.mine.entity.UserIncomeRecordData;

/**
 * 用户收益记录
 */

public class UserIncomeRecordAdapter extends BaseQuickAdapter<UserIncomeRecordData,BaseViewHolder> {


    public UserIncomeRecordAdapter() {
        super(R.layout.user_income_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserIncomeRecordData item) {
        helper.setText(R.id.user_income_record_detail,item.getDetail());
        String amountStr =item.getAmountStr();
        helper.setText(R.id.user_income_record_amount,amountStr);
        // Opaque ARGB colours: amounts starting with "-" are green and all others red, so "-3.00"
        // shows green and "3.00" red. getAmountStr must return non-null for startsWith.
        if (amountStr.startsWith("-")){
            helper.setTextColor(R.id.user_income_record_amount,0xFF00FF00);
        }else{
            helper.setTextColor(R.id.user_income_record_amount,0xFFFF0000);
        }
        helper.setText(R.id.user_income_record_createTime,item.getCreateTimeStr());
    }
}
