// Stands in for the player kinds of vivo's ExoPlayer build (an AAR): the cover player names the EXO kind.
package com.vivo.google.android.exoplayer3.extend;

public class VideoConstant {
    public enum PlayerType {
        EXO
    }
}
