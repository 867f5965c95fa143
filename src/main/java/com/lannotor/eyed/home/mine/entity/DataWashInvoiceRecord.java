package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The car-wash partner's reply with the issued invoices. */
public class DataWashInvoiceRecord extends WashResult<List<WashCarInvoiceRecord>> {
}
