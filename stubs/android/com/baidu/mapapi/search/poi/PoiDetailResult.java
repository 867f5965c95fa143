// Stand-in for the Baidu map SDK's PoiDetailResult (com.baidu.mapapi.search.poi). The stand-in search
// makes no detail lookups.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    String name;
    String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
