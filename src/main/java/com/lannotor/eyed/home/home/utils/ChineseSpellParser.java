/*
 * Turns text into toneless lowercase pinyin so that names can be sorted A-Z. One shared instance
 * holds a fixed output format, and getSelling walks the text one char at a time, replacing each
 * Chinese character with its first reading and copying every other char unchanged.
 */
package com.lannotor.eyed.home.home.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用于按首字母 A-Z 排序）
 */
public class ChineseSpellParser {
    /**
     * Created lazily on first use; getInstance is synchronized, so concurrent first calls still
     * build only one instance.
     */
    private static ChineseSpellParser instance;
    /**
     * Configured once in the constructor and only read afterwards by getSelling.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private ChineseSpellParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Readings with ü are written with v, so results use only plain letters and sort as
        // ordinary text.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized ChineseSpellParser getInstance() {
        if (instance == null) {
            instance = new ChineseSpellParser();
        }
        return instance;
    }

    /**
     * 返回文字的拼音，汉字取第一个读音，其他字符原样保留
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // Null text yields an empty string rather than an exception.
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                // The library returns null for chars that have no reading, such as Latin letters,
                // digits and punctuation, so those reach the else branch and are kept as they are.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Only the first reading is taken and syllables are joined without separators:
            // characters read zhang and san give "zhangsan", and "A1" stays "A1".
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
