/*
 * Holds a component's template values and pushes them onto its Android view. setAttribute
 * overloads store each value by id: strings raw or as ViewCache expressions, numbers turned into
 * pixels through dp, rp or px. onParseValueFinished then applies padding, background, visibility
 * and the click listener once, and the parent's addView asks makeLayoutParams for size, margins
 * and gravity. mParent and mContainer link the tree upward for visibility and click events, which
 * go out through the context's EventManager.
 */
package com.vivo.advv.vaf.virtualview.core;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.EventManager;

// A component of a template tree: its name, action, flags, size and place in its parent, and the attributes
// the template sets on it by id (the hashCode of the attribute's name). Sizes: a plain number is dp, "Nrp" is
// rp (750 rp = the screen's width), "Npx" is pixels, -1 / -2 are match_parent / wrap_content.
public abstract class ViewBase {
    /**
     * A gravity combines at most one useful horizontal and one vertical bit, e.g. 1 | 32 = 33 for
     * left and vertically centred.
     */
    public static final int GRAVITY_LEFT = 1;
    public static final int GRAVITY_RIGHT = 2;
    public static final int GRAVITY_H_CENTER = 4;
    public static final int GRAVITY_TOP = 8;
    public static final int GRAVITY_BOTTOM = 16;
    public static final int GRAVITY_V_CENTER = 32;

    /**
     * Bits of the "flag" attribute; either one makes onParseValueFinished attach the touch
     * listener.
     */
    public static final int FLAG_CLICKABLE = 32;
    public static final int FLAG_LONG_CLICKABLE = 64;

    /**
     * Widths and heights keep these values unconverted; both the int path and scaled leave
     * negatives alone.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    /**
     * Each id equals StringLoader.getStringId of the attribute's name, which is how template keys
     * reach these checks.
     */
    protected static final int ID_NAME = "name".hashCode();
    protected static final int ID_ACTION = "action".hashCode();
    protected static final int ID_ACTION_PARAM = "actionParam".hashCode();
    protected static final int ID_VISIBILITY = "visibility".hashCode();
    protected static final int ID_FLAG = "flag".hashCode();
    protected static final int ID_AUTO_DL = "autoDL".hashCode();
    protected static final int ID_GRAVITY = "gravity".hashCode();
    protected static final int ID_LAYOUT_GRAVITY = "layoutGravity".hashCode();
    protected static final int ID_BACKGROUND = "background".hashCode();
    protected static final int ID_LAYOUT_WIDTH = "layoutWidth".hashCode();
    protected static final int ID_LAYOUT_HEIGHT = "layoutHeight".hashCode();
    protected static final int ID_MARGIN_LEFT = "layoutMarginLeft".hashCode();
    protected static final int ID_MARGIN_TOP = "layoutMarginTop".hashCode();
    protected static final int ID_MARGIN_RIGHT = "layoutMarginRight".hashCode();
    protected static final int ID_MARGIN_BOTTOM = "layoutMarginBottom".hashCode();
    protected static final int ID_PADDING_LEFT = "paddingLeft".hashCode();
    protected static final int ID_PADDING_TOP = "paddingTop".hashCode();
    protected static final int ID_PADDING_RIGHT = "paddingRight".hashCode();
    protected static final int ID_PADDING_BOTTOM = "paddingBottom".hashCode();
    protected static final int ID_BORDER_RADIUS = "borderRadius".hashCode();
    protected static final int ID_BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius".hashCode();
    protected static final int ID_BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius".hashCode();
    protected static final int ID_BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius".hashCode();
    protected static final int ID_BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius".hashCode();

    /**
     * ViewManager keeps one builder per type name and calls it once per node of that type.
     */
    public interface IBuilder {
        ViewBase build(VafContext context, ViewCache viewCache);
    }

    protected VafContext mContext;
    protected ViewCache mViewCache;
    /**
     * Set by onParseValueFinished; scaled multiplies positive pixel sizes by it.
     */
    protected float mScaleFactor = 1f;
    protected int mGravity;
    protected int mBorderTopLeftRadius;
    protected int mBorderTopRightRadius;
    protected int mBorderBottomLeftRadius;
    protected int mBorderBottomRightRadius;

