// Stand-in for B4A's ServiceHelper: there is no starter service, so the activity posts its own start.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        public static boolean startFromActivity(BA ba, Runnable runnable, boolean post) {
            return true;
        }
    }
}
