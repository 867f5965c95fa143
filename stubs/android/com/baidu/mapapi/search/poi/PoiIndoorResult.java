// Stand-in for the Baidu map SDK's PoiIndoorResult (com.baidu.mapapi.search.poi). The stand-in search
// makes no indoor lookups.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
