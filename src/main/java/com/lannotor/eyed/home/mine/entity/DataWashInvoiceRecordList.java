package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The car-wash partner's reply with the orders on an invoice. */
public class DataWashInvoiceRecordList extends WashResult<List<WashCarInvoiceRecordList>> {
}
