/*
 * Maps bracketed face tokens to drawable resource ids. EMOTIONS is filled once by the static
 * block, and OTHER_MAP starts empty until setOtherFace replaces it. getImgByName checks EMOTIONS
 * first, then OTHER_MAP, and returns -1 when neither has the token. getFaceMap gives type 1 as the
 * EMOTIONS entries sorted by resource id, and null for any other type. Both maps are public,
 * mutable static state shared by every caller.
 */
package com.lannotor.eyed.home.message.face.utils;

import com.lannotor.eyed.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 描述: 表情工具类
 */
public class FaceUtils {

    /**
     * The only type value getFaceMap recognizes; it selects the built-in EMOTIONS table.
     */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    /**
     * Starts empty, so until setOtherFace runs, any token not in EMOTIONS resolves to -1.
     * setOtherFace swaps in a whole new map rather than merging entries.
     */
    public static TreeMap<String, Integer> OTHER_MAP = new TreeMap<>();

    /**
     * A TreeMap iterates in string order of its keys, not in the order of the put calls below;
     * getFaceMap re-sorts by value for that reason.
     */
    public static TreeMap<String, Integer> EMOTIONS = new TreeMap<>();

    static {

        // Entry i here uses drawable f_static_i, 107 entries from 000 to 106. A repeated key would
        // overwrite the earlier put, and that drawable could then no longer be found by name.
        EMOTIONS.put("[呲牙]", R.drawable.f_static_000);
        EMOTIONS.put("[调皮]", R.drawable.f_static_001);
        EMOTIONS.put("[流汗]", R.drawable.f_static_002);
        EMOTIONS.put("[偷笑]", R.drawable.f_static_003);
        EMOTIONS.put("[再见]", R.drawable.f_static_004);
        EMOTIONS.put("[敲打]", R.drawable.f_static_005);
        EMOTIONS.put("[擦汗]", R.drawable.f_static_006);
        EMOTIONS.put("[猪头]", R.drawable.f_static_007);
        EMOTIONS.put("[刀]", R.drawable.f_static_008);
        EMOTIONS.put("[流泪]", R.drawable.f_static_009);
        EMOTIONS.put("[大哭]", R.drawable.f_static_010);
        EMOTIONS.put("[嘘]", R.drawable.f_static_011);
        EMOTIONS.put("[酷]", R.drawable.f_static_012);
        EMOTIONS.put("[抓狂]", R.drawable.f_static_013);
        EMOTIONS.put("[委屈]", R.drawable.f_static_014);
        EMOTIONS.put("[便便]", R.drawable.f_static_015);
        EMOTIONS.put("[炸弹]", R.drawable.f_static_016);
        EMOTIONS.put("[菜刀]", R.drawable.f_static_017);
        EMOTIONS.put("[可爱]", R.drawable.f_static_018);
        EMOTIONS.put("[色]", R.drawable.f_static_019);
        EMOTIONS.put("[害羞]", R.drawable.f_static_020);
        EMOTIONS.put("[得意]", R.drawable.f_static_021);
        EMOTIONS.put("[吐]", R.drawable.f_static_022);
        EMOTIONS.put("[微笑]", R.drawable.f_static_023);
        EMOTIONS.put("[发怒]", R.drawable.f_static_024);
        EMOTIONS.put("[尴尬]", R.drawable.f_static_025);
        EMOTIONS.put("[惊恐]", R.drawable.f_static_026);
        EMOTIONS.put("[冷汗]", R.drawable.f_static_027);
        EMOTIONS.put("[爱心]", R.drawable.f_static_028);
        EMOTIONS.put("[示爱]", R.drawable.f_static_029);
        EMOTIONS.put("[白眼]", R.drawable.f_static_030);
        EMOTIONS.put("[傲慢]", R.drawable.f_static_031);
        EMOTIONS.put("[难过]", R.drawable.f_static_032);
        EMOTIONS.put("[惊讶]", R.drawable.f_static_033);
        EMOTIONS.put("[疑问]", R.drawable.f_static_034);
        EMOTIONS.put("[睡]", R.drawable.f_static_035);
        EMOTIONS.put("[亲亲]", R.drawable.f_static_036);
        EMOTIONS.put("[憨笑]", R.drawable.f_static_037);
        EMOTIONS.put("[吓]", R.drawable.f_static_038);
        EMOTIONS.put("[衰]", R.drawable.f_static_039);
        EMOTIONS.put("[撇嘴]", R.drawable.f_static_040);
        EMOTIONS.put("[阴险]", R.drawable.f_static_041);
        EMOTIONS.put("[奋斗]", R.drawable.f_static_042);
        EMOTIONS.put("[发呆]", R.drawable.f_static_043);
        EMOTIONS.put("[右哼哼]", R.drawable.f_static_044);
        EMOTIONS.put("[拥抱]", R.drawable.f_static_045);
        EMOTIONS.put("[坏笑]", R.drawable.f_static_046);
        EMOTIONS.put("[闭嘴]", R.drawable.f_static_047);
        EMOTIONS.put("[鄙视]", R.drawable.f_static_048);
        EMOTIONS.put("[晕]", R.drawable.f_static_049);
        EMOTIONS.put("[大兵]", R.drawable.f_static_050);
        EMOTIONS.put("[可怜]", R.drawable.f_static_051);
        EMOTIONS.put("[饥饿]", R.drawable.f_static_052);
        EMOTIONS.put("[困]", R.drawable.f_static_053);
        EMOTIONS.put("[咒骂]", R.drawable.f_static_054);
        EMOTIONS.put("[折磨]", R.drawable.f_static_055);
        EMOTIONS.put("[抠鼻]", R.drawable.f_static_056);
        EMOTIONS.put("[鼓掌]", R.drawable.f_static_057);
        EMOTIONS.put("[糗大了]", R.drawable.f_static_058);
        EMOTIONS.put("[左哼哼]", R.drawable.f_static_059);
        EMOTIONS.put("[哈欠]", R.drawable.f_static_060);
        EMOTIONS.put("[快哭了]", R.drawable.f_static_061);
        EMOTIONS.put("[强]", R.drawable.f_static_062);
        EMOTIONS.put("[弱]", R.drawable.f_static_063);
        EMOTIONS.put("[握手]", R.drawable.f_static_064);
        EMOTIONS.put("[胜利]", R.drawable.f_static_065);
        EMOTIONS.put("[抱拳]", R.drawable.f_static_066);
        EMOTIONS.put("[勾引]", R.drawable.f_static_067);
        EMOTIONS.put("[OK]", R.drawable.f_static_068);
        EMOTIONS.put("[爱你]", R.drawable.f_static_069);
        EMOTIONS.put("[拳头]", R.drawable.f_static_070);
        EMOTIONS.put("[差劲]", R.drawable.f_static_071);
        EMOTIONS.put("[NO]", R.drawable.f_static_072);
        EMOTIONS.put("[玫瑰]", R.drawable.f_static_073);
        EMOTIONS.put("[凋谢]", R.drawable.f_static_074);
        EMOTIONS.put("[饭]", R.drawable.f_static_075);
        EMOTIONS.put("[蛋糕]", R.drawable.f_static_076);
        EMOTIONS.put("[西瓜]", R.drawable.f_static_077);
        EMOTIONS.put("[啤酒]", R.drawable.f_static_078);
        EMOTIONS.put("[飘虫]", R.drawable.f_static_079);
        EMOTIONS.put("[咖啡]", R.drawable.f_static_080);
        EMOTIONS.put("[钱]", R.drawable.f_static_081);
        EMOTIONS.put("[月亮]", R.drawable.f_static_082);
        EMOTIONS.put("[美女]", R.drawable.f_static_083);
        EMOTIONS.put("[骷髅]", R.drawable.f_static_084);
        EMOTIONS.put("[心碎]", R.drawable.f_static_085);
        EMOTIONS.put("[太阳]", R.drawable.f_static_086);
        EMOTIONS.put("[礼物]", R.drawable.f_static_087);
        EMOTIONS.put("[足球]", R.drawable.f_static_088);
        EMOTIONS.put("[乒乓球]", R.drawable.f_static_089);
        EMOTIONS.put("[篮球]", R.drawable.f_static_090);
        EMOTIONS.put("[闪电]", R.drawable.f_static_091);
        EMOTIONS.put("[发抖]", R.drawable.f_static_092);
        EMOTIONS.put("[爱情]", R.drawable.f_static_093);
        EMOTIONS.put("[飞吻]", R.drawable.f_static_094);
        EMOTIONS.put("[跳跳]", R.drawable.f_static_095);
        EMOTIONS.put("[怄火]", R.drawable.f_static_096);
        EMOTIONS.put("[转圈]", R.drawable.f_static_097);
        EMOTIONS.put("[磕头]", R.drawable.f_static_098);
        EMOTIONS.put("[回头]", R.drawable.f_static_099);
        EMOTIONS.put("[跳绳]", R.drawable.f_static_100);
        EMOTIONS.put("[激动]", R.drawable.f_static_101);
        EMOTIONS.put("[街舞]", R.drawable.f_static_102);
        EMOTIONS.put("[献吻]", R.drawable.f_static_103);
        EMOTIONS.put("[左太极]", R.drawable.f_static_104);
        EMOTIONS.put("[右太极]", R.drawable.f_static_105);
        EMOTIONS.put("[挥手]", R.drawable.f_static_106);

    }

