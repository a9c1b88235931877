/*
 * Builds an animated scene from XML text inside one FrameLayout, runs it and tears it down again.
 * createView parses the root tag into timing, paging and scale fields. It then has SpriteXmlParser
 * read the children, with extra handlers for the binding tags, and adds the registered elements'
 * views and a TimeTask tick. play needs a successful createView first, since it does nothing while
 * sprite is null. clearAll resets all the shared state, and createView calls it when a scene
 * already exists. Touches reach buttons, sliders and the touch listener through the inner
 * SceneView.
 */
package app.scroll.fling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import app.motion.path.SpriteXmlParser;
import app.scroll.fling.listener.MotionListener;
import app.scroll.fling.listener.StateListener;
import app.scroll.fling.listener.TouchListener;
import app.scroll.fling.listener.ViewProvider;
import app.sensor.events.SensorCollector;
import app.sensor.tasks.PollTask;
import app.sensor.tasks.TaskScheduler;
import app.sensor.tasks.TimeTask;
import app.theme.engine.button.ButtonElement;
import app.theme.engine.slider.SliderElement;
import app.xml.binding.BindingsParser;
import app.xml.binding.VarBinding;
import app.xml.binding.VariableStore;
import app.xml.values.AnimatedValue;
import scene.xml.node.GroupElement;
import scene.xml.node.ElementRegistry;
import scene.xml.node.SceneElement;

/**
 * Hosts one scene. createView reads the scene XML: the root tag's attributes give the title,
 * frameRate (ticks per second, 30 by default), pageCount and screenWidth (the width the scene is
 * drawn for; positions and sizes are scaled by the screen's width over it). Its children are the
 * elements (Image, Frame, Text, ImageNumber, Group, Trigger), VarArray bindings and
 * VariableBinders (ContentProviderBinder, SensorBinder). The elements are views in one
 * FrameLayout; play starts their animations and the timer ("time" variable), sensors and
 * buttons feed variables, and variables move the elements through their expressions.
 */
public class AnimationOwner {
    public Context context;
    public TouchListener touchListener;
    public StateListener motionListener;
    public ViewProvider provider;
    public int count;
    public float scale = 1f;
    public int pageCount = 1;
    public String title;
    public int currentIndex;
    public boolean loop = true;
    public VariableStore variableStore;
    public SensorCollector sensors;
    public ElementRegistry registry = new ElementRegistry();
    public Map<String, Object> namedElements = new HashMap<>();
    public List<Object> interactiveElements = new ArrayList<>();
    public Thread uiThread;
    public Handler handler;
    /**
     * Starts true; play clears it, while clearAll and the no-loop timer in play set it again.
     */
    public boolean stopped = true;
    /**
     * Milliseconds between ticks; readRoot derives it from frameRate, and 33 ms is about 30 ticks
     * per second.
     */
    public int updateInterval = 33;
    public TaskScheduler scheduler;
    public SpriteXmlParser sprite;
    public FrameLayout root;

    public AnimationOwner(Context context, TouchListener touchListener) {
        this.context = context;
        this.touchListener = touchListener;
        // Both are tied to the main looper whatever thread builds the owner; the handler carries
        // play's delayed stop, which clearAll removes.
        this.uiThread = Looper.getMainLooper().getThread();
        this.handler = new Handler(Looper.getMainLooper());
        this.variableStore = new VariableStore(this);
        this.scheduler = new TaskScheduler(this);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Builds the scene of the XML text; the provider's view for it, when it gives one, lies under
     * the elements. Returns null when the text holds no root tag.
     */
    public View createView(String param, ViewProvider converter) {
        if (root != null) {
            clearAll();
        }
        // Set only after clearAll, because clearAll detaches and nulls the previous provider.
        provider = converter;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(param));
            // Skips everything before the first start tag; a text that reaches END_DOCUMENT first
            // yields null.
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG) {
                return null;
            }
            readRoot(parser);
            root = new SceneView(context);
            View background = converter == null ? null : converter.createView(param, this);
            // Added before any element view, so the provider's view sits at index 0 and is drawn
            // underneath.
            if (background != null) {
                root.addView(background, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            sprite = new SpriteXmlParser(this);
            sprite.handlers.put("VarArray", xml -> {
                new VarBinding(this).parse(xml);
                return null;
            });
            sprite.handlers.put("VariableBinders", xml -> {
                new BindingsParser(this).parseSection(xml, "VariableBinders");
                return null;
            });
            // Reads the children up to the end tag that matches the root tag's name.
            sprite.readUntilEndTag(parser, parser.getName());
        } catch (Exception e) {
            // On failure, whatever root, provider and sprite already hold stays in place until the
            // next clearAll.
            e.printStackTrace();
            return null;
        }
        // Only the registry's elements are added, each as top level, so only their names become
        // findable.
        for (MotionListener element : registry.elements) {
            addElement(element, true);
        }
        count = sprite.elements.size();
        // Added on every build, because clearAll empties the scheduler's tasks.
        addAnimation(new TimeTask(this));
        if (converter != null) {
            converter.onAttach();
        }
        return root;
    }

