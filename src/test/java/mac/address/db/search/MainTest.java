package mac.address.db.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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

    View item(int id) {
        return activity._actionbar.getObject().findViewWithTag(id);
    }

    /** Taps the given button of the next dialog once it shows. */
    static void answer(int button) {
        BA.handler.post(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
    }

    static String message(android.app.Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void macSearchFillsTheTableAndTheWorkbook() throws Exception {
        activity._orgedit.setText("%XEROX%");
        activity._macedit.setText("00-00-0%");
        activity._macsearchbutton.getObject().performClick();
        assertEquals(List.of("00-00-00", "XEROX CORPORATION", "00-00-01", "XEROX CORPORATION", "00-00-02",
                "XEROX CORPORATION", "00-00-0C", "Cisco Systems, Inc"), texts(activity._ouitable));
        assertEquals("4 Records Found", activity._statuslabel.getText());
        assertEquals("", activity._orgedit.getText());
        assertEquals("00-00-0%", activity._macedit.getText());
        Sheet sheet = Workbook.getWorkbook(new File(main._datadir, "oui.xls")).getSheet(0);
        assertEquals(5, sheet.getRows());
        assertEquals("Organization", sheet.getCell(1, 0).getContents());
        assertEquals("Cisco Systems, Inc", sheet.getCell(1, 4).getContents());
    }

    @Test
    public void companySearchEmptiesTheMacField() {
        activity._orgedit.setText("%XEROX%");
        activity._orgsearchbutton.getObject().performClick();
        assertEquals(List.of("00-00-00", "XEROX CORPORATION", "00-00-01", "XEROX CORPORATION", "00-00-02",
                "XEROX CORPORATION"), texts(activity._ouitable));
        assertEquals("3 Records Found", activity._statuslabel.getText());
        assertEquals("", activity._macedit.getText());
        assertEquals("%XEROX%", activity._orgedit.getText());
    }

    @Test
    public void emptySearchLeavesOnlyTheHeader() {
        activity._macedit.setText("");
        activity._macsearchbutton.getObject().performClick();
        assertEquals(List.of(), texts(activity._ouitable));
        assertEquals("MAC", ((TextView) activity._ouitable._header.Get(0)).getText().toString());
        assertEquals("0 Records Found", activity._statuslabel.getText());
    }

    @Test
    public void eachClearButtonEmptiesItsOwnField() {
        activity._macedit.setText("00%");
        activity._orgedit.setText("%IBM%");
        activity._clearmacbutton.getObject().performClick();
        assertEquals("", activity._macedit.getText());
        assertEquals("%IBM%", activity._orgedit.getText());
        activity._clearorgbutton.getObject().performClick();
        assertEquals("", activity._orgedit.getText());
    }

    @Test
    public void toggleMovesTheHeaderUpAndBack() {
        table t = activity._ouitable;
        int top = t._header.getTop();
        item(0).performClick();
        assertEquals(Common.DipToCurrent(41), t._header.getTop());
        assertEquals(t._header.getTop() + t._header.getHeight() + Common.DipToCurrent(1), t._sv.getTop());
        item(0).performClick();
        assertEquals(top, t._header.getTop());
        assertEquals(top + t._header.getHeight() + Common.DipToCurrent(1), t._sv.getTop());
    }

    @Test
    public void aboutShowsOncePanelUntilClosed() {
        item(2).performClick();
        View panel = activity._aboutpanel.getObject();
        int views = activity._activity.getSize();
        assertTrue(panel.getParent() != null);
        assertEquals("Close", activity._closebutton.getText());
        item(2).performClick();
        assertEquals(views, activity._activity.getSize());
        activity._closebutton.getObject().performClick();
        assertNull(panel.getParent());
        item(2).performClick();
        assertTrue(activity._aboutpanel.getObject().getParent() != null);
    }

    @Test
    public void exportCopiesTheTableOnlyWhenAsked() throws Exception {
        File export = new File(main._datadir, "export.xls");
        answer(AlertDialog.BUTTON_NEUTRAL);
        item(4).performClick();
        assertEquals("Export 5 Records to Excel", message(ShadowDialog.getLatestDialog()));
        assertFalse(export.exists());
        BA.handler.post(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            BA.handler.post(() -> ShadowDialog.getLatestDialog().dismiss());
        });
        item(4).performClick();
        assertEquals("Exported Excel is at: " + export.getPath(), message(ShadowDialog.getLatestDialog()));
        Sheet sheet = Workbook.getWorkbook(export).getSheet(0);
        assertEquals(6, sheet.getRows());
        assertEquals("IBM Corp", sheet.getCell(1, 5).getContents());
    }
}
