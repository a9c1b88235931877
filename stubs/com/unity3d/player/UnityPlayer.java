// Stands in for com.unity3d.player.UnityPlayer, the Unity engine's player view (unity-classes.jar).
// No engine runs here: like the real player, it fills its parent with the game's surface, which is
// a plain coloured view; it accepts the lifecycle calls the host passes on.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(34, 68, 102));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return this;
    }

    /**
     * Empty here, as are pause, destroy and windowFocusChanged; Unity's player drives its engine
     * from these.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
