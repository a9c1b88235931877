/*
 * Turns one parsed element into a positioned Android view: parseAttributes reads the shared
 * attributes, lets a subclass read its own through readAttributes, collects animation child tags
 * through createAnimation, and at the closing tag binds the properties and calls refresh. refresh
 * is the one place that combines the group's values, the attributes and the fields that animations
 * and listener calls set, and writes the view's position, layout size, alpha, rotation and
 * visibility. Most setters below only store a field and call refresh.
 */
package scene.xml.node;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.scroll.fling.listener.MotionListener;
import app.sensor.tasks.AlphaAnimation;
import app.sensor.tasks.PollTask;
import app.sensor.tasks.PositionAnimation;
import app.sensor.tasks.SizeAnimation;
import app.theme.engine.animation.RotationAnimation;
import app.xml.values.AnimatedValue;

/**
 * The view of one scene element. Its place, size, alpha (0..255), rotation and visibility come from
 * its attributes, combined with its group's like a child group's, plus what its animations set.
 * Child tags PositionAnimation, AlphaAnimation, SizeAnimation and RotationAnimation animate it.
 */
public abstract class SceneElement extends View implements MotionListener, AnimatedValue.IndexListener {
    public AnimationOwner owner;
    public GroupElement parent;
    public String name;
    public AnimatedValue xProp;
    public AnimatedValue yProp;
    public AnimatedValue widthProp;
    public AnimatedValue heightProp;
    public AnimatedValue alphaProp;
    public AnimatedValue rotationProp;
    public AnimatedValue visibilityProp;
    public float translationX;
    public float translationY;
    public float scrollX;
    public float scrollY;
    /**
     * A negative size means none was set through setOffset; refresh then falls back to the w/h
     * attribute and then to the content size.
     */
    public float width = -1f;
    public float height = -1f;
    /**
     * Extra alpha is on the 0..255 scale of the alpha attribute, not the view's 0..1; 255 leaves
     * the element unchanged.
     */
    public float extraAlpha = 255f;
    public float extraRotation;
    /**
     * Multiplies into visibility: setScale(0) hides the element whatever its attributes say.
     */
    public float active = 1f;
    public ArrayList<PollTask> animations = new ArrayList<>();

    public SceneElement(AnimationOwner owner) {
        super(owner.context);
        this.owner = owner;
    }

