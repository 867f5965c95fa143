/*
 * Describes a map point by its position and the marker image drawn for it, so points can be placed
 * and grouped.
 */
package com.lannotor.eyed.version3.view.campaign.utils.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * A point that can be put on the map and grouped with its neighbours: where it is and how it looks.
 */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
