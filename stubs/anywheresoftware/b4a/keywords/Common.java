// Stand-in for B4A's Common keywords: units, bitmaps, modal dialogs, message pumping, services and sub calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
    public static float Density = 1;
    private static ProgressDialog progressDialog;
    private static Method next;

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getWidth());
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getHeight());
    }

    /** Runs one message of the main looper, waiting for it when none is due. */
    private static void runNextMessage() {
        try {
            if (next == null) {
                next = MessageQueue.class.getDeclaredMethod("next");
                next.setAccessible(true);
            }
            Message message = (Message) next.invoke(Looper.myQueue());
            message.getTarget().dispatchMessage(message);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void DoEvents() {
        while (!Looper.myQueue().isIdle())
            runNextMessage();
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.Initialize(dir, fileName);
        return bitmap;
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        // ProgressDialog.show with three arguments gives a dialog that the Back key can't close,
        // while B4A's ProgressDialogShow also closes on Back.
        progressDialog = ProgressDialog.show(ba.context, "", text);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    /** Shows a dialog and waits until it closes: -1 positive, -3 cancel or dismissed, -2 negative. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        final int[] result = {DialogInterface.BUTTON_NEUTRAL};
        DialogInterface.OnClickListener listener = (dialog, which) -> result[0] = which;
        AlertDialog.Builder builder = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message);
        if (icon != null)
            builder.setIcon(new android.graphics.drawable.BitmapDrawable(ba.context.getResources(), icon));
        if (positive.length() > 0)
            builder.setPositiveButton(positive, listener);
        if (cancel.length() > 0)
            builder.setNeutralButton(cancel, listener);
        if (negative.length() > 0)
            builder.setNegativeButton(negative, listener);
        AlertDialog dialog = builder.create();
        Msgbox.visible = dialog;
        dialog.show();
        while (dialog.isShowing())
            runNextMessage();
        Msgbox.visible = null;
        return result[0];
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static List ArrayToList(Object[] items) {
        List list = new List();
        // This copies the items into an ArrayList, so the list can grow and shrink, while in B4A
        // the list wraps the array and Add or Remove throws.
        list.setObject(new ArrayList<Object>(Arrays.asList(items)));
        return list;
    }

    public static Object Sender(BA ba) {
        return ba.sharedProcessBA.sender;
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    /** Raises a sub of another module (its class), through that module's process BA: dropped while it is paused. */
    public static Object CallSub(BA ba, Object component, String sub, Object... args) {
        try {
            return ((BA) ((Class<?>) component).getField("processBA").get(null)).raiseEvent(component, sub, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