    protected String mName;
    protected String mAction;
    protected String mActionParam;
    protected int mVisibility = 1;
    protected int mFlag;
    protected boolean mAutoDL;
    /**
     * An ARGB colour. 0 leaves the view's background as it was.
     */
    protected int mBackground;
    protected int mLayoutGravity;
    /**
     * Pixels or MATCH_PARENT / WRAP_CONTENT; the margins and paddings below hold pixels before
     * scaling.
     */
    protected int mLayoutWidth = WRAP_CONTENT;
    protected int mLayoutHeight = WRAP_CONTENT;
    protected int mMarginLeft;
    protected int mMarginTop;
    protected int mMarginRight;
    protected int mMarginBottom;
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    /**
     * Set by Layout.addView; null for the root.
     */
    Layout mParent;
    /**
     * Set only on the root by Container.setVirtualView; other components reach it through
     * getContainer.
     */
    IContainer mContainer;

    public ViewBase(VafContext context, ViewCache viewCache) {
        this.mContext = context;
        this.mViewCache = viewCache;
    }

    /**
     * May be null. Each method here that uses the view checks for that.
     */
    public abstract View getNativeView();

    public ViewBase findViewBaseByName(String name) {
        // A component with no name, or a null query, matches nothing.
        return mName != null && mName.equals(name) ? this : null;
    }

    public String getAction() {
        return mAction;
    }

    public String getActionParam() {
        return mActionParam;
    }

    public boolean isAutoDL() {
        return mAutoDL;
    }

    public boolean isClickable() {
        return (mFlag & FLAG_CLICKABLE) != 0;
    }

    public boolean isClick2() {
        return (mFlag & FLAG_LONG_CLICKABLE) != 0;
    }

    // 0 invisible, 1 visible, 2 gone
    public int getVisibility() {
        return mVisibility;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
        View view = getNativeView();
        if (view != null) {
            // Any value other than 0 and 1, e.g. 2, hides the view as GONE.
            view.setVisibility(visibility == 1 ? View.VISIBLE : visibility == 0 ? View.INVISIBLE : View.GONE);
        }
    }

    // shown only if it and every component above it are visible
    public boolean decideFinalVisibility() {
        return mVisibility == 1 && (mParent == null || mParent.decideFinalVisibility());
    }

    public boolean isRtl() {
        View view = getNativeView();
        // False without a native view. The direction comes from the resources' configuration, not
        // from the view's own layout direction.
        return view != null
                && view.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public int rp2px(int rp) {
        return mContext.getViewManager().rp2px(rp);
    }

    public int rp2px(float rp) {
        return mContext.getViewManager().rp2px(rp);
    }

    public int getComMeasuredWidth() {
        View view = getNativeView();
        // A view that implements IView reports its own measured size, a plain view gives its
        // Android measured size, and no view gives 0.
        if (view instanceof IView) {
            return ((IView) view).getComMeasuredWidth();
        }
        return view == null ? 0 : view.getMeasuredWidth();
    }

    public int getComMeasuredHeight() {
        View view = getNativeView();
        if (view instanceof IView) {
            return ((IView) view).getComMeasuredHeight();
        }
        return view == null ? 0 : view.getMeasuredHeight();
    }

    public void setShaderPaint(Paint paint) {
        View view = getNativeView();
        if (view != null && paint != null) {
            // Replaces any background, including the rounded colour from onParseValueFinished,
            // with a plain rectangle painted with the paint's settings.
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            drawable.getPaint().set(paint);
            view.setBackground(drawable);
        }
    }

    public void setBackgroundImg(Bitmap bitmap) {
        View view = getNativeView();
        if (view != null && bitmap != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    // the tree is let go: its views send no more events
    public void reset() {
        View view = getNativeView();
        if (view != null) {
            // Only the touch listener goes; attributes and the view's place in its parent stay.
            view.setOnTouchListener(null);
        }
    }

    public boolean setAttribute(int key, String value) {
        if (key == ID_NAME) {
            mName = value;
        } else if (key == ID_ACTION) {
            // An expression goes to the ViewCache with its raw text, and mAction keeps its earlier
            // value (null if never set).
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mAction = value;
            }
        } else if (key == ID_ACTION_PARAM) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mActionParam = value;
            }
        } else {
            // False tells the caller this is no string key of this class; ImageBase checks its own
            // key first and falls back here.
            return false;
        }
        return true;
    }

