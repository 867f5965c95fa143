// Stand-in for the camera library's ErrorListener (com.cjt2325.cameralibrary.listener): the camera or
// the microphone failed.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
