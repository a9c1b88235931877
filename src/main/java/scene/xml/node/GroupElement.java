/*
 * Turns one group tag from an XML pull parser into a node of a scene tree, and combines its
 * position, rotation, alpha and visibility with those of its parent chain. The constructor fills a
 * map from tag name to child parser. parseGroupAttributes then reads the group's attributes into
 * AnimatedValues, hands each child start tag to its parser until the group's own end tag, and
 * finally binds the values to this object. Later value changes arrive through onPropertyChanged.
 * There, and in the MotionListener setters, the changed property name is passed to every listener;
 * child groups join that list through setParent, so changes flow down the tree. A change to
 * visibility also starts or stops this group's animations and switches its sliders on or off.
 */
package scene.xml.node;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.scroll.fling.listener.Converter;
import app.scroll.fling.listener.MotionListener;
import app.scroll.fling.listener.NamedCallback;
import app.xml.values.AnimatedValue;
import app.theme.engine.button.ButtonElement;
import app.theme.engine.slider.SliderElement;
import app.sensor.tasks.AlphaAnimation;
import app.sensor.tasks.PositionAnimation;
import app.sensor.tasks.PollTask;
import app.theme.engine.animation.RotationAnimation;

/**
 * Acts both as the change listener for its own AnimatedValues and as a MotionListener of its
 * parent, so it receives property names from above and from its own values.
 */
public class GroupElement implements AnimatedValue.IndexListener, MotionListener, NamedCallback {
    public AnimationOwner loader;
    /**
     * Separate factor taken from the "active" attribute or from setScale; getVisibility multiplies
     * it in.
     */
    public float visibility;
    /**
     * The extra rotations are set through setAnchor, setRotation and setSpeed and are added on top
     * of the parsed values in the rotation getters.
     */
    public float rotationX;
    public float rotationY;
    public float rotation;
    /**
     * Extra alpha on a 0 to 255 scale; the default of 255 leaves getAlpha unchanged.
     */
    public float alpha;
    /**
     * Scroll offsets from setScroll; getX and getY add them, separately from the translation set
     * by setPosition.
     */
    public float offsetX;
    public float offsetY;
    public float translationX;
    public float translationY;
    /**
     * Null for a top-level group; every getter that combines values recurses through this chain,
     * so a call costs one step per level of nesting.
     */
    public GroupElement parent;
    public String name;
    public AnimatedValue xProp;
    public AnimatedValue yProp;
    public AnimatedValue widthProp;
    public AnimatedValue heightProp;
    public AnimatedValue alphaProp;
    public AnimatedValue rotationProp;
    public AnimatedValue propRotationX;
    public AnimatedValue propRotationY;
    public AnimatedValue visibilityProp;
    public AnimatedValue layeredProp;
    public AnimatedValue clipProp;
    /**
     * Every animation parsed under this group; onEnd starts them all, onCancelled calls fireNow on
     * each, and onStart stops them.
     */
    public ArrayList<PollTask> animations;
    /**
     * Filled only through addButton; each button gets onPositionChanged whenever x or y may have
     * moved.
     */
    public ArrayList<ButtonElement> buttons;
    /**
     * Receives only layered images that have no source (see parseImage); images with a source are
     * attached instead.
     */
    public ArrayList<BitmapTarget> images;
    /**
     * Child groups register here through setParent; each notification loop walks this list in
     * insertion order.
     */
    public ArrayList<MotionListener> listeners;
    public ArrayList<SliderElement> sliders;
    /**
     * Keyed by the exact child tag name; tags not in the map are skipped by the parse loop.
     */
    public HashMap<String, Converter<XmlPullParser, Void>> tagHandlers;

    // tag passed on to child elements
    public Object tag;

