/*
 * Moves a point along a polyline of waypoints read from XML. One coordinate drives the motion and
 * the other is found by linear interpolation along the segment that spans it. parsePositions must
 * run first: it builds the x and y offsets and the waypoint list, and picks which axis drives.
 * interpolate then calls interpolateX or interpolateY, which write the result into the public x
 * and y fields that getX and getY return.
 */
package app.motion.path;

import java.io.IOException;
import java.util.ArrayList;

import app.scroll.fling.AnimationOwner;
import app.xml.values.AnimatedValue;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PathTrack
{
    /**
     * Offsets taken from the track element's own x and y attributes and added to every computed
     * position. They stay null until parsePositions runs.
     */
    public AnimatedValue xProperty;
    public AnimatedValue yProperty;
    public AnimationOwner owner;

    /**
     * Last position written by interpolateX or interpolateY, with the offsets already included.
     */
    public float x;
    public float y;

    public ArrayList<Waypoint> waypoints;
    /**
     * Set by parsePositions when the y span between the first and last waypoints exceeds the x
     * span; when true, interpolate drives by y. Defaults to false.
     */
    public boolean xDominant;

    public PathTrack(AnimationOwner owner)
    {
        this.owner = owner;
        waypoints = new ArrayList<>();
    }

    /**
     * Returns the stored result of the last interpolation; nothing is recomputed here.
     */
    public float getX()
    {
        return x;
    }

    public static class Waypoint
    {
        public AnimatedValue x;
        public AnimatedValue y;

        public Waypoint(AnimatedValue x, AnimatedValue y)
        {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Same as interpolateX with the axes swapped: y is the first waypoint's y plus fraction, and x
     * is interpolated on the segment that spans that y.
     */
    public final void interpolateY(float fraction, boolean backwards)
    {
        float target = waypoints.get(0).y.getValue() + fraction;

        Waypoint temp1;
        Waypoint temp2;

        Waypoint p1 = waypoints.get(0);
        float startY = p1.y.getValue();
        Waypoint p2 = waypoints.get(waypoints.size() - 1);
        float endY = p2.y.getValue();

        // Orders the ends so that startY <= endY, with p1 as the lower end, so each clamp below
        // only has to test one direction.
        if (startY > endY)
        {
            temp1 = p1;
            p1 = p2;
            p2 = temp1;

            float temp = startY;
            startY = endY;
            endY = temp;
        }

        if (target <= startY && !backwards)
        {
            this.x = p1.x.getValue() + xProperty.getValue();
            this.y = p1.y.getValue() + yProperty.getValue();
            return;
        }

        if (target >= endY && !backwards)
        {
            this.x = p2.x.getValue() + xProperty.getValue();
            this.y = p2.y.getValue() + yProperty.getValue();
            return;
        }

        if (backwards && (p1 == waypoints.get(0) ? target <= startY : target >= endY))
        {
            temp1 = waypoints.get(0);
            temp2 = waypoints.get(1);
        }
        else if (backwards && (target <= startY || target >= endY))
        {
            temp1 = waypoints.get(waypoints.size() - 2);
            temp2 = waypoints.get(waypoints.size() - 1);
        }
        else
        {
            temp1 = null;
            temp2 = null;

            // Find the segment whose ends bracket the target
            for (int i = 0; i < waypoints.size() - 1; i++)
            {
                temp1 = waypoints.get(i);
                temp2 = waypoints.get(i + 1);

                if ((target - temp1.y.getValue()) * (target - temp2.y.getValue()) <= 0)
                {
                    break;
                }
            }
        }

        float localFraction = (target - temp1.y.getValue()) / (temp2.y.getValue() - temp1.y.getValue());
        this.x = temp1.x.getValue() + localFraction * (temp2.x.getValue() - temp1.x.getValue()) + xProperty.getValue();
        this.y = target + yProperty.getValue();
    }

    /**
     * Takes the current element's x and y attributes as offsets, then adds each nested Position
     * element as a waypoint until the closing tag named track. Returns true there. Returns false
     * if the document ends first or the parser throws, after printing the stack trace. New
     * waypoints are appended to any already in the list.
     */
    public boolean parsePositions(XmlPullParser xParser, String track)
    {
        int event;
        try
        {
            xProperty = new AnimatedValue(owner, null, xParser.getAttributeValue(null, "x"), 0.0f, null, true);
            yProperty = new AnimatedValue(owner, null, xParser.getAttributeValue(null, "y"), 0.0f, null, true);

            while ((event = xParser.next()) != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        if (xParser.getName().equals("Position"))
                        {
                            Waypoint point = new Waypoint(new AnimatedValue(owner, null, xParser.getAttributeValue(null, "x"), 0.0f, null, true),new AnimatedValue(owner, null, xParser.getAttributeValue(null, "y"), 0.0f, null, true));
                            waypoints.add(point);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (xParser.getName().equals(track))
                        {
                            // Only the end waypoints' spans are compared. For example, ends (0,0)
                            // and (10,40) give xdiff 10 < ydiff 40, so xDominant is set.
                            Waypoint p1 = waypoints.get(0);
                            Waypoint p2 = waypoints.get(waypoints.size() - 1);
                            float xdiff = Math.abs(p1.x.getValue() - p2.x.getValue());
                            float ydiff = Math.abs(p1.y.getValue() - p2.y.getValue());
                            if (xdiff < ydiff)
                            {
                                xDominant = true;
                            }

                            return true;
                        }
                }
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Puts x at the first waypoint's x plus fraction, so fraction is a distance along x, not a
     * 0..1 ratio. y is then found on the segment that spans that x.
     */
    public final void interpolateX(float fraction, boolean backwards)
    {
        float target = waypoints.get(0).x.getValue() + fraction;

        Waypoint temp1;
        Waypoint temp2;

        Waypoint p1 = waypoints.get(0);
        float startX = p1.x.getValue();
        Waypoint p2 = waypoints.get(waypoints.size() - 1);
        float endX = p2.x.getValue();

        if (startX > endX)
        {
            temp1 = p1;
            p1 = p2;
            p2 = temp1;

            float temp = startX;
            startX = endX;
            endX = temp;
        }

        // When going forward, a target past either end is clamped to that end waypoint.
        if (target <= startX && !backwards)
        {
            this.x = p1.x.getValue() + xProperty.getValue();
            this.y = p1.y.getValue() + yProperty.getValue();
            return;
        }

        if (target >= endX && !backwards)
        {
            this.x = p2.x.getValue() + xProperty.getValue();
            this.y = p2.y.getValue() + yProperty.getValue();
            return;
        }

        // When going backwards there is no clamp. A target beyond the first waypoint's side
        // extrapolates along the first segment, and one beyond the far side extrapolates along the
        // last. With xs 0, 10, 30 and ys 0, 5, 15, a target of -5 gives localFraction -0.5 and y
        // -2.5.
        if (backwards && (p1 == waypoints.get(0) ? target <= startX : target >= endX))
        {
            temp1 = waypoints.get(0);
            temp2 = waypoints.get(1);
        }
        else if (backwards && (target <= startX || target >= endX))
        {
            temp1 = waypoints.get(waypoints.size() - 2);
            temp2 = waypoints.get(waypoints.size() - 1);
        }
        else
        {
            temp1 = null;
            temp2 = null;

            // Find the segment whose ends bracket the target
            for (int i = 0; i < waypoints.size() - 1; i++)
            {
                temp1 = waypoints.get(i);
                temp2 = waypoints.get(i + 1);

                // The product of the two signed distances is <= 0 only when the target lies
                // between the segment's ends, inclusive. With xs 0, 10, 30 and target 20, the
                // first segment gives 200 and the second gives -100, so the loop stops at the
                // second. If no segment matches, the last one is kept.
                if ((target - temp1.x.getValue()) * (target - temp2.x.getValue()) <= 0)
                {
                    break;
                }
            }
        }

        // Continuing that example with ys 0, 5, 15: localFraction is (20-10)/(30-10) = 0.5, so y =
        // 5 + 0.5*10 = 10 before the offset is added.
        float localFraction = (target - temp1.x.getValue()) / (temp2.x.getValue() - temp1.x.getValue());
        this.x = target + xProperty.getValue();

        this.y = temp1.y.getValue() + localFraction * (temp2.y.getValue() - temp1.y.getValue()) + yProperty.getValue();
    }

    /**
     * Uses fractionX when xDominant is false and fractionY otherwise; the other argument is
     * ignored.
     */
    public void interpolate(float fractionX, float fractionY, boolean backwards)
    {
        if (!xDominant)
        {
            interpolateX(fractionX, backwards);
        }
        else
        {
            interpolateY(fractionY, backwards);
        }
    }

    public float getY()
    {
        return y;
    }
}
