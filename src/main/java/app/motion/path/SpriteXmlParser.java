package app.motion.path;

import java.util.ArrayList;
import java.util.HashMap;

import app.scroll.fling.AnimationOwner;
import app.scroll.fling.listener.Converter;
import app.scroll.fling.listener.MotionListener;
import scene.trigger.TriggerElement;
import scene.xml.node.BitmapTarget;
import scene.xml.node.ElementRegistry;
import scene.xml.node.FrameElement;
import scene.xml.node.GroupElement;
import scene.xml.node.ImageNumberElement;
import scene.xml.node.TextElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * SpriteXmlParser parses sprite XML into element components
 * and manages their lifecycle (start/reset/translate).
 *
 * How it fits in the framework:
 * - Receives an AnimationOwner and takes its element registry.
 * - For each recognized tag ("Image", "Frame", "Text", "ImageNumber",
 *   "Group", "Trigger"), it creates the matching component and attaches
 *   it to the current group, or registers it when there is none.
 * - It does not tick by itself. Use start()/reset() to drive lifecycle
 *   and call translate(x, y) to pass a position to all components.
 *
 * Parsing strategy:
 * - Uses XmlPullParser and a handler map keyed by tag name to delegate
 *   to specialized parse methods.
 * - The current group is set from outside via setCurrentGroup().
 */
public class SpriteXmlParser
{
    public AnimationOwner context;
    public TriggerElement trigger;

    public HashMap<String, Converter<XmlPullParser, Void>> handlers;
    public GroupElement currentGroup;

    public ElementRegistry registry;
    /**
     * Holds every element that parsed successfully, in document order, whether it went to a group
     * or to the registry.
     */
    public ArrayList<MotionListener> elements;

    /**
     * Changed only by start and reset.
     */
    public boolean running;

    /**
     * Creates a parser bound to the given owner and registers the tag handlers.
     */
    public SpriteXmlParser(AnimationOwner context)
    {
        this.context = context;
        // The registry is read once here. Later changes to context.registry are not seen.
        this.registry = context.registry;
        this.elements = new ArrayList<>();
        // Runs last in the constructor. readUntilEndTag needs handlers to be non-null.
        registerHandlers();
    }

    /**
     * Creates an ImageNumberElement and attaches it either to the current {@link #currentGroup}
     * or registers it in the {@link #registry} if top-level. Calls {@link ImageNumberElement#parseAttributes(XmlPullParser, String)}.
     */
    public final void parseImageNumber(XmlPullParser parser)
    {
        ImageNumberElement element = new ImageNumberElement(context);
        // If attribute parsing fails, the element is dropped: it is not attached, registered or
        // tracked.
        if (!element.parseAttributes(parser, "ImageNumber"))
        {
            return;
        }

        // An element goes either to the current group or to the registry, never to both. Only
        // top-level elements are registered.
        if (currentGroup != null)
        {
            element.setParent(currentGroup);
        }
        else
        {
            registry.register(element);
        }

        elements.add(element);
    }

    /**
     * Creates a TextElement, parses its attributes from {@link XmlPullParser}, and attaches it either to the
     * current {@link #currentGroup} or the {@link #registry}. Also adds it to the tracked element list.
     */
    public final void parseText(XmlPullParser parser)
    {
        TextElement element = new TextElement(context);
        if (!element.parseAttributes(parser, "Text"))
        {
            return;
        }

        if (currentGroup != null)
        {
            element.setParent(currentGroup);
        }
        else
        {
            registry.register(element);
        }

        elements.add(element);
    }

