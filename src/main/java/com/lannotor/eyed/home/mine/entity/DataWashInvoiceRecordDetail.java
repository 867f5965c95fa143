package com.lannotor.eyed.home.mine.entity;

/** The car-wash partner's reply with an invoice's detail. */
public class DataWashInvoiceRecordDetail extends WashResult<WashCarInvoiceRecordDetail> {
}