    public boolean setAttribute(int key, int value) {
        if (key == ID_VISIBILITY) {
            mVisibility = value;
        } else if (key == ID_FLAG) {
            mFlag = value;
        } else if (key == ID_AUTO_DL) {
            // Any positive value turns it on; 0 and negatives turn it off.
            mAutoDL = value > 0;
        } else if (key == ID_GRAVITY) {
            mGravity = value;
        } else if (key == ID_LAYOUT_GRAVITY) {
            mLayoutGravity = value;
        } else if (key == ID_BACKGROUND) {
            mBackground = value;
        } else if ((key == ID_LAYOUT_WIDTH || key == ID_LAYOUT_HEIGHT) && value < 0) {
            return setSize(key, value);
        } else {
            // Everything else is dp: at density 3, a margin of 8 becomes 24 px. A key that setSize
            // does not know returns false after conversion.
            return setSize(key, Utils.dp2px(value));
        }
        return true;
    }

    public boolean setAttribute(int key, float value) {
        // Only size keys accept a decimal; a decimal visibility reaches setSize, which returns
        // false.
        return setSize(key, Utils.dp2px(value));
    }

    public boolean setRPAttribute(int key, int value) {
        // rp is relative to the screen width: 75 rp is a tenth of it.
        return setSize(key, rp2px(value));
    }

    public boolean setRPAttribute(int key, float value) {
        return setSize(key, rp2px(value));
    }

    public boolean setPXAttribute(int key, int value) {
        return setSize(key, value);
    }

    private boolean setSize(int key, int px) {
        if (key == ID_LAYOUT_WIDTH) {
            mLayoutWidth = px;
        } else if (key == ID_LAYOUT_HEIGHT) {
            mLayoutHeight = px;
        } else if (key == ID_MARGIN_LEFT) {
            mMarginLeft = px;
        } else if (key == ID_MARGIN_TOP) {
            mMarginTop = px;
        } else if (key == ID_MARGIN_RIGHT) {
            mMarginRight = px;
        } else if (key == ID_MARGIN_BOTTOM) {
            mMarginBottom = px;
        } else if (key == ID_PADDING_LEFT) {
            mPaddingLeft = px;
        } else if (key == ID_PADDING_TOP) {
            mPaddingTop = px;
        } else if (key == ID_PADDING_RIGHT) {
            mPaddingRight = px;
        } else if (key == ID_PADDING_BOTTOM) {
            mPaddingBottom = px;
        } else if (key == ID_BORDER_RADIUS) {
            // Sets all four corners. A per-corner key applied afterwards overrides its corner; one
            // applied before is overwritten.
            mBorderTopLeftRadius = mBorderTopRightRadius = mBorderBottomLeftRadius = mBorderBottomRightRadius = px;
        } else if (key == ID_BORDER_TOP_LEFT_RADIUS) {
            mBorderTopLeftRadius = px;
        } else if (key == ID_BORDER_TOP_RIGHT_RADIUS) {
            mBorderTopRightRadius = px;
        } else if (key == ID_BORDER_BOTTOM_LEFT_RADIUS) {
            mBorderBottomLeftRadius = px;
        } else if (key == ID_BORDER_BOTTOM_RIGHT_RADIUS) {
            mBorderBottomRightRadius = px;
        } else {
            return false;
        }
        return true;
    }

