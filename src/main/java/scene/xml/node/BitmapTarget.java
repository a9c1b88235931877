package scene.xml.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.sensor.tasks.PollTask;
import app.sensor.tasks.SourceAnimation;

/**
 * An Image element: draws the bitmap of its current source ("src", switched by a SourcesAnimation)
 * over its bounds. The host hands the bitmaps in by source name; without w and h the element takes
 * the bitmap's size times the scene's scale.
 */
public class BitmapTarget extends SceneElement {
    public String source;
    public String currentSource;
    public HashMap<String, Bitmap> bitmaps = new HashMap<>();
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapTarget(AnimationOwner owner) {
        super(owner);
    }

    @Override
    public void readAttributes(XmlPullParser parser) {
        source = parser.getAttributeValue(null, "src");
        // setSource changes only currentSource, so getSource keeps returning the src attribute.
        currentSource = source;
    }

    @Override
    public PollTask createAnimation(String tag) {
        if (tag.equals("SourcesAnimation")) {
            // SourcesAnimation switches currentSource; other tags fall back to the base
            // animations.
            return new SourceAnimation(this);
        }
        return super.createAnimation(tag);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        currentSource = source;
        refresh();
    }

    public void setBitmap(String name, Bitmap bitmap) {
        // A bitmap may arrive after its source is chosen, so size and drawing are refreshed here
        // as well.
        bitmaps.put(name, bitmap);
        refresh();
    }

    public final Bitmap currentBitmap() {
        // Null when there is no source or no bitmap under its name yet.
        return currentSource == null ? null : bitmaps.get(currentSource);
    }

    @Override
    public float contentWidth() {
        Bitmap bitmap = currentBitmap();
        // For example, a 40-pixel-wide bitmap at scale 1.5 gives 60.
        return bitmap == null ? 0f : bitmap.getWidth() * owner.scale;
    }

    @Override
    public float contentHeight() {
        Bitmap bitmap = currentBitmap();
        return bitmap == null ? 0f : bitmap.getHeight() * owner.scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = currentBitmap();
        if (bitmap != null) {
            // The bitmap is stretched over the view's bounds, which differ from its scaled size
            // when w or h are given.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
