package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The car-wash partner's reply with the orders that can go on an invoice. */
public class DataWashInvoice extends WashResult<List<WashInvoice>> {
}
