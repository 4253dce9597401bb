// Stand-in for the HttpUtils2 service module: its jobs (httpjob) each fetch on a thread of their own,
// so there is no process state to set up.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
    public static String _process_globals() throws Exception {
        return "";
    }
}
