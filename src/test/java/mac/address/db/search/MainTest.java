package mac.address.db.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ActivityController<main> controller;
    main activity;

    /** Launches main as the launcher does, in a fresh process, and waits for its first layout. */
    @Before
    public void launch() throws Exception {
        main.isFirst = true;
        java.lang.reflect.Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "mac.address.db.search.main");
        controller = Robolectric.buildActivity(main.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity = controller.get();
    }

    static List<String> texts(table t) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < t._rowspanel.getSize(); i++)
            texts.add(((TextView) t._rowspanel.Get(i)).getText().toString());
        return texts;
    }

    @Test
    public void startShowsTheRowsLike080AndStopsAtTheAboutImageCheck() {
        table t = activity._ouitable;
        assertEquals("MAC", ((TextView) t._header.Get(0)).getText().toString());
        assertEquals(List.of("08-00-07", "Apple, Inc.", "08-00-09", "Hewlett Packard", "08-00-20", "Oracle Corporation",
                "08-00-2B", "DIGITAL EQUIPMENT CORPORATION", "08-00-5A", "IBM Corp"), texts(t));
        assertEquals("5 Records Found", activity._statuslabel.getText());
        assertEquals(5, activity._actionbar.getObject().getChildCount() - 1);
        assertTrue(activity.isFinishing());
    }
}
