package com.lannotor.eyed.home.mine.utils;

/**
 * 杂项工具。
 */
public class OtherUtils {

    /**
     * 内容管理里一条内容的状态文字：1 待审核，2 已发布，3 未通过，4 已撤回，5 已删除。
     */
    public static String getTextfromStatus(String status) {
        if ("1".equals(status)) {
            return "待审核";
        } else if ("2".equals(status)) {
            return "已发布";
        } else if ("3".equals(status)) {
            return "未通过";
        } else if ("4".equals(status)) {
            return "已撤回";
        } else if ("5".equals(status)) {
            return "已删除";
        }
        return "";
    }
}
