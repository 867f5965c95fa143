package com.lannotor.eyed.home.mine.entity;

/**
 * 关注的一个用户（关注用户列表的一格）。
 */
public class FocusUserData extends RowData {
}
