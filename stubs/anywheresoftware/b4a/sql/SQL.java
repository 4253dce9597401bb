// Stand-in for B4A's SQL library, on android.database.sqlite.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SQL extends AbsObjectWrapper<SQLiteDatabase> {
    private final ArrayList<Object[]> batch = new ArrayList<Object[]>();

    public void Initialize(String dir, String fileName, boolean createIfNecessary) {
        setObject(SQLiteDatabase.openDatabase(new java.io.File(dir, fileName).getPath(), null,
                createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE));
    }

    public void ExecNonQuery(String statement) {
        getObject().execSQL(statement);
    }

    public Cursor ExecQuery2(String query, String[] args) {
        return getObject().rawQuery(query, args);
    }

    public void AddNonQueryToBatch(String statement, List args) {
        batch.add(new Object[]{statement, args.getObject().toArray()});
    }

    /** Runs the batch in one transaction, then raises "<event>_nonquerycomplete(success)". */
    public void ExecNonQueryBatch(BA ba, String eventName) {
        // The batch runs on the calling thread, and the event is raised before this method
        // returns, unlike B4A, whose ExecNonQueryBatch runs the batch asynchronously in the
        // background.
        boolean success = false;
        getObject().beginTransaction();
        try {
            for (Object[] item : batch)
                getObject().execSQL((String) item[0], (Object[]) item[1]);
            getObject().setTransactionSuccessful();
            success = true;
        } finally {
            batch.clear();
            getObject().endTransaction();
            ba.raiseEvent(null, eventName + "_nonquerycomplete", success);
        }
    }

    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
        public int getRowCount() {
            return getObject().getCount();
        }

        public void setPosition(int position) {
            getObject().moveToPosition(position);
        }

        public String GetString(String column) {
            return getObject().getString(getObject().getColumnIndexOrThrow(column));
        }

        public void Close() {
            getObject().close();
        }
    }
}
