// Stand-in for ExoPlayer 2.0-2.5's TrackGroupArray (com.google.android.exoplayer2.source): the tracks a
// source offers. The app's listeners only receive it.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
