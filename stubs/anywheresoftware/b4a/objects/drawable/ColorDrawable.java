// Stand-in for B4A's ColorDrawable wrapper: one colour with rounded corners.
package anywheresoftware.b4a.objects.drawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ColorDrawable extends AbsObjectWrapper<android.graphics.drawable.GradientDrawable> {
    public void Initialize(int color, int cornerRadius) {
        setObject(new android.graphics.drawable.GradientDrawable());
        getObject().setColor(color);
        getObject().setCornerRadius(cornerRadius);
    }
}
