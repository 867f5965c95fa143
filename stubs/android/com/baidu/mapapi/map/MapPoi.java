// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a place of the base map. The
// stand-in map draws no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
