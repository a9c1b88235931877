package scene.xml.node;

import java.util.ArrayList;

import app.scroll.fling.listener.MotionListener;

/**
 * The scene's top-level elements in document order.
 */
public class ElementRegistry {
    public ArrayList<MotionListener> elements = new ArrayList<>();

    public void register(MotionListener element) {
        // Registration order is kept, and the same element can be added twice.
        elements.add(element);
    }
}
