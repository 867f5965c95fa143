package com.lannotor.eyed.home.mine.entity;

/**
 * 一个粉丝。
 */
public class FenSiData extends RowData {
}
