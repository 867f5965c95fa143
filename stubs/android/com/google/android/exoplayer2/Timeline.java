// Stand-in for ExoPlayer 2.0-2.5's Timeline (com.google.android.exoplayer2): what a player plays. The
// app's listeners only receive it.
package com.google.android.exoplayer2;

public class Timeline {
}
