/*
 * Downloads the file at _url in the background into the stream held in _output, then calls main's
 * FinishDownload. onCreate builds processBA and registers this class's subs. onStartCommand raises
 * service_start, which starts an httpjob aimed back at this class, and the job's end arrives in
 * _jobdone. The static _url and _output must be set before the service starts, and _status and
 * _success stay readable after it stops.
 */
package mac.address.db.search;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httpjob;

// Downloads _url into _output with an HttpUtils2 job, then calls main's FinishDownload.
public class downloadservice extends Service {
    public static BA processBA;
    public static String _url = "";
    public static File.OutputStreamWrapper _output = null;
    public static int _status = 0;
    public static int _status_none = 0;
    public static int _status_done = 0;
    public static boolean _success = false;

    @Override
    public void onCreate() {
        super.onCreate();
        processBA = new BA(this, null, null, "mac.address.db.search", "mac.address.db.search.downloadservice");
        processBA.loadHtSubs(this.getClass());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        processBA.raiseEvent(null, "service_start", intent);
        // Not sticky: if Android kills the service, it is not restarted without a new start
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Class<?> getObject() {
        return downloadservice.class;
    }

public static String _process_globals() throws Exception {
    _url = "";
    _output = new File.OutputStreamWrapper();
    _status_none = 0;
    _status_done = 1;
    _status = _status_none;
    _success = false;
    return "";
}

public static String _service_start(Intent _startingintent) throws Exception {
    httpjob job = new httpjob();
    _status = _status_none;
    // Passing this class as the job's target is what routes the job's completion to _jobdone.
    job._initialize(processBA, "Download", getObject());
    job._download(_url);
    return "";
}

public static String _jobdone(httpjob _job) throws Exception {
    _success = _job._success;
    if (_success) {
        File.Copy2(_job._getinputstream(), _output.getObject());
    } else {
        BA.LogInfo("Download failed: " + _job._errormessage);
    }
    // The output is closed and _status set to done on failure too, before the service stops and
    // main is called.
    _output.Close();
    _status = _status_done;
    ((Service) processBA.context).stopSelf();
    Common.CallSub(processBA, main.getObject(), "FinishDownload");
    return "";
}
}
