// Stand-in for ExoPlayer 2.0-2.5's TrackSelectionArray (com.google.android.exoplayer2.trackselection):
// the tracks chosen to play. The app's listeners only receive it.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
