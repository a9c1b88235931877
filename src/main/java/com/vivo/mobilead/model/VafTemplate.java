/*
 * Turns a template's JSON into a view. The constructor creates a VafContext, registers the SDK's
 * own component builders on its ViewManager, builds the tree at scale 1 and wraps the root in a
 * Container. Callers place getView() in their layout, reach the template's managers through
 * getVafContext(), and call release() when finished.
 */
package com.vivo.mobilead.model;

import android.content.Context;
import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.Container;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.lottie.interact.AdVideoView;
import com.vivo.mobilead.unified.base.lottie.interact.InteractVideoView;
import com.vivo.mobilead.unified.base.lottie.interact.LottieView;
import com.vivo.mobilead.unified.base.lottie.interact.NativeFrameImage;
import com.vivo.mobilead.unified.base.lottie.interact.NativeShapeView;
import com.vivo.mobilead.unified.base.lottie.interact.NativeTextView;
import com.vivo.mobilead.unified.base.lottie.interact.RatingView;

// An ad's template (VAF): the component tree built from the template's JSON, shown in a container view.
// The ad's own components are built under their class names.
public class VafTemplate {
    private final VafContext vafContext;
    private Container view;

    public VafTemplate(Context context, String json) {
        vafContext = new VafContext(context);
        // The builders must be registered before build() runs, so that the JSON can name these
        // components by the strings given here.
        ViewManager viewManager = vafContext.getViewManager();
        viewManager.registerBuilder("NativeShapeView", new NativeShapeView.NativeShapeBuilder());
        viewManager.registerBuilder("NativeFrameImage", new NativeFrameImage.NativeImageBuilder());
        viewManager.registerBuilder("NativeTextView", new NativeTextView.NativeTextBuilder());
        viewManager.registerBuilder("LottieView", new LottieView.Builder());
        viewManager.registerBuilder("InteractVideoView", new InteractVideoView.Builder());
        viewManager.registerBuilder("AdVideoView", new AdVideoView.Builder());
        viewManager.registerBuilder("RatingView", new RatingView.Builder());
        // When build returns null, no container is made and view stays null, so getView() returns
        // null and callers have to check for it.
        ViewBase root = viewManager.build(json, 1f);
        if (root != null) {
            view = new Container(context);
            view.setVirtualView(root);
        }
    }

    public View getView() {
        return view;
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    // the template is done with: no more events reach its processors
    public void release() {
        vafContext.getEventManager().clear();
        // Guards against the null view left by a failed build, and against a container holding no
        // virtual view.
        if (view != null && view.getVirtualView() != null) {
            view.getVirtualView().reset();
        }
    }
}
