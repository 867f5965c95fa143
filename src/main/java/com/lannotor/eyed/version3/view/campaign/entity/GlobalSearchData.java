/*
 * Global search response. Its result groups hits into four lists, all of the shared
 * GlobalSearchConvertData shape, plus a type string.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.util.ArrayList;

public class GlobalSearchData extends CommenResult {

    public GlobalSearchBean result;

    public class GlobalSearchBean {

        public ArrayList<GlobalSearchConvertData> contents;//动态
        public ArrayList<GlobalSearchConvertData> activitys;//项目
        public ArrayList<GlobalSearchConvertData> groups;//组织
        public ArrayList<GlobalSearchConvertData> timeflow;//帮助帖
        public String type;

    }
}
