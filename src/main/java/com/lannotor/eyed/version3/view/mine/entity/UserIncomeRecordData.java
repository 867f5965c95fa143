/*
 * Builds an immutable income line from JSON and formats its amount and time for display.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One line of the user's income (v3/userIncome/getUserIncomeInfo): amount in cents, createTime in ms. */
public class UserIncomeRecordData {
    private final String detail;
    private final long amount;
    private final long createTime;

    /**
     * getString and getLong throw JSONException when a key is missing, so one incomplete entry
     * fails the whole constructor.
     */
    public UserIncomeRecordData(JSONObject json) throws JSONException {
        detail = json.getString("detail");
        amount = json.getLong("amount");
        createTime = json.getLong("createTime");
    }

    public String getDetail() {
        return detail;
    }

    public String getAmountStr() {
        // For example, 1234 gives "+12.34", -500 gives "-5.00" because the sign comes from
        // DecimalFormat, and 0 gives "+0.00".
        return (amount >= 0 ? "+" : "") + new DecimalFormat("0.00").format(amount / 100.0);
    }

    public String getCreateTimeStr() {
        // A new formatter is made on each call, in the device's default time zone, so nothing is
        // shared between calls.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(createTime));
    }
}
