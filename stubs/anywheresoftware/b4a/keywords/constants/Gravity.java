// Stand-in for B4A's Gravity constants.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
    public static final int LEFT = android.view.Gravity.LEFT, RIGHT = android.view.Gravity.RIGHT,
            BOTTOM = android.view.Gravity.BOTTOM, CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
}
