/*
 * Holds one shared, mutable list of picked picture files that any screen in the process can read
 * or change.
 */
package com.lannotor.eyed.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures picked for a new community's cover, handed from the picker to the create screen.
 */
public class Bimp {

    /**
     * Static and never cleared here, so its files stay until a caller removes them.
     */
    public static List<File> listFile = new ArrayList<>();
}