    /**
     * Reads and dispatches XML events until the specified end tag is found or the document finishes.
     * Start tags are dispatched to the registered handlers.
     *
     * @param parser The {@link XmlPullParser} used to read the XML tree.
     * @param tag The name of the XML tag to stop reading at.
     * @return true if the end tag was found, false if the stream ended or reading failed.
     */
    public boolean readUntilEndTag(XmlPullParser parser, String tag)
    {
        try
        {
            int eventType;

            // Only START_TAG and END_TAG events matter here. Text and other events are skipped,
            // and END_DOCUMENT ends the loop with a false result.
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Lookup uses the exact, case-sensitive tag name. Unknown tags are
                        // ignored, but their child tags are still read and dispatched on later
                        // passes.
                        Converter<XmlPullParser, Void> handler = handlers.get(parser.getName());
                        if (handler != null)
                        {
                            handler.apply(parser);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Matches the first END_TAG with this name at any depth, not only the one
                        // that pairs with the opening tag.
                        if (parser.getName().equals(tag))
                        {
                            return true;
                        }
                        break;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Maps each supported tag name to the handler that parses it.
     */
    public final void registerHandlers()
    {
        // Calling this again replaces the map with a new one holding the same six tags.
        handlers = new HashMap<>();

        handlers.put("Image", new Converter<XmlPullParser, Void>()
        {
            @Override
            public Void apply(XmlPullParser parser)
            {
                handleImage(SpriteXmlParser.this, parser);
                return null;
            }
        });

        handlers.put("Frame", new Converter<XmlPullParser, Void>()
        {
            @Override
            public Void apply(XmlPullParser parser)
            {
                handleFrame(SpriteXmlParser.this, parser);
                return null;
            }
        });

        handlers.put("Text", new Converter<XmlPullParser, Void>()
        {
            @Override
            public Void apply(XmlPullParser parser)
            {
                handleText(SpriteXmlParser.this, parser);
                return null;
            }
        });

        handlers.put("ImageNumber", new Converter<XmlPullParser, Void>()
        {
            @Override
            public Void apply(XmlPullParser parser)
            {
                handleImageNumber(SpriteXmlParser.this, parser);
                return null;
            }
        });

        handlers.put("Group", new Converter<XmlPullParser, Void>()
        {
            @Override
            public Void apply(XmlPullParser parser)
            {
                handleGroup(SpriteXmlParser.this, parser);
                return null;
            }
        });

        handlers.put("Trigger", new Converter<XmlPullParser, Void>()
        {
            @Override
            public Void apply(XmlPullParser parser)
            {
                handleTrigger(SpriteXmlParser.this, parser);
                return null;
            }
        });
    }

    /** Invoke element logic using handler "Image" */
    public static void handleImage(SpriteXmlParser parser, XmlPullParser xml)
    {
        parser.parseImage(xml);
    }

    /** Invoke element logic using handler "Frame" */
    public static void handleFrame(SpriteXmlParser parser, XmlPullParser xml)
    {
        parser.parseFrame(xml);
    }

    /** Invoke element logic using handler "Text" */
    public static void handleText(SpriteXmlParser parser, XmlPullParser xml)
    {
        parser.parseText(xml);
    }

    /** Invoke element logic using handler "ImageNumber" */
    public static void handleImageNumber(SpriteXmlParser parser, XmlPullParser xml)
    {
        parser.parseImageNumber(xml);
    }

    /** Invoke element logic using handler "Group" */
    public static void handleGroup(SpriteXmlParser parser, XmlPullParser xml)
    {
        parser.parseGroup(xml);
    }

    /** Invoke element logic using handler "Trigger" */
    public static void handleTrigger(SpriteXmlParser parser, XmlPullParser xml)
    {
        parser.parseTrigger(xml);
    }

    /**
     * Initializes the trigger object with the current context and extracts settings from the XML.
     * Sets the 'trigger' field to null if no valid trigger data is found.
     */
    public final void parseTrigger(XmlPullParser parser)
    {
        // Only one trigger is held. A later Trigger tag replaces the earlier one, and if it fails
        // to parse, the field ends up null even when an earlier trigger was valid.
        trigger = new TriggerElement(context);

        // The trigger is never added to elements, so reset and translate do not reach it. Only
        // start calls it.
        if (!trigger.parseAttributes(parser, "Trigger"))
        {
            trigger = null;
        }
    }

    /**
     * Starts the sequence by setting scale and zoom of all elements to one and starting the trigger.
     * Sets the 'running' flag to true.
     */
    public void start()
    {
        // Scale and zoom are set to 1 before onEnd fires on each element. Nothing checks running,
        // so a second call repeats the whole pass.
        for (MotionListener element : elements)
        {
            element.setScale(1);
            element.setZoom(1);
            element.onEnd();
        }

        if (trigger != null)
        {
            trigger.start();
        }

        running = true;
    }

    /**
     * Resets the animation state by notifying all elements and setting scale and zoom to zero.
     * Sets the 'running' flag to false.
     *
     * @param cancel If true, the {@link MotionListener#onCancelled()} callback is fired; otherwise, {@link MotionListener#onStart()} is fired.
     */
    public void reset(boolean cancel)
    {
        // Each element gets its callback before scale and zoom drop to 0. The trigger is left as
        // it is.
        for (MotionListener element : elements)
        {
            if (cancel)
            {
                element.onCancelled();
            }
            else
            {
                element.onStart();
            }

            element.setScale(0);
            element.setZoom(0);
        }

        running = false;
    }

    /**
     * Returns whether the animation sequence is currently active.
     *
     * @return true if the sprite is playing, false otherwise.
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * Defines the current active group context for hierarchical processing.
     *
     * @param group The GroupElement to be used as the parent for subsequent elements.
     */
    public void setCurrentGroup(GroupElement group)
    {
        // Passing null makes later elements register at the top level again.
        currentGroup = group;
    }

    /**
     * Passes the given position to every element.
     *
     * @param totalPositionX The horizontal position.
     * @param totalPositionY The vertical position.
     */
    public void translate(float totalPositionX, float totalPositionY)
    {
        for (MotionListener element : elements)
        {
            // Every element gets the same coordinates, children of groups included.
            element.setPosition(totalPositionX, totalPositionY);
        }
    }

    /**
     * Parses a 'Frame' tag and registers it as either a root element or a child of the current group.
     * Adds the new element to the internal elements list if attribute parsing succeeds.
     */
    public final void parseFrame(XmlPullParser parser)
    {
        FrameElement element = new FrameElement(context);
        if (!element.parseAttributes(parser, "Frame"))
        {
            return;
        }

        if (currentGroup != null)
        {
            element.setParent(currentGroup);
        }
        else
        {
            registry.register(element);
        }

        elements.add(element);
    }

    /**
     * Parses a 'Group' tag and registers it within the elements list and order hierarchy.
     * Handles nesting by attaching the group to the current parent group.
     */
    public final void parseGroup(XmlPullParser parser)
    {
        GroupElement element = new GroupElement(context);
        // Groups use parseGroupAttributes rather than parseAttributes. A group that fails to parse
        // is neither attached nor tracked.
        if (!element.parseGroupAttributes(parser, "Group"))
        {
            return;
        }

        // This does not make the new group current. Its children nest under it only if the caller
        // passes it to setCurrentGroup.
        if (currentGroup != null)
        {
            element.setParent(currentGroup);
        }
        else
        {
            registry.register(element);
        }

        // Groups are tracked like any other element, so start, reset and translate reach them as
        // well as their children.
        elements.add(element);
    }

    /**
     * Parses an 'Image' tag and registers it as either a root element or a child of the current group.
     * Adds the new element to the internal elements list upon success.
     */
    public final void parseImage(XmlPullParser parser)
    {
        BitmapTarget element = new BitmapTarget(context);
        if (!element.parseAttributes(parser, "Image"))
        {
            return;
        }

        if (currentGroup != null)
        {
            element.setParent(currentGroup);
        }
        else
        {
            registry.register(element);
        }

        elements.add(element);
    }
}