    /**
     * registerParsers has to run here, because parseGroupAttributes looks up tagHandlers without a
     * null check.
     */
    public GroupElement(AnimationOwner converter) {
        this.loader = converter;
        this.listeners = new ArrayList<>();
        this.alpha = 255f;
        this.animations = new ArrayList<>();
        this.sliders = new ArrayList<>();
        this.buttons = new ArrayList<>();
        this.images = new ArrayList<>();
        registerParsers();
    }

    /**
     * Only an exact value of 1.0 counts as clipped; a missing clip attribute defaults to 0.
     */
    public boolean isClipped() {
        AnimatedValue clipProp = this.clipProp;
        return clipProp != null && clipProp.getValue() == 1.0f;
    }

    /**
     * Expects the parser to sit on this group's start tag; str is the end tag name that ends the
     * group. Returns true only when that end tag is reached, and false at end of document or on
     * any exception.
     */
    public boolean parseGroupAttributes(XmlPullParser pullParser, String str) {
        try {
            this.name = pullParser.getAttributeValue(null, "name");
            this.xProp = new AnimatedValue(this.loader, "x", pullParser.getAttributeValue(null, "x"), 0.0f, null, true);
            this.yProp = new AnimatedValue(this.loader, "y", pullParser.getAttributeValue(null, "y"), 0.0f, null, true);
            // The short names w and h win when present, and the long names are read only when they
            // are missing.
            String attributeValue = pullParser.getAttributeValue(null, "w");
            if (attributeValue == null) {
                attributeValue = pullParser.getAttributeValue(null, "width");
            }
            this.widthProp = new AnimatedValue(this.loader, "width", attributeValue, 0.0f, null, true);
            String attributeValue2 = pullParser.getAttributeValue(null, "h");
            if (attributeValue2 == null) {
                attributeValue2 = pullParser.getAttributeValue(null, "height");
            }
            this.heightProp = new AnimatedValue(this.loader, "height", attributeValue2, 0.0f, null, true);
            this.alphaProp = new AnimatedValue(this.loader, "alpha", pullParser.getAttributeValue(null, "alpha"), 255.0f, null, false);
            // "angle" is used only when "rotation" is absent.
            String attributeValue3 = pullParser.getAttributeValue(null, "rotation");
            if (attributeValue3 == null) {
                attributeValue3 = pullParser.getAttributeValue(null, "angle");
            }
            this.rotationProp = new AnimatedValue(this.loader, "rotation", attributeValue3, 0.0f, null, false);
            this.propRotationX = new AnimatedValue(this.loader, "rotationX", pullParser.getAttributeValue(null, "rotationX"), 0.0f, null, false);
            this.propRotationY = new AnimatedValue(this.loader, "rotationY", pullParser.getAttributeValue(null, "rotationY"), 0.0f, null, false);
            // The value is read once and the AnimatedValue is dropped, so after this point only
            // setScale changes the active factor.
            this.visibility = new AnimatedValue(this.loader, "active", pullParser.getAttributeValue(null, "active"), 1.0f, null, false).getValue();
            this.visibilityProp = new AnimatedValue(this.loader, "visibility", pullParser.getAttributeValue(null, "visibility"), 1.0f, null, false);
            // layered and clip are not bound in applyParentLinks, so changes to them never reach
            // onPropertyChanged; parseImage and isClipped read them directly.
            this.layeredProp = new AnimatedValue(this.loader, "layered", pullParser.getAttributeValue(null, "layered"), 0.0f, null, false);
            this.clipProp = new AnimatedValue(this.loader, "clip", pullParser.getAttributeValue(null, "clip"), 0.0f, null, false);
            // The codes 1, 2 and 3 are XmlPullParser END_DOCUMENT, START_TAG and END_TAG. A nested
            // Group parses up to its own end tag, so an inner Group end tag is consumed before
            // this loop sees it.
            while (true) {
                int next = pullParser.next();
                if (next == 1) {
                    return false;
                }
                if (next == 2) {
                    Converter<XmlPullParser, Void> handler = this.tagHandlers.get(pullParser.getName());
                    // dispatch parse for known child types
                    if (handler != null) {
                        handler.apply(pullParser);
                    }
                } else if (next == 3 && pullParser.getName().equals(str)) {
                    // Binding waits until all children are parsed, so this group gets no change
                    // notifications while parsing.
                    applyParentLinks();
                    return true;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    /**
     * Both x and y are announced because the translation moves the group on both axes; children
     * then read the new total from getX and getY.
     */
    @Override
    public void setPosition(float f, float f2) {
        this.translationX = f;
        this.translationY = f2;
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName("x");
            motionListener.setName("y");
        }
        Iterator<ButtonElement> it = this.buttons.iterator();
        while (it.hasNext()) {
            it.next().onPositionChanged();
        }
    }

    /**
     * The element is attached and tagged only when matchesTag accepts the tag; otherwise the new
     * instance is simply dropped.
     */
    public final void parseImageNumber(XmlPullParser pullParser) {
        ImageNumberElement imageNumberElement = new ImageNumberElement(this.loader);
        if (imageNumberElement.matchesTag(pullParser, "ImageNumber")) {
            imageNumberElement.setTag(tag);
            imageNumberElement.attachTo(this);
            // register by name if set
            if (imageNumberElement.getName() != null) {
                loader.namedElements.put(imageNumberElement.getName(), imageNumberElement);
            }
        }
    }

    public float getWidth() {
        return this.widthProp.getValue();
    }

    /**
     * Adds the parent's total, this group's parsed value and the extra rotation; for example, a
     * parent total of 10, a parsed value of 20 and an extra of 5 give 35.
     */
    public float getRotationY() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getRotationY() : 0.0f;
        return this.propRotationY.getValue() + f + this.rotationY;
    }


    /**
     * The tag is set before attachTo, so the image already carries the group's tag when it is
     * attached.
     */
    public final void addImage(BitmapTarget bitmapTarget) {
        bitmapTarget.setTag(tag);
        bitmapTarget.attachTo(this);
        // register by name if set
        if (bitmapTarget.getName() != null) {
            loader.namedElements.put(bitmapTarget.getName(), bitmapTarget);
        }
    }

    public float getHeight() {
        return this.heightProp.getValue();
    }


    public final void parseFrame(XmlPullParser pullParser) {
        FrameElement frameElement = new FrameElement(this.loader);
        if (frameElement.matchesTag(pullParser, "Frame")) {
            frameElement.setTag(tag);
            frameElement.attachTo(this);
            // register by name if set
            if (frameElement.getName() != null) {
                loader.namedElements.put(frameElement.getName(), frameElement);
            }
        }
    }

    /**
     * Combines the same way as getRotationY: the parent's total plus the parsed rotation plus the
     * value from setSpeed.
     */
    public float getRotation() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getRotation() : 0.0f;
        return this.rotationProp.getValue() + f + this.rotation;
    }

    public ArrayList<BitmapTarget> getImages() {
        return this.images;
    }



    public void setTag(Object obj) {
        this.tag = obj;
    }




    /**
     * Here attachTo runs before matchesTag, so the attach happens whatever matchesTag returns;
     * only the registrations depend on the match. Buttons do not receive the group's tag.
     */
    public final void parseButton(XmlPullParser pullParser) {
        ButtonElement buttonElement = new ButtonElement(this.loader);
        buttonElement.attachTo(this);
        if (buttonElement.matchesTag(pullParser, "Button")) {
            this.loader.interactiveElements.add(buttonElement);
            // register by name if set
            if (buttonElement.getName() != null) {
                loader.namedElements.put(buttonElement.getName(), buttonElement);
            }
        }
    }

    @Override
    public AnimationOwner getConverter() {
        return this.loader;
    }

    /**
     * Sliders are neither attached nor tagged. They are kept in sliders so that visibility changes
     * can switch them.
     */
    public final void parseSlider(XmlPullParser pullParser) {
        SliderElement sliderElement = new SliderElement(this.loader);
        if (sliderElement.matchesTag(pullParser, "Slider")) {
            this.loader.interactiveElements.add(sliderElement);
            // register by name if set
            if (sliderElement.getName() != null) {
                loader.namedElements.put(sliderElement.getName(), sliderElement);
            }
            this.sliders.add(sliderElement);
        }
    }

    /**
     * Follows the same pattern as parseFrame: match, tag, attach, then register by name.
     */
    public final void parseText(XmlPullParser pullParser) {
        TextElement textElement = new TextElement(this.loader);
        if (textElement.matchesTag(pullParser, "Text")) {
            textElement.setTag(tag);
            textElement.attachTo(this);
            // register by name if set
            if (textElement.getName() != null) {
                loader.namedElements.put(textElement.getName(), textElement);
            }
        }
    }

    /**
     * Called by the bound AnimatedValues with the name they were created with. The float argument
     * is not read here.
     */
    @Override
    public void onPropertyChanged(String str, float f) {
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName(str);
        }
        // The double negation reduces to "str is x or y". For "x", the first test is false, so the
        // ternary yields false and its negation is true; for "alpha", both tests are true, so the
        // result is false.
        if (!(!str.equals("x") ? !str.equals("y") : false)) {
            Iterator<ButtonElement> it = this.buttons.iterator();
            while (it.hasNext()) {
                it.next().onPositionChanged();
            }
        }
        // start or stop animations and sliders with visibility
        if (str.equals("visibility")) {
            // Uses the combined visibility, so a parent at 0 also counts as hidden, even when this
            // group's own value is 1.
            if (getVisibility() != 0.0f) {
                onEnd();
                for (SliderElement s : sliders) s.onDelete("true");
            } else {
                onCancelled();
                for (SliderElement s : sliders) s.onDelete("false");
            }
            // expose visibility for other elements
            if (name != null) {
                // For a group named clock, this stores "clock.visibility" as the text form of the
                // float, for example "0.0" or "1.0".
                loader.putAttribute(name + ".visibility", "" + getVisibility());
            }
        }
    }

