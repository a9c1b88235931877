/*
 * Sign-based alignment codes: negative means left or bottom, positive means right or top, and zero
 * means center; the two defaults equal the left and top values.
 */
package sdk.constants;

public @interface Alignment {
    int LEFT = -1;
    int RIGHT = 1;
    int CENTER = 0;
    int TOP = 1;
    int BOTTOM = -1;
    int DEFAULT_X = -1;
    int DEFAULT_y = 1;
}
