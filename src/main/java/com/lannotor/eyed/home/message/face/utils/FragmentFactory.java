/*
 * Hands out one shared factory, created on first use, whose getFragment builds a new face page on
 * each call; pages are never cached here.
 */
package com.lannotor.eyed.home.message.face.utils;

import android.support.v4.app.Fragment;

import com.lannotor.eyed.home.message.face.fragment.FaceTemplatesFragment;

/**
 * Makes the page of the face panel for a face type (FaceUtils.EMOTION_CLASSIC_TYPE).
 */
public class FragmentFactory {

    private static FragmentFactory factory;

    /**
     * synchronized so that two threads calling first cannot create two factories.
     */
    public static synchronized FragmentFactory getSingleFactoryInstance() {
        if (factory == null) {
            factory = new FragmentFactory();
        }
        return factory;
    }

    public Fragment getFragment(int faceType) {
        return FaceTemplatesFragment.newInstance(faceType);
    }
}
