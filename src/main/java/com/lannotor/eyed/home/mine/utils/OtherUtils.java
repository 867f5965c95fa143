/*
 * Static helpers: a lookup from status code to label, and the plate check, where getCarnumber
 * joins the boxes and isCarnum matches the result against CAR_NUMBER.
 */
package com.lannotor.eyed.home.mine.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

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
        // Unknown codes and null both get an empty label.
        return "";
    }

    /** A plate: a province character, a letter, then five letters or digits (six for a new-energy car). */
    private static final Pattern CAR_NUMBER = Pattern.compile("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$");

    /** The plate typed into the plate keyboard's boxes, one character a box. */
    public static String getCarnumber(EditText[] boxes) {
        StringBuilder plate = new StringBuilder();
        for (EditText box : boxes) {
            if (box != null) {
                // Null boxes are skipped and an empty box adds nothing, so a gap in the middle
                // only makes the joined text shorter.
                plate.append(box.getText().toString().trim());
            }
        }
        return plate.toString();
    }

    /** Whether the boxes hold a whole plate. */
    public static boolean isCarnum(EditText[] boxes) {
        // A match needs seven or eight characters in total: 京A12345 and 京AD12345 pass, while
        // 京a12345 (lower case) and 京A1234 (too short) fail.
        return CAR_NUMBER.matcher(getCarnumber(boxes)).matches();
    }
}
