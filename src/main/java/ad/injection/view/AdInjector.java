/*
 * Places a plain colored banner in the current Activity's view tree, once per process. setup
 * records the margin, checks which of three marker class names can be loaded, and posts injectAd
 * to the main thread. injectAdIntoContent then queues a scan of android.R.id.content on that
 * view's own queue. scanViewTree walks the tree depth first and hands the first matching container
 * to a GroupCallback, whose handler calls attachAdView; that chains to placeAdView and
 * addViewToParent, which set a bottom margin and add the banner to the container's parent. The
 * static flags hold the shared state: initialized stops repeat setup, and adInjected stops every
 * later scan.
 */
package ad.injection.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.crypto.StringDecoder;
import stringcodec.runtime.core.decoder.impl.StringDecrypter;
import app.config.parse.PromoManager;
import app.lifecycle.bootstrap.SdkManager;
import analytics.model.Logger;
import app.cdkey.dialog.GameManager;

/**
 * Handles injecting an ad banner into the active Activity.
 *
 * Strategy:
 * 1. Find the root content view (android.R.id.content).
 * 2. Walk the view tree looking for the known "group" or "child" class markers.
 * 3. Give the target a bottom margin and fill it with a colored banner view.
 */
public class AdInjector {

    /**
     * Bound to the main looper, so a Runnable posted from any thread runs where views may be
     * touched.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Cached class existence flags
    public static boolean hasGroupClass  = false;
    public static boolean hasViewClass   = false;
    public static boolean hasParentClass = false;
    /**
     * Set just before the callback fires and never cleared, so after the first match every
     * scanViewTree call in this process returns at once, including calls for the remaining
     * siblings in an ongoing loop.
     */
    public static boolean adInjected     = false;
    /**
     * Set only by setup, and only after the activity check passes, so a call that meets a null
     * activity leaves it false and a later call can still run.
     */
    public static boolean initialized    = false;
    /**
     * Kept in dp and converted to pixels in placeAdView; it sets both the target's bottom margin
     * and the banner height.
     */
    public static int     bottomMarginDp = 0;

    static {
        StringDecoder.decode(new byte[]{},99);
        StringDecrypter.decrypt2(new byte[]{},150);
        StringDecrypter.decrypt2(new byte[]{},163);
        StringDecrypter.decrypt2(new byte[]{},15);
        StringDecoder.decode(new byte[]{},136);
    }

    /**
     * Receives the container chosen by the scan; isTop is true when a matching ViewGroup itself
     * was found and false when the parent of a matching leaf view is passed.
     */
    public interface GroupCallback {
        void onGroupResult(ViewGroup group, boolean isTop);
    }

    /**
     * Initialize with a bottom margin value, using the current activity.
     */
    public static void initWithMargin(int marginDp) {
        // A second call after a successful setup is ignored, even with a different margin.
        if (initialized) return;
        Activity activity = SdkManager.getInstance().getActivity();
        setup(activity, marginDp);
    }


    // ─── Core injection ───────────────────────────────────────────────────

    public static void setup(final Activity activity, int marginDp) {
        // Without resources the dp conversion in placeAdView could not run, so the code stops
        // before it changes any state.
        if (activity == null || activity.getResources() == null) {
            Logger.logDebugTraced(
                StringDecoder.decode(new byte[]{},184),
                StringDecrypter.decrypt2(new byte[]{},121)
            );
            return;
        }
        initialized = true;
        bottomMarginDp = marginDp;


        // Pre-check what class markers exist in this process
        hasGroupClass  = classExists(StringDecrypter.decrypt2(new byte[]{},198));
        // These checks run once per setup, and the scan relies on them. A false flag skips its
        // name comparison, even if a view of that exact class appears later. Class.forName also
        // runs the static initializers of any class it finds.
        hasViewClass   = classExists(StringDecoder.decode(new byte[]{},160));
        hasParentClass = classExists(StringDecoder.decode(new byte[]{},66));

        Logger.logDebugTraced(
            StringDecrypter.decrypt2(new byte[]{},54),
            StringDecrypter.decrypt2(new byte[]{},206) + hasGroupClass +
            StringDecoder.decode(new byte[]{},145) + hasViewClass +
            StringDecrypter.decrypt2(new byte[]{},177) + hasParentClass
        );

        // Continue on the main thread
        mainHandler.post(new Runnable() {
            @Override public void run() {
                // Runs on the main thread whichever thread called setup.
                injectAd(activity);
            }
        });
    }

    public static void injectAd(Activity activity) {
        // Direct content injection
        injectAdIntoContent(activity);
    }

