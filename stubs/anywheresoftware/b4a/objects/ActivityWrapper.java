// Stand-in for B4A's ActivityWrapper: the activity's BALayout, its layouts and its end.
// A layout file is a text asset "<name>.bal": lines "<ViewType> <name> <left> <top> <width> <height>" (dip),
// '#' starts a comment. Each view goes to the module's field "_<name>" (its wrapper), with event name <name>.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;


import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class ActivityWrapper extends PanelWrapper {
    private final BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String eventName) {
    }

    public List GetAllViewsRecursive() {
        List views = new List();
        views.Initialize();
        addViews(getObject(), views.getObject());
        return views;
    }

    private static void addViews(ViewGroup parent, java.util.List<Object> views) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup)
                addViews((ViewGroup) child, views);
        }
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        // Reads a plain-text list of views from the assets, unlike B4A, whose LoadLayout reads the
        // binary layout file made by its Designer.
        for (Object line : File.ReadList(File.getDirAssets(), layout + ".bal").getObject()) {
            String[] parts = ((String) line).replaceAll("#.*", "").trim().split("\\s+");
            if (parts.length < 6)
                continue;
            ViewWrapper<?> view = (ViewWrapper<?>) ba.activity.getClass()
                    .getField("_" + parts[1].toLowerCase(BA.cul)).get(ba.activity);
            view.Initialize(ba, parts[1]);
            AddView(view.getObject(), Common.DipToCurrent(Integer.parseInt(parts[2])),
                    Common.DipToCurrent(Integer.parseInt(parts[3])), Common.DipToCurrent(Integer.parseInt(parts[4])),
                    Common.DipToCurrent(Integer.parseInt(parts[5])));
        }
    }

    public void SetBackgroundImage(Bitmap bitmap) {
        getObject().setBackground(new android.graphics.drawable.BitmapDrawable(ba.context.getResources(), bitmap));
    }

    public void Finish() {
        ba.activity.finish();
    }
}
