/*
 * Pairs a company name, nsrmc, with its nsrsbh; both are strings kept exactly as received.
 */
package com.lannotor.eyed.home.mine.entity;

/** A company found by name for a wash invoice: name and tax number. */
public class WashCompany {
    private String nsrmc;
    private String nsrsbh;

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }
}
