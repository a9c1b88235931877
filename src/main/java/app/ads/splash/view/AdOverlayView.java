package app.ads.splash.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import app.util.toast.ViewUtil;
import sdk.ad.adapter.nativead.view.CloseListener;
import sdk.ad.adapter.nativead.view.NativeAdCallback;
import sdk.ads.core.nativead.AdController;
import sdk.ads.core.nativead.NativeAdContent;

/**
 * The ads of a group shown together over the screen: one card per ad of the group side by side
 * on a dimmed backdrop. Closing one card closes the whole overlay.
 */
public class AdOverlayView extends FrameLayout implements NativeAdCallback {

    public final String groupId;
    public final LinearLayout row;
    public final List<PromoCardView> cards = new ArrayList<>();
    public CloseListener closeListener;

    public AdOverlayView(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
        // #99000000 is black with alpha 0x99, roughly 60 percent opaque.
        setBackgroundColor(Color.parseColor("#99000000"));
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Cards are built here, before any load; a group with no native controller leaves the row
        // empty, but the overlay still attaches on load.
        for (AdInfo adInfo : AdManager.getInstance().getAdInfos(groupId)) {
            AdController controller = AdManager.getInstance().getAdController(adInfo);
            if (controller instanceof NativeAdContent) {
                PromoCardView card = new PromoCardView(context, (NativeAdContent) controller);
                // Each card's close forwards to onExpose; onExpose clears this listener before
                // closing the card, so the card's own close cannot re-enter.
                card.setOnCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        onExpose();
                    }
                });
                cards.add(card);
            }
        }
    }

    @Override
    public void onAdLoaded(final AdHost host) {
        // Each card view is detached from any earlier parent and given weight 1 at zero width, so
        // the cards split the row equally (three cards take a third each). The activity still
        // comes from the real host.
        AdHost inRow = new AdHost() {
            @Override
            public void addADView(View view, String slot) {
                ViewUtil.removeFromParent(view);
                row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }

            @Override
            public Activity getActivity() {
                return host.getActivity();
            }
        };
        for (PromoCardView card : cards) {
            card.onAdLoaded(inRow);
        }
        // Attaches after the cards have filled the row.
        host.addADView(this, groupId);
    }

    @Override
    public void onClick() {
        for (PromoCardView card : cards) {
            card.onClick();
        }
    }

    @Override
    public void onExpose() {
        // The list is copied and cleared first, so a repeated onExpose finds no cards and closes
        // none twice.
        List<PromoCardView> open = new ArrayList<>(cards);
        cards.clear();
        for (PromoCardView card : open) {
            card.setOnCloseListener(null);
            card.onExpose();
        }
        ViewUtil.removeFromParent(this);
        if (closeListener != null) {
            // The listener is cleared before it is called, so it fires at most once.
            CloseListener listener = closeListener;
            closeListener = null;
            listener.onClose();
        }
    }

    @Override
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