    /**
     * The animation is given this group as its owner, is registered with the loader and is also
     * kept locally so it can be started and stopped.
     */
    public final void parsePositionAnimation(XmlPullParser pullParser) {
        PositionAnimation positionAnimation = new PositionAnimation(this);
        if (positionAnimation.readXml(pullParser)) {
            this.loader.addAnimation(positionAnimation);
            this.animations.add(positionAnimation);
        }
    }

    /**
     * layeredProp already exists when children are parsed, because parseGroupAttributes creates it
     * before the child loop starts.
     */
    public final void parseImage(XmlPullParser pullParser) {
        BitmapTarget bitmapTarget = new BitmapTarget(this.loader);
        if (bitmapTarget.matchesTag(pullParser, "Image")) {
            if (this.layeredProp.getValue() == 1.0f) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one sends the
                // image to addImage2.
                if (!TextUtils.isEmpty(bitmapTarget.getSource())) {
                    addImage(bitmapTarget);
                    return;
                }
                // layered images without a source are collected separately
                addImage2(bitmapTarget);
                return;
            }
            addImage(bitmapTarget);
        }
    }

    // apply extra rotation and notify listeners
    @Override
    public void setSpeed(float f) {
        this.rotation = f;
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName("rotation");
        }
    }

    // apply extra rotationX and notify listeners
    @Override
    public void setAnchor(float f) {
        this.rotationX = f;
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName("rotationX");
        }
    }

    /**
     * Only stores the image; it is not tagged, attached or registered by name.
     */
    public final void addImage2(BitmapTarget bitmapTarget) {
        this.images.add(bitmapTarget);
    }


    /**
     * Each call replaces the whole map. To support a new child tag, add an entry here that calls
     * its parser.
     */
    public void registerParsers() {
        this.tagHandlers = new HashMap<>();
        this.tagHandlers.put("Image", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseImage(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("Frame", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseFrame(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("Text", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseText(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("ImageNumber", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseImageNumber(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("Slider", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseSlider(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("Button", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseButton(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("Group", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseGroup(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("PositionAnimation", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parsePositionAnimation(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("AlphaAnimation", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseAlphaAnimation(pullParser);
                return null;
            }
        });
        this.tagHandlers.put("RotationAnimation", new Converter<XmlPullParser, Void>() {
            @Override
            public Void apply(XmlPullParser pullParser) {
                GroupElement.this.parseRotationAnimation(pullParser);
                return null;
            }
        });
    }

    // groups ignore this
    @Override
    public void setOffset(float f, float f2) {}

    // sets the visibility value
    @Override
    public void setZoom(float f) {
        // Unlike setScale, this changes the bound visibility value rather than the active factor.
        this.visibilityProp.setValue(f);
    }

    // forward to all animations
    @Override
    public void onStart() {
        // Calls stop on every animation, in list order.
        Iterator<PollTask> it = this.animations.iterator();
        while (it.hasNext()) {
            it.next().stop();
        }
    }

    // play or stop animations by command
    @Override
    public void onSelect(String str) {
        // Any string other than "play" or "stop" is ignored.
        if (str.equals("play")) {
            onEnd();
        } else if (str.equals("stop")) {
            onCancelled();
        }
    }

    // forward to all listeners
    @Override
    public void setName(String str) {
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName(str);
        }
    }

    // start all animations
    @Override
    public void onEnd() {
        Iterator<PollTask> it = this.animations.iterator();
        while (it.hasNext()) {
            it.next().start();
        }
    }

    // set visibility from "true", "false" or "toggle"
    @Override
    public void onDelete(String str) {
        // Traces: "true" falls through and sets 1; "false" sets 0; "toggle" sets 0 when the value
        // is exactly 1 and otherwise sets 1, so 0.5 becomes 1; any other string changes nothing.
        if (!str.equals("true")) {
            if (str.equals("false")) {
                this.visibilityProp.setValue(0.0f);
                return;
            } else if (!str.equals("toggle")) {
                return;
            } else {
                if (this.visibilityProp.getValue() == 1.0f) {
                    this.visibilityProp.setValue(0.0f);
                    return;
                }
            }
        }
        this.visibilityProp.setValue(1.0f);
    }

    // forward to all animations
    @Override
    public void onCancelled() {
        // Calls fireNow on every animation; onPropertyChanged uses this when the group becomes
        // hidden.
        Iterator<PollTask> it = this.animations.iterator();
        while (it.hasNext()) {
            it.next().fireNow();
        }
    }

    // forward to listeners that accept it
    @Override
    public void onRename(String str) {
        // Listeners that do not implement NamedCallback are skipped without notice.
        for (MotionListener motionListener : this.listeners) {
            if (motionListener instanceof NamedCallback) {
                ((NamedCallback) motionListener).onRename(str);
            }
        }
    }

    @Override
    public String getName() {
        return this.name;
    }



    /**
     * The argument must not be null, because addListener is called on it; after this call the
     * parent's notifications reach this group.
     */
    public void setParent(GroupElement groupElement) {
        this.parent = groupElement;
        groupElement.addListener(this);
    }

    // apply rotationY and notify listeners
    @Override
    public void setRotation(float f) {
        // Announces "rotationY" so that child groups read the new total from getRotationY.
        this.rotationY = f;
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName("rotationY");
        }
    }

    // apply scroll offsets and update buttons
    @Override
    public void setScroll(float f, float f2) {
        // Both names are announced, just as in setPosition, because the offsets are added on both
        // axes.
        this.offsetX = f;
        this.offsetY = f2;
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName("x");
            motionListener.setName("y");
        }
        Iterator<ButtonElement> it = this.buttons.iterator();
        while (it.hasNext()) {
            it.next().onPositionChanged();
        }
    }

    public final void parseAlphaAnimation(XmlPullParser pullParser) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(this);
        if (alphaAnimation.readXml(pullParser)) {
            this.loader.addAnimation(alphaAnimation);
            this.animations.add(alphaAnimation);
        }
    }

    /**
     * Binds nine values; layered and clip stay unbound, so changes to them are never reported.
     */
    public void applyParentLinks() {
        this.xProp.bindTo(this);
        this.yProp.bindTo(this);
        this.widthProp.bindTo(this);
        this.heightProp.bindTo(this);
        this.alphaProp.bindTo(this);
        this.rotationProp.bindTo(this);
        this.propRotationX.bindTo(this);
        this.propRotationY.bindTo(this);
        this.visibilityProp.bindTo(this);
    }

    /**
     * Handled like the other animation parsers: kept only when readXml returns true.
     */
    public final void parseRotationAnimation(XmlPullParser pullParser) {
        RotationAnimation rotationAnimation = new RotationAnimation(this);
        if (rotationAnimation.readXml(pullParser)) {
            this.loader.addAnimation(rotationAnimation);
            this.animations.add(rotationAnimation);
        }
    }

    /**
     * Multiplies rather than adds: a parent total of 0.5, a parsed value of 1 and an active factor
     * of 1 give 0.5, and a zero anywhere in the chain gives 0.
     */
    public float getVisibility() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getVisibility() : 1.0f;
        return this.visibilityProp.getValue() * f * this.visibility;
    }

    public void addListener(MotionListener motionListener) {
        this.listeners.add(motionListener);
    }

    // set the active factor and refresh visibility
    @Override
    public void setScale(float f) {
        // The active factor is a plain float with no AnimatedValue to report changes, so the
        // visibility path is run directly.
        this.visibility = f;
        onPropertyChanged("visibility", 0.0f);
    }

    /**
     * For example, a parent y of 100, a parsed y of 20, an offsetY of 5 and a translationY of -3
     * give 122.
     */
    public float getY() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getY() : 0.0f;
        return this.yProp.getValue() + f + this.offsetY + this.translationY;
    }

    public float getX() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getX() : 0.0f;
        return this.xProp.getValue() + f + this.offsetX + this.translationX;
    }

    public float getRotationX() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getRotationX() : 0.0f;
        return this.propRotationX.getValue() + f + this.rotationX;
    }

    /**
     * Scales the parent to 0 to 1, multiplies by the parsed and extra alphas, divides by 255 and
     * rounds by adding 0.5 and truncating. At the top level, 200 and 127 give 99.6, which becomes
     * 100.
     */
    public float getAlpha() {
        GroupElement groupElement = this.parent;
        float f = groupElement != null ? groupElement.getAlpha() / 255.0f : 1.0f;
        return (float) ((int) ((((f * this.alphaProp.getValue()) * this.alpha) / 255.0f) + 0.5f));
    }

    public ArrayList<MotionListener> getListeners() {
        return this.listeners;
    }

    /**
     * The tag is set before parsing so that this group's children inherit it; the group is linked
     * and registered only if parsing reaches its end tag.
     */
    public final void parseGroup(XmlPullParser pullParser) {
        GroupElement groupElement = new GroupElement(this.loader);
        // nested group inherits the tag
        groupElement.setTag(tag);
        if (groupElement.parseGroupAttributes(pullParser, "Group")) {
            groupElement.setParent(this);
            // register by name if set
            if (groupElement.getName() != null) {
                loader.namedElements.put(groupElement.getName(), groupElement);
            }
        }
    }

    /**
     * The button is then notified of every x or y change and every setPosition or setScroll call.
     */
    public void addButton(ButtonElement buttonElement) {
        this.buttons.add(buttonElement);
    }

    // apply extra alpha and notify listeners
    @Override
    public void setSpacing(float f) {
        // Announces "alpha" so that child groups read the new total from getAlpha.
        this.alpha = f;
        for (MotionListener motionListener : this.listeners) {
            motionListener.setName("alpha");
        }
    }
}