    /**
     * get drawable id by face name, -1 if unknown
     */
    public static int getImgByName(String faceName) {
        // TreeMap with natural ordering throws NullPointerException for a null key, so faceName
        // must not be null. EMOTIONS is checked first, so a token present in both maps resolves to
        // the built-in drawable.
        Integer integer = EMOTIONS.get(faceName);

        if (integer == null) {
            // Reached only for tokens missing from EMOTIONS. This needs OTHER_MAP to be non-null,
            // so setOtherFace should not be given null.
            integer = OTHER_MAP.get(faceName);
        }
        // Unboxes the id or falls back to -1. For example, "[微笑]" yields the id of f_static_023,
        // while an unknown token such as "[abc]" yields -1.
        return integer == null ? -1 : integer;
    }

    /**
     * get face entries of the given type, sorted by drawable id
     */
    public static List<Map.Entry<String, Integer>> getFaceMap(int faceType) {

        // Any faceType other than 1 skips the switch and returns null, so callers must check the
        // result for null.
        switch (faceType) {
            case EMOTION_CLASSIC_TYPE:
                // Builds a new sorted list on every call; EMOTIONS itself keeps its key order.
                return sortMapWithValue(EMOTIONS);
        }

        return null;
    }

    /**
     * Copies the entry set into an ArrayList so the sort reorders only the list, never the map.
     * For example, {a=5, b=2} becomes [b=2, a=5]. An empty map gives an empty list.
     * Collections.sort is stable, so entries with equal values keep their key order.
     */
    public static List<Map.Entry<String, Integer>> sortMapWithValue(TreeMap<String, Integer> map) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(
                map.entrySet());

        // sort list based on comparator
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                // Integer.compareTo avoids the overflow that subtracting two ids could cause. A
                // null value in the map would throw NullPointerException here.
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        return list;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show up in
     * getImgByName lookups.
     */
    public static void setOtherFace(TreeMap<String, Integer> treeMap) {
        OTHER_MAP = treeMap;
    }
}
