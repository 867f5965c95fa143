/*
 * Fixes the partner reply's generic type to Pdf, a holder of a single url string.
 */
package com.lannotor.eyed.home.mine.entity;

/** The car-wash partner's reply with the address of an invoice's PDF. */
public class DataWashInvoicePdf extends WashResult<DataWashInvoicePdf.Pdf> {

    public static class Pdf {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
