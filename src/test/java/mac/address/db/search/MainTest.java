/*
 * Robolectric tests that drive the main activity as a user would, checking the results table, the
 * status labels, the dialogs, the Excel files and main's oui database table. Each test starts from
 * a fresh launch in which launch resets main's statics, so every test begins with the same five
 * startup rows. Dialogs are answered by posting a click before the tap that opens them, because
 * Msgbox2 holds the tapping thread in a message loop until the dialog closes. Download tests run a
 * local HTTP server that the JVM proxy settings route the app's request to, start the service by
 * hand and then poll the looper until it finishes.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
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
    HttpServer server;
    String requested;

    /** Launches main as the launcher does, in a fresh process, and waits for its first layout. */
    @Before
    public void launch() throws Exception {
        // Static fields of main outlive a test within the same JVM, so they are set back here;
        // processGlobalsRun is private and needs reflection.
        main.isFirst = true;
        java.lang.reflect.Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "mac.address.db.search.main");
        controller = Robolectric.buildActivity(main.class, intent).setup();
        // idleFor advances Robolectric's clock by 100 ms and runs whatever falls due, so delayed
        // startup work is done before any test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity = controller.get();
    }

    static List<String> texts(table t) {
        // Reads the rows panel's labels in child order, so each row contributes its MAC text and
        // then its organization text.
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
        assertEquals("Organization", ((TextView) t._header.Get(1)).getText().toString());
        assertEquals("5 Records Found", activity._statuslabel.getText());
        assertEquals("MAC", activity._maclabel.getText());
        assertEquals("Company", activity._orglabel.getText());
        // Tags 0 to 4 are the action bar items: in these tests 0 toggles the header, 1 downloads,
        // 2 opens About and 4 exports.
        for (int id = 0; id <= 4; id++)
            assertEquals(View.VISIBLE, item(id).getVisibility());
        assertTrue(activity.isFinishing());
    }

    View item(int id) {
        // findViewWithTag compares with equals, so the boxed Integer matches an Integer tag of the
        // same value.
        return activity._actionbar.getObject().findViewWithTag(id);
    }

    /** Taps the given button of the next dialog once it shows. */
    static void answer(int button) {
        // Posting is needed because the tap that opens the dialog blocks in Msgbox2's loop; that
        // loop later runs this message, and the click ends the wait.
        BA.handler.post(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
    }

    static String message(android.app.Dialog dialog) {
        // Only AlertDialogs work here; any other dialog fails the cast.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void macSearchFillsTheTableAndTheWorkbook() throws Exception {
        activity._orgedit.setText("%XEROX%");
        activity._macedit.setText("00-00-0%");
        // Both fields are filled, yet the result includes the Cisco row, so the MAC search uses
        // only the MAC pattern and clears the organization field.
        activity._macsearchbutton.getObject().performClick();
        assertEquals(List.of("00-00-00", "XEROX CORPORATION", "00-00-01", "XEROX CORPORATION", "00-00-02",
                "XEROX CORPORATION", "00-00-0C", "Cisco Systems, Inc"), texts(activity._ouitable));
        assertEquals("4 Records Found", activity._statuslabel.getText());
        assertEquals("", activity._orgedit.getText());
        assertEquals("00-00-0%", activity._macedit.getText());
        // The search also writes its results to oui.xls in main._datadir: one header row plus four
        // data rows makes 5.
        Sheet sheet = Workbook.getWorkbook(new File(main._datadir, "oui.xls")).getSheet(0);
        assertEquals(5, sheet.getRows());
        assertEquals("Organization", sheet.getCell(1, 0).getContents());
        assertEquals("Cisco Systems, Inc", sheet.getCell(1, 4).getContents());
    }

    @Test
    public void companySearchEmptiesTheMacField() {
        activity._orgedit.setText("%XEROX%");
        // The company search uses the organization pattern alone, gives the three XEROX rows and
        // empties the MAC field.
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
        // An empty MAC pattern matches nothing: no row labels, the header kept, and a count of 0.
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
        // After the first tap the header's top is 41 dip, and the ScrollView still sits 1 dip
        // under it, as table._addtoactivity placed it; the second tap restores both tops.
        assertEquals(Common.DipToCurrent(41), t._header.getTop());
        assertEquals(t._header.getTop() + t._header.getHeight() + Common.DipToCurrent(1), t._sv.getTop());
        item(0).performClick();
        assertEquals(top, t._header.getTop());
        assertEquals(top + t._header.getHeight() + Common.DipToCurrent(1), t._sv.getTop());
    }

    @Test
    public void aboutShowsOnePanelUntilClosed() {
        item(2).performClick();
        View panel = activity._aboutpanel.getObject();
        int views = activity._activity.getSize();
        assertTrue(panel.getParent() != null);
        assertEquals("Close", activity._closebutton.getText());
        assertTrue(activity._aboutimageview.getObject().getDrawable() != null);
        // A second About tap while the panel is open adds no view, so the activity's child count
        // is unchanged.
        item(2).performClick();
        assertEquals(views, activity._activity.getSize());
        // Close detaches the panel, and a later tap attaches it again.
        activity._closebutton.getObject().performClick();
        assertNull(panel.getParent());
        item(2).performClick();
        assertTrue(activity._aboutpanel.getObject().getParent() != null);
    }

    @Test
    public void exportCopiesTheTableOnlyWhenAsked() throws Exception {
        File export = new File(main._datadir, "export.xls");
        // The first export is answered with the neutral button, which must leave export.xls
        // uncreated.
        answer(AlertDialog.BUTTON_NEUTRAL);
        item(4).performClick();
        assertEquals("Export 5 Records to Excel", message(ShadowDialog.getLatestDialog()));
        assertEquals("Export to Excel", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(export.exists());
        // The second export is confirmed; the nested post then dismisses the next dialog, the one
        // reporting the file path, so the tap can return.
        BA.handler.post(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            BA.handler.post(() -> ShadowDialog.getLatestDialog().dismiss());
        });
        item(4).performClick();
        assertEquals("Exported Excel is at: " + export.getPath(), message(ShadowDialog.getLatestDialog()));
        Sheet sheet = Workbook.getWorkbook(export).getSheet(0);
        // One header row plus the five startup rows makes 6, with the IBM row last.
        assertEquals(6, sheet.getRows());
        assertEquals("IBM Corp", sheet.getCell(1, 5).getContents());
    }

    /**
     * Sample list with three entries, each given as a hex line and a base 16 line, plus an address
     * line and blank lines. The download test expects only the three hex-form MACs with their
     * names to be imported.
     */
    static final String OUI_TXT = "OUI/MA-L\t\t\tOrganization\n\n"
            + "  08-00-20   (hex)\t\tOracle Corporation\n  080020     (base 16)\t\tOracle Corporation\n"
            + "\t\t\t\t4150 Network Circle\n\n"
            + "  08-00-2B   (hex)\t\tDIGITAL EQUIPMENT CORPORATION\n  08002B     (base 16)\t\tDIGITAL EQUIPMENT CORPORATION\n\n"
            + "  AC-DE-48   (hex)\t\tPRIVATE\n  ACDE48     (base 16)\t\tPRIVATE\n";

    /** Serves the OUI list's URL from this machine, through the JVM's proxy settings. */
    void serve(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A client using an HTTP proxy sends the absolute URL, so this records the full
            // address the app fetched.
            requested = exchange.getRequestURI().toString();
            byte[] bytes = body.getBytes("UTF-8");
            // An empty body is announced with length -1, meaning no body; 0 would mean chunked
            // encoding.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Java's HTTP stack reads these properties, so the app's plain-HTTP request is routed to
        // this server; stopServer clears them for later tests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Runs after every test, including those that never called serve, so server may be null.
        if (server != null)
            server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Taps Download, then starts the service from the recorded intent as Android would. */
    void download() {
        // The Download tap waits in a confirmation dialog, so the positive answer is posted first.
        answer(AlertDialog.BUTTON_POSITIVE);
        item(1).performClick();
        // Robolectric only records the start intent, so the service is built and started here with
        // it, which reaches downloadservice._service_start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(downloadservice.class, started).create().startCommand(0, 1);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart (about 10 s), running main-looper messages each time
        // so posted results reach the activity; the final assert fails if the condition never
        // held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> ouiRows() {
        List<String> rows = new ArrayList<String>();
        // Reads main's oui table directly as MAC=Org strings in cursor order; try-with-resources
        // closes the cursor.
        try (Cursor cursor = main._sqldb.ExecQuery2("select MAC, Org from oui", new String[0])) {
            while (cursor.moveToNext())
                rows.add(cursor.getString(0) + "=" + cursor.getString(1));
        }
        return rows;
    }

    @Test
    public void downloadReplacesTheOuiTable() throws Exception {
        serve(200, OUI_TXT);
        download();
        // While the job runs, the Download item is gone and the status reads Downloading....
        assertEquals(View.GONE, item(1).getVisibility());
        assertEquals("Downloading...", activity._statuslabel.getText());
        waitFor(() -> activity._statuslabel.getText().startsWith("Finished"));
        assertEquals("http://standards.ieee.org/develop/regauth/oui/oui.txt", requested);
        assertEquals(List.of("08-00-20=Oracle Corporation", "08-00-2B=DIGITAL EQUIPMENT CORPORATION", "AC-DE-48=PRIVATE"),
                ouiRows());
        // After import the table shows only the two new entries starting 08-00, not AC-DE-48.
        assertEquals(List.of("08-00-20", "Oracle Corporation", "08-00-2B", "DIGITAL EQUIPMENT CORPORATION"),
                texts(activity._ouitable));
        assertEquals("Finished Downloading Successfully", activity._statuslabel.getText());
        assertEquals(View.VISIBLE, item(1).getVisibility());
    }

    @Test
    public void downloadEndingWhilePausedIsImportedOnResume() throws Exception {
        serve(200, OUI_TXT);
        download();
        // Pausing before the job ends delays the import: the table keeps its 10 old rows even once
        // _status is done, and resume brings the 3 downloaded ones.
        controller.pause();
        waitFor(() -> downloadservice._status == downloadservice._status_done);
        assertEquals(10, ouiRows().size());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ouiRows().size());
        assertEquals("Finished Downloading Successfully", activity._statuslabel.getText());
    }

    @Test
    public void failedDownloadKeepsTheOuiTable() throws Exception {
        // A 404 with no body: the status ends at Download Failed, the 10 old rows stay and the
        // view still starts with the Apple row.
        serve(404, "");
        download();
        waitFor(() -> !activity._statuslabel.getText().equals("Downloading..."));
        assertEquals("Download Failed", activity._statuslabel.getText());
        assertEquals(10, ouiRows().size());
        assertEquals(List.of("08-00-07", "Apple, Inc."), texts(activity._ouitable).subList(0, 2));
    }

    @Test
    public void cancelledDownloadStartsNothing() {
        // A neutral answer to the confirmation starts no service and leaves the Download item and
        // the status as they were.
        answer(AlertDialog.BUTTON_NEUTRAL);
        item(1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(View.VISIBLE, item(1).getVisibility());
        assertEquals("5 Records Found", activity._statuslabel.getText());
    }
}