    /**
     * Find the android.R.id.content view and walk the tree to attach an ad banner.
     */
    public static void injectAdIntoContent(final Activity activity) {
        // The content frame that holds the layout the Activity set; any search starts at this
        // view.
        final View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},241),
                StringDecoder.decode(new byte[]{},214)
            );
            return;
        }

        Logger.logDebugTraced(
            StringDecoder.decode(new byte[]{},193),
            StringDecoder.decode(new byte[]{},99) + String.valueOf(contentView.getClass())
        );
        // Runs the scan later on the view's message queue, after work already queued there, such
        // as a pending layout, rather than during the current call.
        contentView.post(new Runnable() {
            @Override public void run() {
                findAdTargets(contentView, new GroupCallback() {
                    @Override public void onGroupResult(ViewGroup group, boolean isTop) {
                        // A null group can arrive when the matched leaf view's parent is null;
                        // nothing is attached then, but adInjected is already true, so no retry
                        // happens.
                        if (group == null) return;
                        Logger.logDebugTraced(
                            StringDecrypter.decrypt2(new byte[]{},19),
                            StringDecoder.decode(new byte[]{},134) + String.valueOf(group.getClass())
                        );
                        boolean success = attachAdView(group, activity);
                        Logger.logDebugTraced(
                            StringDecoder.decode(new byte[]{},108),
                            StringDecoder.decode(new byte[]{},122) + success
                        );
                        // openAd is called only after addViewToParent has really added the banner.
                        if (success) {
                            GameManager.getInstance().openAd(StringDecrypter.decrypt2(new byte[]{},87));
                        }
                    }
                });
            }
        });
    }

    /**
     * Walk the view hierarchy of the given view, looking for injection targets.
     * Result is delivered via the callback.
     */
    public static void findAdTargets(final View view, final GroupCallback callback) {
        scanViewTree(view, callback);
    }

    /**
     * Recursively scan a view tree.
     * Checks for known container class names to identify injection points.
     */
    public static void scanViewTree(View view, GroupCallback callback) {
        if (view == null) {
            Logger.logDebugTraced(
                StringDecoder.decode(new byte[]{},179),
                StringDecoder.decode(new byte[]{},182)
            );
            return;
        }
        // This check is what ends the recursion early: once a match sets the flag, the deeper
        // frames and the remaining loop iterations all return here.
        if (adInjected) return;

        Logger.logDebugTraced(
            StringDecrypter.decrypt2(new byte[]{},113),
            StringDecoder.decode(new byte[]{},46) + adInjected
        );
        // Only containers are matched by their own class name; leaf views are matched by type and
        // then resolved to their parent.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            String className = vg.getClass().getName();

            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},214),
                StringDecrypter.decrypt2(new byte[]{},209) + className + StringDecrypter.decrypt2(new byte[]{},164) + childCount
            );

            // Check if this group matches a known "group" marker
            if (hasGroupClass && StringDecrypter.decrypt2(new byte[]{},161).equals(className)) {
                // A matching group stops the descent here, so none of its children are scanned.
                Logger.logDebugTraced(
                    StringDecrypter.decrypt2(new byte[]{},74),
                    StringDecoder.decode(new byte[]{},18)
                );
                adInjected = true;
                callback.onGroupResult(vg, true);
                return;
            }

            // Recurse children
            for (int i = 0; i < childCount; i++) {
                // Depth first in child index order, so the first match in that order wins and the
                // rest of the tree is skipped.
                scanViewTree(vg.getChildAt(i), callback);
            }
        } else {
            String typeName = view.getClass().getName();
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},86),
                StringDecoder.decode(new byte[]{},184) + typeName
            );
            // When hasViewClass is true the parent-marker comparison is never tried, even if this
            // view's type does not match; the two leaf rules are alternatives, not a sequence.
            if (hasViewClass) {
                if (StringDecrypter.decrypt2(new byte[]{},29).equals(typeName)) {
                    Logger.logDebugTraced(
                        StringDecrypter.decrypt2(new byte[]{},88),
                        StringDecoder.decode(new byte[]{},153)
                    );
                    adInjected = true;
                    // The leaf view's parent is passed instead of the leaf view, so the margin and
                    // banner go one level above the matched view.
                    callback.onGroupResult((ViewGroup) view.getParent(), false);
                }
            } else if (hasParentClass && StringDecoder.decode(new byte[]{},202).equals(typeName)) {
                Logger.logDebugTraced(
                    StringDecoder.decode(new byte[]{},204),
                    StringDecoder.decode(new byte[]{},151)
                );
                adInjected = true;
                callback.onGroupResult((ViewGroup) view.getParent(), false);
            }
        }
    }

    /**
     * Give the target a bottom margin and attach the ad banner to the target's parent.
     *
     * @param target  the view whose parent receives the banner
     * @param activity current activity (for context)
     * @return true if successfully injected
     */
    public static boolean attachAdView(View target, Activity activity) {
        // The target here is the container from the scan; the banner ends up in that container's
        // parent, next to it.
        return placeAdView(target, activity);
    }

    /**
     * Place the ad banner into the target view's parent group.
     */
    public static boolean placeAdView(View target, Activity activity) {
        if (target == null) {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},227),
                StringDecrypter.decrypt2(new byte[]{},145)
            );
            return false;
        }

        // Convert dp margin to px
        int marginPx = dpToPx(activity, bottomMarginDp);
        Logger.logDebugTraced(
            StringDecoder.decode(new byte[]{},129),
            StringDecrypter.decrypt2(new byte[]{},23) + marginPx
        );

        // Apply bottom margin
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        // The margin frees space below the target, and the banner, made just as tall, is placed at
        // the bottom of the parent to fill that space.
        params.bottomMargin = marginPx;
        target.setLayoutParams(params);
        target.invalidate();

        // Create a plain colored banner view sized to the margin
        TextView adBanner = createBannerView(activity, target.getWidth(), marginPx);

        // Get the parent to add the banner to
        ViewParent parent = target.getParent();
        return addViewToParent(parent, adBanner);
    }

    /**
     * Add the constructed ad banner view to the parent using the appropriate layout params.
     */
    public static boolean addViewToParent(ViewParent parent, TextView adBanner) {
        if (parent == null) {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},58),
                StringDecrypter.decrypt2(new byte[]{},250)
            );
            return false;
        }

        StringDecoder.decode(new byte[]{},125);

        ViewGroup.LayoutParams lp = null;
        String parentClass = parent.getClass().getName();

        // An exact class-name match is tested before the instanceof checks, so that class gets
        // FrameLayout params with bottom gravity whatever its superclass.
        if (StringDecrypter.decrypt2(new byte[]{},214).equals(parentClass)) {
            Logger.logDebugTraced(
                StringDecoder.decode(new byte[]{},207),
                StringDecoder.decode(new byte[]{},80)
            );
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp = flp;
        } else if (parent instanceof FrameLayout) {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},53),
                StringDecoder.decode(new byte[]{},25)
            );
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp = flp;
        } else if (parent instanceof ConstraintLayout) {
            Logger.logDebugTraced(
                StringDecoder.decode(new byte[]{},245),
                StringDecoder.decode(new byte[]{},133)
            );
            ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the bottom edge is constrained, which pins the banner to the parent's bottom.
            clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp = clp;
        } else if (parent instanceof LinearLayout) {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},9),
                StringDecrypter.decrypt2(new byte[]{},143)
            );
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In a LinearLayout the banner is appended after the existing children, and gravity
            // only aligns it across the layout's orientation.
            llp.gravity = Gravity.BOTTOM;
            lp = llp;
        } else {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},13),
                StringDecoder.decode(new byte[]{},102)
            );
        }

        // A parent type with no branch above leaves lp null, and the banner is not added.
        if (lp == null) {
            Logger.logDebugTraced(
                StringDecrypter.decrypt2(new byte[]{},207),
                StringDecrypter.decrypt2(new byte[]{},12)
            );
            return false;
        }

        // A ViewParent need not be a ViewGroup; the view root above the top-level view is one such
        // case, and addView cannot be called on it.
        if (parent instanceof ViewGroup) {
            Logger.logDebugTraced(
                StringDecoder.decode(new byte[]{},229),
                StringDecoder.decode(new byte[]{},151)
            );
            ((ViewGroup) parent).addView(adBanner, lp);
            return true;
        }

        Logger.logDebugTraced(
            StringDecoder.decode(new byte[]{},7),
            StringDecrypter.decrypt2(new byte[]{},174)
        );
        return false;
    }


    @NonNull
    public static TextView createBannerView(Activity activity, int width, int height) {
        // Read the background color (hex) from the config store
        String hexColor = PromoManager.getInstance().getMapValue(StringDecoder.decode(new byte[]{},101));
        // Used when the config value is empty or fails to parse.
        int bgColor = 0xFFE6E4E4; // default light grey
        if (!TextUtils.isEmpty(hexColor)) {

            // The value is parsed as plain hex digits and cast to an int ARGB color, so "FF336699"
            // gives an opaque color. A six-digit value such as "336699" has an alpha of 0 and
            // draws transparent. A leading "#" makes the parse fail, and the grey stays.
            try { bgColor = (int) Long.parseLong(hexColor, 16); } catch (Exception ignored) {}
        }
        // A TextView with no text is used as a solid block of the given pixel size.
        TextView view = new TextView(activity);
        view.setBackgroundColor(bgColor);
        view.setWidth(width);
        view.setHeight(height);
        return view;
    }

    // ─── Utility ─────────────────────────────────────────────────────────

    public static boolean classExists(String className) {
        try {
            // Only ClassNotFoundException is caught and mapped to false; any other failure during
            // lookup or class initialization passes to the caller.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{},27), StringDecoder.decode(new byte[]{},96) + e);
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values; for
        // example 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int)(dp * density + 0.5f);
    }
}
