package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The car-wash partner's reply with the companies found by name. */
public class DataWashCompany extends WashResult<List<WashCompany>> {
}
