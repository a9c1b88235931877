// Stand-in for androidx.constraintlayout's ConstraintLayout (an AAR): a plain frame; no constraints are solved.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The parent-bottom constraint is kept but not solved. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public int bottomToBottom = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