    // all attributes are set: the component passes them to its view
    public void onParseValueFinished(float scaleFactor) {
        // Must run after all setAttribute calls. The values are copied to the view only here, so
        // values set later are not copied unless this runs again.
        mScaleFactor = scaleFactor;
        View view = getNativeView();
        if (view == null) {
            return;
        }
        // Padding is scaled here; size and margins are scaled in makeLayoutParams.
        view.setPadding(scaled(mPaddingLeft), scaled(mPaddingTop), scaled(mPaddingRight), scaled(mPaddingBottom));
        if (mBackground != 0) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(mBackground);
            float tl = scaled(mBorderTopLeftRadius);
            float tr = scaled(mBorderTopRightRadius);
            float br = scaled(mBorderBottomRightRadius);
            float bl = scaled(mBorderBottomLeftRadius);
            // GradientDrawable takes an x and y radius per corner in the order top-left,
            // top-right, bottom-right, bottom-left, hence each value twice.
            background.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
            view.setBackground(background);
        }
        setVisibility(mVisibility);
        // Both flags lead to the same TYPE_CLICK event.
        if (isClickable() || isClick2()) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float x = event.getX();
                        float y = event.getY();
                        // A release outside the view's bounds, e.g. after dragging off it, sends
                        // nothing; the edges count as inside.
                        if (x >= 0 && y >= 0 && x <= v.getWidth() && y <= v.getHeight()) {
                            mContext.getEventManager().emit(EventManager.TYPE_CLICK, new EventData(ViewBase.this, v,
                                    getContainer(), (int) event.getRawX(), (int) event.getRawY(), (int) x, (int) y));
                        }
                    }
                    // Returning true for every event, ACTION_DOWN included, keeps the gesture's
                    // later events coming here, so the view takes all of its touches.
                    return true;
                }
            });
        }
    }

    public IContainer getContainer() {
        ViewBase root = this;
        // Walks to the root. The result is null if the root sits in no Container.
        while (root.mParent != null) {
            root = root.mParent;
        }
        return root.mContainer;
    }

    protected int scaled(int px) {
        // Only positive values scale, so 0, negative margins and MATCH_PARENT/WRAP_CONTENT pass
        // unchanged. 100 px at 1.5 gives 150, and 3 px at 0.5 gives 1 because the cast truncates.
        return px > 0 ? (int) (px * mScaleFactor) : px;
    }

    // the component's size and place in a parent that lays its children in a row (linear) or over each other
    ViewGroup.LayoutParams makeLayoutParams(boolean linear) {
        ViewGroup.MarginLayoutParams params;
        int gravity = toAndroidGravity(mLayoutGravity);
        if (linear) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaled(mLayoutWidth), scaled(mLayoutHeight));
            // NO_GRAVITY leaves the params' own default gravity.
            if (gravity != Gravity.NO_GRAVITY) {
                lp.gravity = gravity;
            }
            params = lp;
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaled(mLayoutWidth), scaled(mLayoutHeight));
            if (gravity != Gravity.NO_GRAVITY) {
                lp.gravity = gravity;
            }
            params = lp;
        }
        params.setMargins(scaled(mMarginLeft), scaled(mMarginTop), scaled(mMarginRight), scaled(mMarginBottom));
        return params;
    }

    public static int toAndroidGravity(int gravity) {
        int result = Gravity.NO_GRAVITY;
        // Horizontal bits are tried left, right, centre and vertical bits top, bottom, centre, and
        // the first set bit in each group wins: 1 | 2 | 32 = 35 gives LEFT | CENTER_VERTICAL. No
        // bits give NO_GRAVITY.
        if ((gravity & GRAVITY_LEFT) != 0) {
            result |= Gravity.LEFT;
        } else if ((gravity & GRAVITY_RIGHT) != 0) {
            result |= Gravity.RIGHT;
        } else if ((gravity & GRAVITY_H_CENTER) != 0) {
            result |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & GRAVITY_TOP) != 0) {
            result |= Gravity.TOP;
        } else if ((gravity & GRAVITY_BOTTOM) != 0) {
            result |= Gravity.BOTTOM;
        } else if ((gravity & GRAVITY_V_CENTER) != 0) {
            result |= Gravity.CENTER_VERTICAL;
        }
        return result;
    }
}
