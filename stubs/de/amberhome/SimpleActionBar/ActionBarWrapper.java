// Stand-in for the SimpleActionBar library: a row of icons (the home icon first, then the app's title when shown,
// then the actions); a tap raises "<event>_itemclicked(id)".
package de.amberhome.SimpleActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class ActionBarWrapper extends ViewWrapper<LinearLayout> {
    private BA ba;
    private String eventName;
    private int actionWidth;
    private TextView title;

    @Override
    protected View createView(Context context) {
        return new LinearLayout(context);
    }

    @Override
    public void Initialize(BA ba, String eventName) {
        super.Initialize(ba, eventName);
        this.ba = ba;
        this.eventName = eventName;
        title = new TextView(ba.context);
        title.setText(ba.context.getApplicationInfo().loadLabel(ba.context.getPackageManager()));
        title.setVisibility(View.GONE);
        getObject().addView(title, new LinearLayout.LayoutParams(0, -1, 1));
    }

    public void setActionWidth(int width) {
        actionWidth = width;
    }

    public void setShowTitle(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void AddHomeAction(int id, Drawable icon) {
        getObject().addView(action(id, icon), 0);
    }

    public void AddAction(int id, Drawable icon) {
        getObject().addView(action(id, icon));
    }

    private ImageView action(final int id, Drawable icon) {
        ImageView view = new ImageView(ba.context);
        view.setImageDrawable(icon);
        view.setTag(id);
        view.setLayoutParams(new LinearLayout.LayoutParams(actionWidth, -1));
        view.setOnClickListener(v -> ba.raiseEvent(getObject(), eventName + "_itemclicked", id));
        return view;
    }

    public void SetActionVisibility(int id, boolean visible) {
        getObject().findViewWithTag(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
