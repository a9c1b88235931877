package ad.adapter.base;

import android.app.Activity;
import android.view.View;

/**
 * The container the game gives an ad to show in.
 */
public interface AdHost {

    /**
     * Puts an ad's view into the container named by the slot.
     */
    void addADView(View view, String slot);

    Activity getActivity();
}