    public final void readRoot(XmlPullParser parser) {
        title = parser.getAttributeValue(null, "title");
        float frameRate = AnimatedValue.toNumber(parser.getAttributeValue(null, "frameRate"));
        // frameRate 60 gives round(16.67) = 17 ms; frameRate 500 gives 2, raised to the 4 ms
        // floor; a missing or non-positive rate keeps 33 ms.
        updateInterval = frameRate > 0f ? Math.max(4, Math.round(1000f / frameRate)) : 33;
        float pages = AnimatedValue.toNumber(parser.getAttributeValue(null, "pageCount"));
        // A fractional count is truncated, so 2.7 gives 2; anything below 1 gives 1.
        pageCount = pages >= 1f ? (int) pages : 1;
        float width = AnimatedValue.toNumber(parser.getAttributeValue(null, "screenWidth"));
        // Example: a screenWidth of 720 on a 1080-pixel-wide screen gives a scale of 1.5.
        scale = width > 0f && getScreenWidth() > 0 ? getScreenWidth() / width : 1f;
    }

    /**
     * Adds the element's view, and those of a group's children, to the scene in document order.
     * Top-level elements are also found by name.
     */
    public final void addElement(MotionListener element, boolean topLevel) {
        // Only SceneElements become views. A group is no view itself; its children are added
        // recursively with topLevel false, so their names are not registered, and other element
        // types are ignored.
        if (element instanceof SceneElement) {
            SceneElement view = (SceneElement) element;
            root.addView(view);
            if (topLevel && view.getName() != null) {
                namedElements.put(view.getName(), view);
            }
        } else if (element instanceof GroupElement) {
            GroupElement group = (GroupElement) element;
            if (topLevel && group.getName() != null) {
                namedElements.put(group.getName(), group);
            }
            for (MotionListener child : group.getListeners()) {
                addElement(child, false);
            }
        }
    }

    public void addAnimation(PollTask task) {
        scheduler.addTask(task);
    }

    public View findViewByName(String name) {
        Object element = namedElements.get(name);
        // A named group is stored in the map but is returned here only if it is itself a View.
        return element instanceof View ? (View) element : null;
    }

    public void putAttribute(String key, String value) {
        variableStore.setValue(key, value);
    }

    public float getFloatOption(String key) {
        return AnimatedValue.toNumber(variableStore.getValue(key));
    }

    public void setMotionListener(StateListener listener) {
        this.motionListener = listener;
    }

    public void setMode(int mode) {
        // Mode and page reach the scene as string variables that element expressions can read.
        putAttribute("mode", "" + mode);
    }

    public void setPage(int page) {
        currentIndex = page;
        putAttribute("page", "" + page);
    }

    /**
     * With looping off, play stops the ticks once the longest animation has run one period.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void play() {
        if (sprite == null) {
            return;
        }
        stopped = false;
        sprite.start();
        // If message 0 is already queued, the scheduler is left as it is rather than resumed
        // again.
        if (!scheduler.handler.hasMessages(0)) {
            scheduler.resume();
        }
        sensors.registerAll();
        if (!loop) {
            long longest = 0;
            // The longest task period sets the stop delay: with periods of 500 and 2000 ms,
            // stopped turns true 2000 ms after play.
            for (PollTask task : scheduler.tasks) {
                longest = Math.max(longest, task.getPeriod());
            }
            handler.postDelayed(() -> stopped = true, longest);
        }
        if (motionListener != null) {
            motionListener.onShow();
        }
    }

    /**
     * Rewinds every element to the first frame of its animations and hides it until play.
     */
    public void resetView() {
        if (sprite != null) {
            sprite.reset(true);
        }
        if (provider != null) {
            provider.onReset();
        }
    }

    public void clearAll() {
        // stopped is raised and pending handler callbacks, including a no-loop stop, are dropped
        // before anything is torn down.
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        scheduler.clearTasks();
        sensors.unregisterAll();
        if (sensors.listeners != null) {
            sensors.listeners.clear();
        }
        if (root != null) {
            root.removeAllViews();
        }
        root = null;
        sprite = null;
        // The registry is replaced with a new one rather than emptied.
        registry = new ElementRegistry();
        namedElements.clear();
        interactiveElements.clear();
        variableStore.clear();
        count = 0;
        // Listeners hear onHide before the provider is detached.
        if (motionListener != null) {
            motionListener.onHide();
        }
        if (provider != null) {
            provider.onDetach();
        }
        provider = null;
    }

    /**
     * The scene's view: hands touches to the buttons and sliders and to the touch listener.
     */
    public class SceneView extends FrameLayout {
        public GestureDetector gestures;

        public SceneView(Context context) {
            super(context);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
                    // GestureDetector reports distance as the previous position minus the current
                    // one, so negating it gives movement in the finger's direction.
                    touchListener.onDrag(-dx, -dy);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
                    touchListener.onFling(vx, vy);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    touchListener.onDoubleTap();
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The list is iterated as a copy, so an element's touch handling can change
            // interactiveElements mid-loop.
            for (Object element : new ArrayList<>(interactiveElements)) {
                if (element instanceof ButtonElement) {
                    ((ButtonElement) element).onTouch(event);
                } else if (element instanceof SliderElement) {
                    ((SliderElement) element).onTouch(event);
                }
            }
            // With no touch listener, every event is consumed once the interactive elements have
            // seen it; the gesture detector, which calls the listener, is skipped.
            if (touchListener == null) {
                return true;
            }
            gestures.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onPress(event.getX(), event.getY());
                    // The value returned on ACTION_DOWN decides whether this view receives the
                    // rest of the gesture: true when the listener claims the point or any
                    // interactive element exists.
                    return touchListener.shouldConsume(event.getX(), event.getY())
                            || !interactiveElements.isEmpty();
                case MotionEvent.ACTION_UP:
                    // The listener decides whether the release is consumed.
                    return touchListener.onRelease();
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onCancel();
                    return true;
                default:
                    return true;
            }
        }
    }
}
