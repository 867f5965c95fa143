package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The car-wash partner's reply with the wash records. */
public class DataWashRecord extends WashResult<List<WashCarRecord>> {
}
