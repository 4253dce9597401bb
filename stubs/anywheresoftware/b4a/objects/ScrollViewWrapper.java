// Stand-in for B4A's ScrollViewWrapper: a ScrollView.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    @Override
    protected View createView(Context context) {
        return new ScrollView(context);
    }

    public void setScrollPosition(int position) {
        getObject().scrollTo(0, position);
    }
}
