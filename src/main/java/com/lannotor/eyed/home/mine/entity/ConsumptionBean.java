/*
 * Models the wallet's bill reply: the shared result wrapper plus a list of bills, each a
 * Parcelable record of seven strings. Fee and time stay as text, so the screen that shows them
 * must parse them, and a malformed value fails there, not here. A bill can be put into a Parcel to
 * hand it to another component. Its Parcel constructor and writeToParcel must keep the seven
 * fields in one order.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The wallet's bill list (v3/wallet/getUsersPayOrderInfo): status "1" recharge, "2" parking,
 * "3" wash; totalFee in cents; createTime in milliseconds; type the way it was paid.
 */
public class ConsumptionBean extends CommenResult {
    /**
     * Nothing here initialises it, so it stays null unless the reply fills it; check for null
     * before looping.
     */
    private List<consumption> result;

    public List<consumption> getResult() {
        return result;
    }

    /** One bill. */
    public static class consumption implements Parcelable {
        /**
         * Epoch milliseconds as text; parse it to a long before building a date from it.
         */
        private String createTime;
        private String status;
        /**
         * Cents as text: "1250" becomes 12.50 once parsed and divided by 100.
         */
        private String totalFee;
        private String remark;
        private String outTradeNo;
        private String type;
        private String typeString;

        public consumption() {
        }

        protected consumption(Parcel in) {
            // Must mirror writeToParcel field for field. A field added to one but not the other
            // shifts every later read onto the wrong field.
            createTime = (String) in.readValue(null);
            status = (String) in.readValue(null);
            totalFee = (String) in.readValue(null);
            remark = (String) in.readValue(null);
            outTradeNo = (String) in.readValue(null);
            type = (String) in.readValue(null);
            typeString = (String) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(createTime);
            dest.writeValue(status);
            dest.writeValue(totalFee);
            dest.writeValue(remark);
            dest.writeValue(outTradeNo);
            dest.writeValue(type);
            dest.writeValue(typeString);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<consumption> CREATOR = new Creator<consumption>() {
            @Override
            public consumption createFromParcel(Parcel in) {
                return new consumption(in);
            }

            @Override
            public consumption[] newArray(int size) {
                return new consumption[size];
            }
        };

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeString() {
            return typeString;
        }

        public void setTypeString(String typeString) {
            this.typeString = typeString;
        }
    }
}