    public boolean parseAttributes(XmlPullParser parser, String tag) {
        try {
            name = parser.getAttributeValue(null, "name");
            xProp = value(parser, "x", null, 0f, true);
            yProp = value(parser, "y", null, 0f, true);
            widthProp = value(parser, "w", "width", 0f, true);
            heightProp = value(parser, "h", "height", 0f, true);
            alphaProp = value(parser, "alpha", null, 255f, false);
            rotationProp = value(parser, "rotation", "angle", 0f, false);
            visibilityProp = value(parser, "visibility", null, 1f, false);
            // Subclasses read their own attributes after the shared ones exist; anything they
            // throw, such as a bad colour string, ends in the catch below and the element is
            // reported as not parsed.
            readAttributes(parser);
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                if (event == XmlPullParser.START_TAG) {
                    PollTask animation = createAnimation(parser.getName());
                    // Unknown child tags give null and are skipped; an animation whose readXml
                    // fails is dropped and never registered with the owner.
                    if (animation != null && animation.readXml(parser)) {
                        owner.addAnimation(animation);
                        animations.add(animation);
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    // Properties are bound only at the element's own closing tag; reaching the end
                    // of the document first returns false without binding them.
                    for (AnimatedValue property : new AnimatedValue[]{xProp, yProp, widthProp,
                            heightProp, alphaProp, rotationProp, visibilityProp}) {
                        property.bindTo(this);
                    }
                    refresh();
                    return true;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public boolean matchesTag(XmlPullParser parser, String tag) {
        return parseAttributes(parser, tag);
    }

    /**
     * The first attribute name wins, the second is read only when it is absent.
     */
    public final AnimatedValue value(XmlPullParser parser, String attribute, String other,
            float defaultValue, boolean scaled) {
        String expression = parser.getAttributeValue(null, attribute);
        if (expression == null && other != null) {
            expression = parser.getAttributeValue(null, other);
        }
        return new AnimatedValue(owner, attribute, expression, defaultValue, null, scaled);
    }

    public void readAttributes(XmlPullParser parser) {
    }

    public PollTask createAnimation(String tag) {
        switch (tag) {
            case "PositionAnimation":
                return new PositionAnimation(this);
            case "AlphaAnimation":
                return new AlphaAnimation(this);
            case "SizeAnimation":
                return new SizeAnimation(this);
            case "RotationAnimation":
                return new RotationAnimation(this);
            default:
                return null;
        }
    }

    public float contentWidth() {
        return 0f;
    }

    public float contentHeight() {
        return 0f;
    }

    /**
     * Applies the combined place, size, alpha, rotation and visibility to the view.
     */
    public void refresh() {
        // Calls that come before parseAttributes has built the properties, such as a bitmap handed
        // in early, do nothing; visibilityProp is the last of the seven to be built.
        if (visibilityProp == null) {
            return;
        }
        GroupElement group = parent;
        setX((group != null ? group.getX() : 0f) + xProp.getValue() + translationX + scrollX);
        setY((group != null ? group.getY() : 0f) + yProp.getValue() + translationY + scrollY);
        // A size from setOffset wins, then a positive w/h attribute, then the content size: with
        // no w attribute and no override, a Text element takes its measured text width.
        float w = width >= 0f ? width : widthProp.getValue() > 0f ? widthProp.getValue() : contentWidth();
        float h = height >= 0f ? height : heightProp.getValue() > 0f ? heightProp.getValue() : contentHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout is requested only when the rounded size changes, so refreshes that only move or
        // fade the view don't trigger a relayout.
        if (params == null) {
            setLayoutParams(new FrameLayout.LayoutParams(Math.round(w), Math.round(h)));
        } else if (params.width != Math.round(w) || params.height != Math.round(h)) {
            params.width = Math.round(w);
            params.height = Math.round(h);
            requestLayout();
        }
        float groupAlpha = group != null ? group.getAlpha() / 255f : 1f;
        // Both alpha factors are on 0..255, hence the division by 65025 (255 squared): attribute
        // 128 with extra alpha 255 in an opaque group gives 128/255, about 0.5. The result is
        // clamped to 0..1.
        super.setAlpha(Math.max(0f, Math.min(1f, groupAlpha * alphaProp.getValue() * extraAlpha / 65025f)));
        super.setRotation((group != null ? group.getRotation() : 0f) + rotationProp.getValue() + extraRotation);
        // Hidden elements are INVISIBLE, not GONE, so they keep their layout size.
        setVisibility(visibleIn(group) ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public final boolean visibleIn(GroupElement group) {
        return (group != null ? group.getVisibility() : 1f) * visibilityProp.getValue() * active != 0f;
    }

    /**
     * The group must not be null, since its addListener is called; that registration is how the
     * group's changes reach setName.
     */
    public void setParent(GroupElement group) {
        this.parent = group;
        group.addListener(this);
        refresh();
    }

    public void attachTo(GroupElement group) {
        setParent(group);
    }

    public String getName() {
        return name;
    }

    @Override
    public void onPropertyChanged(String property, float value) {
        refresh();
    }

    /**
     * The group tells of a changed property; a change of visibility starts or stops the
     * animations as the group does its own.
     */
    @Override
    public void setName(String property) {
        refresh();
        if ("visibility".equals(property) && visibilityProp != null) {
            // Visible again runs onEnd, which starts each animation; hidden runs onCancelled,
            // which calls fireNow on each.
            if (visibleIn(parent)) {
                onEnd();
            } else {
                onCancelled();
            }
        }
    }

    @Override
    public void setScale(float factor) {
        active = factor;
        refresh();
    }

    @Override
    public void setZoom(float visibility) {
        // Unlike the other setters, this writes the visibility property itself instead of a field
        // and doesn't call refresh here.
        visibilityProp.setValue(visibility);
    }

    @Override
    public void setPosition(float x, float y) {
        translationX = x;
        translationY = y;
        refresh();
    }

    @Override
    public void setScroll(float x, float y) {
        scrollX = x;
        scrollY = y;
        refresh();
    }

    @Override
    public void setOffset(float w, float h) {
        width = w;
        height = h;
        refresh();
    }

    @Override
    public void setAlpha(float alpha) {
        // View.setAlpha is routed into extraAlpha, so a caller's value is read on the 0..255
        // scale; refresh uses super.setAlpha to set the real view alpha.
        setSpacing(alpha);
    }

    @Override
    public void setSpacing(float alpha) {
        extraAlpha = alpha;
        refresh();
    }

    @Override
    public void setSpeed(float rotation) {
        extraRotation = rotation;
        refresh();
    }

    @Override
    public void setAnchor(float rotationX) {
        setRotationX(rotationX);
    }

    @Override
    public void onStart() {
        for (PollTask animation : animations) {
            animation.stop();
        }
    }

    @Override
    public void onEnd() {
        for (PollTask animation : animations) {
            animation.start();
        }
    }

    @Override
    public void onCancelled() {
        for (PollTask animation : animations) {
            animation.fireNow();
        }
    }

    @Override
    public AnimationOwner getConverter() {
        return owner;
    }
}
