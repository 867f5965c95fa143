package com.lannotor.eyed.home.home.entity;

/**
 * The reply shape of the older dynamics tab, which parses its JSON by hand and keeps none.
 */
public class GroupDynamicDataOld {

}
