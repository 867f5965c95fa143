/*
 * Holds one wash order as an invoice candidate: order fields like those of a wash record plus a
 * company code, an invoice amount and a selection flag, all stored exactly as given. The fields
 * have package access, so other code in the entity package can read or write them without the
 * accessors.
 */
package com.lannotor.eyed.home.mine.entity;

public class WashInvoice {

    String address; // 地址
    String companyCode;
    /**
     * invoiceAmount and mount are separate strings; nothing here keeps them equal or derives one
     * from the other.
     */
    String invoiceAmount;
    String method; // 支付方式
    String mount; // 价格
    String operTime; // 时间
    String orderId; // 订单号
    String plateNo; // 车牌号
    String statusPay; // 支付状态
    String statusRun; // 状态
    /**
     * Starts false and changes only through setSelect or direct field access; the class does not
     * count or limit how many items are selected.
     */
    boolean select = false;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getStatusPay() {
        return statusPay;
    }

    public void setStatusPay(String statusPay) {
        this.statusPay = statusPay;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatusRun() {
        return statusRun;
    }

    public void setStatusRun(String statusRun) {
        this.statusRun = statusRun;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
