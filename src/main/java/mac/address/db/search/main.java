/*
 * Runs the main screen of an Android app that searches a local SQLite table of MAC address
 * prefixes and organization names, and shows the matches in a table. onCreate builds the
 * process-wide BA once, then WaitForLayout polls until the layout has a size, and afterFirstLayout
 * raises globals, activity_create and activity_resume. Events raised by name through processBA
 * reach the matching underscore-prefixed static subs below. A search runs _queryandexport, which
 * writes the query result into oui.xls, then _loadworkbook, which rebuilds every view and fills
 * the table from that file. A download hands a URL and output stream to downloadservice, and
 * _finishdownload later re-parses the text file into the database; all subs share state through
 * static fields and mostCurrent.
 */
package mac.address.db.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.Accessibility;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.WorkbookWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

import de.amberhome.SimpleActionBar.ActionBarWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements B4AActivity so the BA runtime can add menu items to this activity and dispatch
 * lifecycle hooks and events through it.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * The instance now in front: set in onCreate and onResume, cleared in onPause. Every static
	 * sub reaches its views through it, so a sub that runs while no instance is current would
	 * dereference null.
	 */
	public static main mostCurrent;
	/**
	 * Lets WaitForLayout run the setup only once per onCreate; onCreate resets it to false before
	 * posting the poll.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create is raised; it picks between creating processBA and
	 * finishing a stale instance, and is passed to activity_create as FirstTime.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals do its work only once per process, however many activity
     * instances are created.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event dispatcher, created on the first onCreate and reused by every later
	 * instance and by the static subs.
	 */
	public static BA processBA;
    /**
     * Per-instance BA bound to this layout; it stays null until afterFirstLayout, which is how
     * onResume tells a finished create from one still waiting.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled lazily by addMenuItem and turned into Android menu entries in onCreateOptionsMenu.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * if it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Only ever given an empty wrapper in _process_globals, so _activity_create applies it only if
     * it has been initialized.
     */
    public static CanvasWrapper.BitmapWrapper _backgroundbitmap = null;
/**
 * Opened on the ouidb file in _activity_create and rebuilt from the downloaded text by _oui_click.
 */
public static SQL _sqldb = null;
/**
 * Holds the latest query result; _queryandexport closes it before each new query.
 */
public static SQL.CursorWrapper _cursor = null;
public static Accessibility _accessibility = null;
/**
 * External storage root; _datadir is built from it.
 */
public static String _rootdir = "";
/**
 * Folder holding ouidb, oui.txt, oui.xls and export.xls.
 */
public static String _datadir = "";
/**
 * User font scale; text sizes are divided by it. It is zero until _activity_create reads it.
 */
public static float _fontscale = 0f;
/**
 * Set while the about panel is on screen, so menu item 2 and _btn_click do nothing then.
 */
public static boolean _aboutvisible = false;
/**
 * Base text size, set to 12 by _globals.
 */
public static int _textsize = 0;
/**
 * Last MAC and organization patterns; _loadworkbook puts them back into the edit fields after it
 * rebuilds every view.
 */
public static String _lastmacsearch = "";
public static String _lastorgsearch = "";
/**
 * Toggle state for action 0, which moves the table header between its first position and just
 * under the action bar.
 */
public static boolean _headermoved = false;
/**
 * Header top recorded after the first load, so the toggle can restore it.
 */
public static int _headertop = 0;
public Common __c = null;
public ActionBarWrapper _actionbar = null;
public PanelWrapper _aboutpanel = null;
public BitmapDrawable _abouticon = null;
public BitmapDrawable _aboutimage = null;
public BitmapDrawable _appicon = null;
public BitmapDrawable _downloadicon = null;
public BitmapDrawable _toggleicon = null;
public BitmapDrawable _excelicon = null;
public CanvasWrapper.BitmapWrapper _aboutbitmap = null;
public CanvasWrapper.BitmapWrapper _dialogicon = null;
public CanvasWrapper.BitmapWrapper _exceldialogicon = null;
public ButtonWrapper _closebutton = null;
public ImageViewWrapper _aboutimageview = null;
public GradientDrawable _bluegradient = null;
public GradientDrawable _lightbluegradient = null;
public GradientDrawable _redgradient = null;
public ButtonWrapper _btndownload = null;
public ButtonWrapper _oui = null;
/**
 * The grid that _loadworkbook fills and whose header labels _queryandexport copies into the
 * exported sheet.
 */
public table _ouitable = null;
/**
 * Lines of oui.txt read by _oui_click.
 */
public List _ouilines = null;
public LabelWrapper _maclabel = null;
public EditTextWrapper _macedit = null;
public LabelWrapper _orglabel = null;
public LabelWrapper _statuslabel = null;
public EditTextWrapper _orgedit = null;
public ButtonWrapper _macsearchbutton = null;
public ButtonWrapper _orgsearchbutton = null;
public ButtonWrapper _clearmacbutton = null;
public ButtonWrapper _clearorgbutton = null;
public BitmapDrawable _searchdrawable = null;
public BitmapDrawable _searchpresseddrawable = null;
public StateListDrawable _macsearchstates = null;
public StateListDrawable _orgsearchstates = null;
public BitmapDrawable _cleardrawable = null;
public BitmapDrawable _clearpresseddrawable = null;
public StateListDrawable _clearmacstates = null;
public StateListDrawable _clearorgstates = null;
public httputils2service _httputils2service = null;
public downloadservice _downloadservice = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the first creation in a process builds processBA and sets the device scale; later
		// creations reuse both.
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "mac.address.db.search", "mac.address.db.search.main");
			processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
		    BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			// A later creation finishes a paused instance left over from before, so only one
			// instance stays alive.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
		processBA.runHook("oncreate", this, null);
		// requestFeature must come before setContentView, so the window flags are set ahead of the
		// layout.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
      }
		// Becoming current here lets WaitForLayout, which checks mostCurrent, continue for this
		// instance.
		mostCurrent = this;
        // Clears the stale activity BA until afterFirstLayout installs this instance's one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// The next layout poll must run setup again for this instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is posted here only when startFromActivity returns true; it checks again
        // every 5 ms until the layout has a width.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the poll waited, so a stale instance
        // does no setup.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "mac.address.db.search", "mac.address.db.search.main");
        
        // Kept as a weak reference, so the process BA does not keep a destroyed activity alive.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from 0 for each new activity.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the create event and the process BA are handed to the shell before the
        // normal events run.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "mac.address.db.search.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
            
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals must exist before globals, and _globals must create the wrappers before
        // activity_create calls Initialize on them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // Raises activity_create, which builds all assets and views.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can hand control to another instance, so the check is repeated before
		// raising resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists only from API 11, so it is looked up by reflection; this
        // makes the menu rebuild from menuItems.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
				
			} 
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is made clickable only when the app defines a home-click sub;
            // reflection keeps the code loadable on older APIs.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// No items added means no menu to show.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, which puts the item on the
				        // action bar when there is space.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Event names are lower-cased because subs are looked up by lower-case name.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home icon raises its own event; every other item goes through the click listeners set in
    // onCreateOptionsMenu.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler sub exists, which saves a lookup miss on each
       // focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Maps one Android menu item to its B4A event name.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// Raises eventName_click with the item title as the sender and always reports the
			// click as handled.
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached the first time a key is pressed, so subExists runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // From API 18 the back key is handled on a later message: onKeyDown returns true at
            // once, and HandleKeyDelayed decides afterwards whether to finish.
            if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            }
            else {
                // Other keys are handled at once; a key the app does not consume falls through to
                // the default handling.
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            // A null result counts as consumed, the same as true.
            if (res == null || res == true)
                return true;
        }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the new one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause that comes before afterFirstLayout has no B4A activity to notify.
        if (_activity == null)
            return;
        // Open message boxes are closed so they do not leak with the paused window.
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes ResumeMessage and WaitForLayout ignore this instance until it
        // resumes.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is posted instead of raised directly, so it runs after the current lifecycle
        	// callback returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed instance alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Drops the event if the activity paused or another instance became current before the
			// message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// processBA routes the result to any pending callback; the hook then receives only the
		// request and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Runs _globals, which creates this instance's view and drawable wrappers.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
// mostCurrent is non-null only between onResume and onPause, so this reports whether this activity
// is in front.
vis = vis | (main.mostCurrent != null);
        return vis;}

/**
 * Handles action bar clicks by the ids given in _createactionbar: 0 toggles the header, 1
 * downloads, 2 shows about, 4 exports, and 3, the home action, falls to default.
 */
public static String _ab_itemclicked(int _itemid) throws Exception {
    switch (_itemid) {
        case 0:
            // First press: the header moves to 41 dip, just under the 40-dip action bar, and every
            // ScrollView is placed 1 dip below it. Its height is the screen height minus the
            // header height minus 42 dip. For example, on an 800 px screen at density 1 with a 30
            // px header, the scroll view gets top 72 and height 728.
            if (!_headermoved) {
                mostCurrent._ouitable._header.setTop(Common.DipToCurrent(41));
                ConcreteViewWrapper view = new ConcreteViewWrapper();
                BA.IterableList views = mostCurrent._activity.GetAllViewsRecursive();
                int count = views.getSize();
                for (int i = 0; i < count; i++) {
                    view.setObject((View) views.Get(i));
                    if (view.getObjectOrNull() instanceof ScrollView) {
                        ScrollViewWrapper scroll = new ScrollViewWrapper();
                        scroll.setObject((ScrollView) view.getObject());
                        scroll.setTop(mostCurrent._ouitable._header.getTop()
                                + mostCurrent._ouitable._header.getHeight() + Common.DipToCurrent(1));
                        scroll.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA)
                                - mostCurrent._ouitable._header.getHeight() - Common.DipToCurrent(42));
                        scroll.setScrollPosition(1);
                        mostCurrent._activity.Invalidate();
                    }
                }
                _headermoved = true;
            } else {
                // Second press puts the header back at _headertop and places each scroll view 1
                // dip below it, using the same height formula.
                mostCurrent._ouitable._header.setTop(_headertop);
                ConcreteViewWrapper view = new ConcreteViewWrapper();
                BA.IterableList views = mostCurrent._activity.GetAllViewsRecursive();
                int count = views.getSize();
                for (int i = 0; i < count; i++) {
                    view.setObject((View) views.Get(i));
                    if (view.getObjectOrNull() instanceof ScrollView) {
                        ScrollViewWrapper scroll = new ScrollViewWrapper();
                        scroll.setObject((ScrollView) view.getObject());
                        scroll.setTop(mostCurrent._ouitable._header.getTop()
                                + mostCurrent._ouitable._header.getHeight() + Common.DipToCurrent(1));
                        scroll.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA)
                                - mostCurrent._ouitable._header.getHeight() - Common.DipToCurrent(42));
                        scroll.setScrollPosition(1);
                        mostCurrent._activity.Invalidate();
                    }
                }
                _headermoved = false;
            }
            break;
        case 1:
            // Msgbox2 blocks until the user chooses; only the positive button, Download, starts
            // the transfer.
            if (Common.Msgbox2("", "MAC DB (OUI) Download", "Download", "Cancel", "",
                    mostCurrent._dialogicon.getObject(), mostCurrent.activityBA) == DialogInterface.BUTTON_POSITIVE) {
                _startdownload();
            }
            break;
        case 2:
            if (_aboutvisible) {
                break;
            }
            _onaboutopening();
            _showabout();
            break;
        case 4:
            // The export copies oui.xls, which holds the last query result written by
            // _queryandexport; the count shown comes from the table, not the file.
            if (Common.Msgbox2("Export " + BA.NumberToString(mostCurrent._ouitable._size())
                    + " Records to Excel", "Export to Excel", "Export", "Cancel", "",
                    mostCurrent._exceldialogicon.getObject(), mostCurrent.activityBA) == DialogInterface.BUTTON_POSITIVE) {
                File.Copy(_datadir, "oui.xls", _datadir, "export.xls");
                Common.Msgbox2("Exported Excel is at: " + _datadir + "/export.xls", "Export to Excel", "", "",
                        "", mostCurrent._exceldialogicon.getObject(), mostCurrent.activityBA);
            }
            break;
        default:
            break;
    }
    return "";
}

/**
 * Runs once for each activity instance, after _globals. The steps load the assets, open the
 * database, build the views and verify the about image, in that order.
 */
public static String _activity_create(boolean _firsttime) throws Exception {
    _aboutvisible = false;
    mostCurrent._searchdrawable.Initialize(Common.LoadBitmap(File.getDirAssets(), "search.png").getObject());
    mostCurrent._searchpresseddrawable.Initialize(Common.LoadBitmap(File.getDirAssets(), "searchd.png").getObject());
    // Only the pressed state is added here; the catch-all normal state is added later, when the
    // buttons are built. The catch-all has to come last because a StateListDrawable uses the first
    // state that matches.
    mostCurrent._macsearchstates.Initialize();
    mostCurrent._macsearchstates.AddState(android.R.attr.state_pressed, mostCurrent._searchpresseddrawable.getObject());
    mostCurrent._orgsearchstates.Initialize();
    mostCurrent._orgsearchstates.AddState(android.R.attr.state_pressed, mostCurrent._searchpresseddrawable.getObject());
    mostCurrent._cleardrawable.Initialize(Common.LoadBitmap(File.getDirAssets(), "clear.png").getObject());
    mostCurrent._clearpresseddrawable.Initialize(Common.LoadBitmap(File.getDirAssets(), "cleard.png").getObject());
    mostCurrent._clearmacstates.Initialize();
    mostCurrent._clearmacstates.AddState(android.R.attr.state_pressed, mostCurrent._clearpresseddrawable.getObject());
    mostCurrent._clearorgstates.Initialize();
    mostCurrent._clearorgstates.AddState(android.R.attr.state_pressed, mostCurrent._clearpresseddrawable.getObject());
    // The same image is loaded a second time as a raw bitmap, so _verifyaboutimage can read its
    // pixels.
    mostCurrent._aboutbitmap.Initialize(File.getDirAssets(), "aboutimage.png");
    mostCurrent._aboutimage.Initialize(Common.LoadBitmap(File.getDirAssets(), "aboutimage.png").getObject());
    mostCurrent._abouticon.Initialize(Common.LoadBitmap(File.getDirAssets(), "abouticon.png").getObject());
    mostCurrent._appicon.Initialize(Common.LoadBitmap(File.getDirAssets(), "appicon.png").getObject());
    mostCurrent._downloadicon.Initialize(Common.LoadBitmap(File.getDirAssets(), "download.png").getObject());
    mostCurrent._toggleicon.Initialize(Common.LoadBitmap(File.getDirAssets(), "st.png").getObject());
    mostCurrent._excelicon.Initialize(Common.LoadBitmap(File.getDirAssets(), "toexcel.png").getObject());
    mostCurrent._dialogicon.Initialize(File.getDirAssets(), "dlgicon.png");
    mostCurrent._exceldialogicon.Initialize(File.getDirAssets(), "toexcel.png");
    // Every later text size is divided by this scale, which offsets the user's system font
    // setting.
    _fontscale = Accessibility.GetUserFontScale();
    mostCurrent._redgradient.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
            "BOTTOM_TOP"), new int[]{Colors.RGB(80, 0, 14), Colors.RGB(10, 0, 0), Colors.Black});
    mostCurrent._bluegradient.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
            "BOTTOM_TOP"), new int[]{Colors.RGB(0, 0, 40), Colors.RGB(0, 0, 150), Colors.RGB(0, 0, 40)});
    mostCurrent._lightbluegradient.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
            "BOTTOM_TOP"), new int[]{Colors.RGB(10, 0, 70), Colors.RGB(10, 0, 180), Colors.RGB(10, 0, 70)});
    mostCurrent._activity.LoadLayout("1", mostCurrent.activityBA);
    // Copy the bundled OUI database on first run
    if (!File.Exists(_datadir, "ouidb")) {
        // The root folder is created if it is missing, so the database copy has somewhere to go.
        if (!File.Exists(_rootdir, "")) {
            File.MakeDir(_rootdir, "");
        }
        File.Copy(File.getDirAssets(), "ouidb", _datadir, "ouidb");
    }
    // Opens the copied database without creating it; the copy above guarantees the file exists.
    _sqldb.Initialize(_datadir, "ouidb", false);
    if (_backgroundbitmap.IsInitialized()) {
        mostCurrent._activity.SetBackgroundImage(_backgroundbitmap.getObject());
    }
    // The template is loaded first only to give the table its header labels, which _queryandexport
    // copies. The "08-0%" query then writes oui.xls, and loading that file shows the first
    // results.
    _loadworkbook(File.getDirAssets(), "template.xls");
    _queryandexport(0, "08-0%");
    _loadworkbook(_datadir, "oui.xls");
    // Recorded after the final load, so the header toggle can restore this position.
    _headertop = mostCurrent._ouitable._header.getTop();
    _verifyaboutimage();
    return "";
}

public static String _activity_pause(boolean _userclosed) throws Exception {
    return "";
}

public static String _activity_resume() throws Exception {
    // A disabled download button means a download was started earlier. The result is processed
    // only when the service reports done, for example after the user returns to the app.
    if (!mostCurrent._btndownload.getEnabled()) {
        if (downloadservice._status == downloadservice._status_done) {
            _finishdownload();
        }
    }
    return "";
}

/**
 * Rebuilds the action bar each time _loadworkbook recreates the views. Action ids 0, 1, 2 and 4
 * are the values that _ab_itemclicked switches on.
 */
public static String _createactionbar() throws Exception {
    StateListDrawable states = new StateListDrawable();
    ColorDrawable pressed = new ColorDrawable();
    ColorDrawable normal = new ColorDrawable();
    pressed.Initialize(Colors.Red, 0);
    normal.Initialize(Colors.RGB(10, 78, 14), 0);
    states.Initialize();
    mostCurrent._actionbar.Initialize(mostCurrent.activityBA, "AB");
    mostCurrent._actionbar.setActionWidth(Common.DipToCurrent(40));
    mostCurrent._actionbar.setShowTitle(true);
    mostCurrent._actionbar.AddHomeAction(3, mostCurrent._appicon.getObject());
    mostCurrent._actionbar.AddAction(0, mostCurrent._toggleicon.getObject());
    mostCurrent._actionbar.AddAction(4, mostCurrent._excelicon.getObject());
    mostCurrent._actionbar.AddAction(1, mostCurrent._downloadicon.getObject());
    mostCurrent._actionbar.AddAction(2, mostCurrent._abouticon.getObject());
    // Pressed turns the bar red and enabled keeps it green, with a catch-all green as the
    // fallback; the first state that matches wins.
    states.AddState(android.R.attr.state_pressed, pressed.getObject());
    states.AddState(android.R.attr.state_enabled, normal.getObject());
    states.AddCatchAllState(normal.getObject());
    mostCurrent._actionbar.setBackground(states.getObject());
    // Placed at the top, full width and 40 dip high. This is why the search rows and the header
    // toggle start at 41 dip.
    mostCurrent._activity.AddView(mostCurrent._actionbar.getObject(), 0, 0,
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA), Common.DipToCurrent(40));
    return "";
}

/**
 * Must run after _addmacfield and _addorgfield, because each button is placed 2 dip right of its
 * edit field, at the same top, _width wide and 30 dip high.
 */
public static String _addsearchbuttons(String _mactext, String _orgtext, int _left, int _top, int _width, int _editwidth, int _option) throws Exception {
    ButtonWrapper macButton = new ButtonWrapper();
    ButtonWrapper orgButton = new ButtonWrapper();
    int height = Common.DipToCurrent(30);
    macButton.Initialize(mostCurrent.activityBA, "MACSearch");
    macButton.setTextSize(_textsize);
    mostCurrent._macsearchbutton = macButton;
    mostCurrent._activity.AddView(mostCurrent._macsearchbutton.getObject(),
            mostCurrent._macedit.getLeft() + mostCurrent._macedit.getWidth() + Common.DipToCurrent(2),
            mostCurrent._macedit.getTop(), _width, height);
    // Adds the normal-state image after the pressed state added in _activity_create, so pressing
    // still shows the pressed image.
    mostCurrent._macsearchstates.AddCatchAllState(mostCurrent._searchdrawable.getObject());
    mostCurrent._macsearchbutton.setBackground(mostCurrent._macsearchstates.getObject());
    orgButton.Initialize(mostCurrent.activityBA, "OrgSearch");
    orgButton.setTextSize(_textsize);
    orgButton.setText(_orgtext);
    mostCurrent._orgsearchbutton = orgButton;
    mostCurrent._activity.AddView(mostCurrent._orgsearchbutton.getObject(),
            mostCurrent._orgedit.getLeft() + mostCurrent._orgedit.getWidth() + Common.DipToCurrent(2),
            mostCurrent._orgedit.getTop(), _width, height);
    mostCurrent._orgsearchbutton.setBackground(mostCurrent._orgsearchstates.getObject());
    mostCurrent._orgsearchstates.AddCatchAllState(mostCurrent._searchdrawable.getObject());
    return "";
}

/**
 * Builds the MAC row. The label is right-aligned and the edit field left-aligned, so their texts
 * meet at the boundary. The edit starts at _left plus the label width: on a 1000 px wide screen,
 * with _left 0 and 22% for the label, it starts at 220 px and is 500 px wide.
 */
public static String _addmacfield(String _labeltext, String _text, int _left, int _top, int _labelwidth, int _editwidth, int _option) throws Exception {
    LabelWrapper label = new LabelWrapper();
    EditTextWrapper edit = new EditTextWrapper();
    int height = Common.DipToCurrent(30);
    label.Initialize(mostCurrent.activityBA, "");
    label.setTextSize(_textsize);
    label.setText(_labeltext);
    label.setGravity(Bit.Or(Gravity.RIGHT, Gravity.BOTTOM));
    mostCurrent._maclabel = label;
    // The label must be added before its width is read, because the width comes from the AddView
    // size.
    mostCurrent._activity.AddView(mostCurrent._maclabel.getObject(), _left, _top, _labelwidth, height);
    edit.Initialize(mostCurrent.activityBA, "");
    edit.setTextSize(_textsize);
    edit.setText("");
    edit.setSingleLine(true);
    edit.setGravity(Bit.Or(Gravity.LEFT, Gravity.BOTTOM));
    mostCurrent._macedit = edit;
    mostCurrent._activity.AddView(mostCurrent._macedit.getObject(),
            mostCurrent._maclabel.getWidth() + _left, _top, _editwidth, height);
    return "";
}

/**
 * Builds the Company row in the same way as _addmacfield, and stores its label and edit field for
 * the org search.
 */
public static String _addorgfield(String _labeltext, String _text, int _left, int _top, int _labelwidth, int _editwidth, int _option) throws Exception {
    LabelWrapper label = new LabelWrapper();
    EditTextWrapper edit = new EditTextWrapper();
    int height = Common.DipToCurrent(30);
    label.Initialize(mostCurrent.activityBA, "");
    label.setTextSize(_textsize);
    label.setText(_labeltext);
    label.setGravity(Bit.Or(Gravity.RIGHT, Gravity.BOTTOM));
    mostCurrent._orglabel = label;
    mostCurrent._activity.AddView(mostCurrent._orglabel.getObject(), _left, _top, _labelwidth, height);
    edit.Initialize(mostCurrent.activityBA, "");
    edit.setTextSize(_textsize);
    edit.setText("");
    edit.setSingleLine(true);
    edit.setGravity(Bit.Or(Gravity.LEFT, Gravity.BOTTOM));
    mostCurrent._orgedit = edit;
    mostCurrent._activity.AddView(mostCurrent._orgedit.getObject(),
            mostCurrent._orglabel.getWidth() + _left, _top, _editwidth, height);
    return "";
}

/**
 * Warns only for a sender tagged "Unroot", and only while the about panel is closed.
 */
public static String _btn_click() throws Exception {
    ButtonWrapper button = new ButtonWrapper();
    button.setObject((Button) Common.Sender(mostCurrent.activityBA));
    if (button.getTag().equals("Unroot") && !_aboutvisible) {
        Common.Msgbox2("Warning: Unrooting is permanent and cannot be undone with this app.\nClick 'Yes' if you want To lose Root access.",
                "Easy Unroot", "", "", "Yes", mostCurrent._dialogicon.getObject(), mostCurrent.activityBA);
    }
    return "";
}

/**
 * Builds rounded button backgrounds from one color list. Enabled-and-not-pressed uses the list top
 * to bottom, pressed reverses it with a slightly larger radius, and disabled is gray. The first
 * matching state wins, so the order matters.
 */
public static StateListDrawable _creategradientstates(int[] _colors) throws Exception {
    GradientDrawable enabled = new GradientDrawable();
    enabled.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
            "TOP_BOTTOM"), _colors);
    enabled.setCornerRadius(15.0F);
    GradientDrawable pressed = new GradientDrawable();
    pressed.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
            "BOTTOM_TOP"), _colors);
    pressed.setCornerRadius(17.0F);
    GradientDrawable disabled = new GradientDrawable();
    disabled.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
            "TOP_BOTTOM"), new int[]{Colors.LightGray, Colors.DarkGray});
    disabled.setCornerRadius(15.0F);
    StateListDrawable states = new StateListDrawable();
    states.Initialize();
    states.AddState2(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, enabled.getObject());
    states.AddState(android.R.attr.state_pressed, pressed.getObject());
    states.AddState(-android.R.attr.state_enabled, disabled.getObject());
    return states;
}

public static String _centerview(ConcreteViewWrapper _view, ConcreteViewWrapper _parent) throws Exception {
    // Centers the view in its parent. For example, a 400 px wide parent and a 100 px wide view
    // give a left of 200 − 50 = 150.
    _view.setLeft((int) (_parent.getWidth() / 2.0 - _view.getWidth() / 2.0));
    _view.setTop((int) (_parent.getHeight() / 2.0 - _view.getHeight() / 2.0));
    return "";
}

public static String _clearmac_click() throws Exception {
    mostCurrent._macedit.setText("");
    return "";
}

public static String _clearorg_click() throws Exception {
    mostCurrent._orgedit.setText("");
    return "";
}

/**
 * The service reads its URL and output stream from static fields, so both are set before the
 * service starts.
 */
public static String _startdownload() throws Exception {
    downloadservice._url = "http://standards.ieee.org/develop/regauth/oui/oui.txt";
    // append is false, so each download starts oui.txt from empty.
    downloadservice._output = File.OpenOutput(_datadir, "oui.txt", false);
    Common.StartService(mostCurrent.activityBA, downloadservice.getObject());
    mostCurrent._actionbar.SetActionVisibility(1, false);
    // The disabled button is the sign that _activity_resume checks to know a download is pending.
    mostCurrent._btndownload.setEnabled(false);
    mostCurrent._statuslabel.setText("Downloading...");
    return "";
}

/**
 * On success it rebuilds the database from oui.txt, then reloads the template, re-runs the default
 * query and reloads oui.xls, the same sequence as _activity_create. The controls are enabled again
 * either way.
 */
public static String _finishdownload() throws Exception {
    if (downloadservice._success) {
        _oui_click();
        _loadworkbook(File.getDirAssets(), "template.xls");
        _queryandexport(0, "08-0%");
        _loadworkbook(_datadir, "oui.xls");
    }
    mostCurrent._actionbar.SetActionVisibility(1, true);
    mostCurrent._btndownload.setEnabled(true);
    if (downloadservice._success) {
        mostCurrent._statuslabel.setText("Finished Downloading Successfully");
    } else {
        mostCurrent._statuslabel.setText("Download Failed");
    }
    // Resetting the status stops a later resume from processing the same download twice.
    downloadservice._status = downloadservice._status_none;
    return "";
}

/**
 * Lays out the search area under the action bar. At density 1, the MAC row is at 41, the Company
 * row at 41 + 30 + 2 = 73, and the status label at 73 + 30 + 5 = 108. The label columns are 22% of
 * the width and the edit fields 50%.
 */
public static String _createsearchviews() throws Exception {
    int top = Common.DipToCurrent(41);
    mostCurrent._statuslabel.Initialize(mostCurrent.activityBA, "");
    mostCurrent._statuslabel.setTextSize(_textsize - 2);
    mostCurrent._statuslabel.setColor(Colors.DarkGray);
    mostCurrent._statuslabel.setGravity(Gravity.CENTER_VERTICAL);
    _addmacfield("MAC", "", 0, top, Common.PerXToCurrent(22.0F, mostCurrent.activityBA),
            Common.PerXToCurrent(50.0F, mostCurrent.activityBA), 8);
    _addorgfield("Company", "", 0, mostCurrent._maclabel.getHeight() + top + Common.DipToCurrent(2),
            Common.PerXToCurrent(22.0F, mostCurrent.activityBA),
            Common.PerXToCurrent(50.0F, mostCurrent.activityBA), 7);
    // The search buttons read the positions of the edit fields, so this call has to follow both
    // field builders.
    _addsearchbuttons("", "", 0, 0, Common.DipToCurrent(30), Common.DipToCurrent(30), 7);
    mostCurrent._clearmacbutton.Initialize(mostCurrent.activityBA, "ClearMac");
    mostCurrent._clearorgbutton.Initialize(mostCurrent.activityBA, "ClearOrg");
    // Each clear button sits 15 dip right of its search button and has the same width.
    mostCurrent._activity.AddView(mostCurrent._clearmacbutton.getObject(),
            mostCurrent._macsearchbutton.getLeft() + mostCurrent._macsearchbutton.getWidth() + Common.DipToCurrent(15),
            mostCurrent._macsearchbutton.getTop(), mostCurrent._macsearchbutton.getWidth(), Common.DipToCurrent(30));
    mostCurrent._clearmacstates.AddCatchAllState(mostCurrent._cleardrawable.getObject());
    mostCurrent._clearmacbutton.setBackground(mostCurrent._clearmacstates.getObject());
    mostCurrent._activity.AddView(mostCurrent._clearorgbutton.getObject(),
            mostCurrent._orgsearchbutton.getLeft() + mostCurrent._orgsearchbutton.getWidth() + Common.DipToCurrent(15),
            mostCurrent._orgsearchbutton.getTop(), mostCurrent._orgsearchbutton.getWidth(), Common.DipToCurrent(30));
    mostCurrent._clearorgstates.AddCatchAllState(mostCurrent._cleardrawable.getObject());
    mostCurrent._clearorgbutton.setBackground(mostCurrent._clearorgstates.getObject());
    mostCurrent._activity.AddView(mostCurrent._statuslabel.getObject(), 0,
            mostCurrent._orglabel.getTop() + mostCurrent._orglabel.getHeight() + Common.DipToCurrent(5),
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA), Common.DipToCurrent(20));
    // Rescales every text view on the activity at this point, using the user font scale.
    _scaletextsizes(mostCurrent._activity);
    return "";
}

// Closes the activity unless the about image has the expected pixel counts.
public static String _verifyaboutimage() throws Exception {
    // Every pixel is read twice, once for each comparison, so a W×H bitmap costs 2·W·H GetPixel
    // calls.
    int lastX = mostCurrent._aboutbitmap.getWidth() - 1;
    int matchingPixels = 0;
    int whitePixels = 0;
    for (int x = 0; x <= lastX; x++) {
        int lastY = mostCurrent._aboutbitmap.getHeight() - 1;
        for (int y = 0; y <= lastY; y++) {
            if (mostCurrent._aboutbitmap.GetPixel(x, y) == -7270895) {
                matchingPixels++;
            }
            if (mostCurrent._aboutbitmap.GetPixel(x, y) == Colors.White) {
                whitePixels++;
            }
        }
    }
    // Both counts must match exactly, or the activity finishes.
    if (matchingPixels != 34527 || whitePixels != 1652) {
        mostCurrent._activity.Finish();
    }
    return "";
}

/**
 * Runs before activity_create for each new instance, so every instance gets fresh wrappers. It
 * also resets the search patterns and the header toggle, even though those fields are static.
 */
public static String _globals() throws Exception {
    mostCurrent._actionbar = new ActionBarWrapper();
    _fontscale = 0.0F;
    mostCurrent._aboutpanel = new PanelWrapper();
    mostCurrent._abouticon = new BitmapDrawable();
    mostCurrent._aboutimage = new BitmapDrawable();
    mostCurrent._appicon = new BitmapDrawable();
    mostCurrent._downloadicon = new BitmapDrawable();
    mostCurrent._toggleicon = new BitmapDrawable();
    mostCurrent._excelicon = new BitmapDrawable();
    mostCurrent._aboutbitmap = new CanvasWrapper.BitmapWrapper();
    mostCurrent._dialogicon = new CanvasWrapper.BitmapWrapper();
    mostCurrent._exceldialogicon = new CanvasWrapper.BitmapWrapper();
    mostCurrent._closebutton = new ButtonWrapper();
    mostCurrent._aboutimageview = new ImageViewWrapper();
    _aboutvisible = false;
    mostCurrent._bluegradient = new GradientDrawable();
    mostCurrent._lightbluegradient = new GradientDrawable();
    mostCurrent._redgradient = new GradientDrawable();
    mostCurrent._btndownload = new ButtonWrapper();
    mostCurrent._oui = new ButtonWrapper();
    mostCurrent._ouitable = new table();
    mostCurrent._ouilines = new List();
    _textsize = 12;
    mostCurrent._maclabel = new LabelWrapper();
    mostCurrent._macedit = new EditTextWrapper();
    mostCurrent._orglabel = new LabelWrapper();
    mostCurrent._statuslabel = new LabelWrapper();
    mostCurrent._orgedit = new EditTextWrapper();
    mostCurrent._macsearchbutton = new ButtonWrapper();
    mostCurrent._orgsearchbutton = new ButtonWrapper();
    mostCurrent._clearmacbutton = new ButtonWrapper();
    mostCurrent._clearorgbutton = new ButtonWrapper();
    mostCurrent._searchdrawable = new BitmapDrawable();
    mostCurrent._searchpresseddrawable = new BitmapDrawable();
    mostCurrent._macsearchstates = new StateListDrawable();
    mostCurrent._orgsearchstates = new StateListDrawable();
    mostCurrent._cleardrawable = new BitmapDrawable();
    mostCurrent._clearpresseddrawable = new BitmapDrawable();
    mostCurrent._clearmacstates = new StateListDrawable();
    mostCurrent._clearorgstates = new StateListDrawable();
    _lastmacsearch = "";
    _lastorgsearch = "";
    _headermoved = false;
    _headertop = 0;
    return "";
}

public static String _onaboutopening() throws Exception {
    return "";
}

public static String _hidesearchviews() throws Exception {
    mostCurrent._macsearchbutton.setVisible(false);
    mostCurrent._orgsearchbutton.setVisible(false);
    mostCurrent._macedit.setVisible(false);
    mostCurrent._orgedit.setVisible(false);
    mostCurrent._maclabel.setVisible(false);
    mostCurrent._orglabel.setVisible(false);
    mostCurrent._clearmacbutton.setVisible(false);
    mostCurrent._clearorgbutton.setVisible(false);
    mostCurrent._statuslabel.setVisible(false);
    return "";
}

/**
 * Shows sheet 0 of the given workbook. Each call rebuilds every view: search fields, action bar
 * and table. The saved patterns are restored into the rebuilt fields.
 */
public static String _loadworkbook(String _dir, String _filename) throws Exception {
    WorkbookWrapper workbook = new WorkbookWrapper();
    workbook.Initialize(_dir, _filename);
    WorkbookWrapper.SheetWrapper sheet = workbook.GetSheet(0);
    // After the first load the table is already initialized, so the old views, the action bar
    // included, are removed before they are recreated.
    if (mostCurrent._ouitable.IsInitialized()) {
        mostCurrent._activity.RemoveAllViews();
    }
    _createsearchviews();
    mostCurrent._macedit.setText(_lastmacsearch);
    mostCurrent._orgedit.setText(_lastorgsearch);
    _createactionbar();
    mostCurrent._ouitable._initialize(mostCurrent.activityBA, getObject(), "Table1",
            sheet.getColumnsCount());
    // In landscape the table starts at 42% of the height and fills the remaining 58%; in portrait
    // it starts at 25% and fills 75%.
    if (mostCurrent._activity.getWidth() > mostCurrent._activity.getHeight()) {
        mostCurrent._ouitable._addtoactivity(mostCurrent._activity, 0,
                Common.PerYToCurrent(42.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(58.0F, mostCurrent.activityBA));
    } else {
        mostCurrent._ouitable._addtoactivity(mostCurrent._activity, 0,
                Common.PerYToCurrent(25.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(75.0F, mostCurrent.activityBA));
    }
    // Lets the table lay out before rows are added.
    Common.DoEvents();
    int lastRow = sheet.getRowsCount() - 1;
    for (int row = 0; row <= lastRow; row++) {
        // Each row gets one slot per sheet column, filled with "" first, so no slot is left null.
        String[] values = new String[sheet.getColumnsCount()];
        Arrays.fill(values, "");
        int lastColumn = values.length - 1;
        for (int column = 0; column <= lastColumn; column++) {
            values[column] = sheet.GetCellValue(column, row);
        }
        // Row 0 of the sheet becomes the table header and every later row becomes a data row.
        if (row == 0) {
            mostCurrent._ouitable._setheader(values);
        } else {
            mostCurrent._ouitable._addrow(values);
        }
    }
    mostCurrent._ouitable._setcolumnswidths(new int[]{Common.PerXToCurrent(25.0F, mostCurrent.activityBA),
            Common.PerXToCurrent(75.0F, mostCurrent.activityBA)});
    mostCurrent._statuslabel.setText(BA.NumberToString(mostCurrent._ouitable._size())
            + " Records Found");
    return "";
}

/**
 * Clears the other field, so only one pattern is active. The pattern is used as given in a LIKE
 * query, so "08-0%" matches prefixes that start with 08-0. The DoEvents pairs let the progress
 * dialog draw between the slow steps.
 */
public static String _macsearch_click() throws Exception {
    mostCurrent._orgedit.setText("");
    Common.ProgressDialogShow(mostCurrent.activityBA, "Loading Data, Please wait...");
    Common.DoEvents();
    Common.DoEvents();
    _queryandexport(0, mostCurrent._macedit.getText().trim());
    Common.DoEvents();
    Common.DoEvents();
    _loadworkbook(_datadir, "oui.xls");
    Common.DoEvents();
    Common.DoEvents();
    Common.ProgressDialogHide();
    return "";
}

/**
 * Same flow as the MAC search, but it matches the Org column.
 */
public static String _orgsearch_click() throws Exception {
    mostCurrent._macedit.setText("");
    Common.ProgressDialogShow(mostCurrent.activityBA, "Loading Data, Please wait...");
    Common.DoEvents();
    Common.DoEvents();
    _queryandexport(1, mostCurrent._orgedit.getText().trim());
    Common.DoEvents();
    Common.DoEvents();
    _loadworkbook(_datadir, "oui.xls");
    Common.DoEvents();
    Common.DoEvents();
    Common.ProgressDialogHide();
    return "";
}

/**
 * Empties the oui table, then inserts one row for each line of oui.txt that contains "(hex)".
 */
public static String _oui_click() throws Exception {
    _sqldb.ExecNonQuery("delete from oui");
    mostCurrent._ouilines.Initialize();
    mostCurrent._ouilines = File.ReadList(_datadir, "oui.txt");
    int last = mostCurrent._ouilines.getSize() - 1;
    for (int i = 0; i <= last; i++) {
        String line = BA.ObjectToString(mostCurrent._ouilines.Get(i));
        if (line.contains("(hex)")) {
            // The cleaning turns a double tab into %, shrinks runs of spaces and joins " %" into
            // "%". For example, "x   \t\ty" becomes "x   %y", then "x %y", then "x%y". Apostrophes
            // become spaces.
            String cleaned = line.replace("(hex)", "")
                    .replace(BA.ObjectToString(Common.Chr(9)) + BA.ObjectToString(Common.Chr(9)), "%")
                    .replace("  ", " ").replace("  ", " ").replace("  ", " ").replace("  ", " ")
                    .replace(" %", "%").replace("'", " ");
            // Characters 0 to 8, trimmed, go to the MAC column; text from index 10 on goes to Org.
            // substring(10) needs the cleaned line to be at least 10 characters long.
            _sqldb.AddNonQueryToBatch("INSERT INTO oui VALUES (?,?)",
                    Common.ArrayToList(new Object[]{cleaned.substring(0, 9).trim(), cleaned.substring(10).trim()}));
        }
    }
    // Runs the batched inserts in the background; when they complete, the SQL_NonQueryComplete sub
    // is raised.
    _sqldb.ExecNonQueryBatch(processBA, "SQL");
    return "";
}

    public static void initializeProcessGlobals() {
        // The flag is set before the calls, so a failure does not run them a second time. Checked
        // exceptions are rethrown unchecked.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                httputils2service._process_globals();
                _process_globals();
                downloadservice._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

/**
 * Creates the process-wide objects once per process, through initializeProcessGlobals.
 */
public static String _process_globals() throws Exception {
    _backgroundbitmap = new CanvasWrapper.BitmapWrapper();
    _sqldb = new SQL();
    _cursor = new SQL.CursorWrapper();
    _accessibility = new Accessibility();
    _rootdir = File.getDirRootExternal();
    // _datadir extends _rootdir; every data file path in this class is built from it.
    _datadir = _rootdir + BA.__b(new byte[]{}, 926484);
    return "";
}

/**
 * Resizes the text of each direct child view of the parent. The new size is the old size divided
 * by the user font scale, minus 2: a size of 12 becomes 10 at scale 1.0, and about 7.2 at scale
 * 1.3.
 */
public static String _scaletextsizes(ActivityWrapper _parent) throws Exception {
    ConcreteViewWrapper view = new ConcreteViewWrapper();
    int count = _parent.getSize();
    for (int i = 0; i < count; i++) {
        view.setObject((View) _parent.Get(i));
        if (view.getObjectOrNull() instanceof ViewGroup) {
            _scaletextsizes(_parent);
        } else if (view.getObjectOrNull() instanceof TextView) {
            LabelWrapper label = new LabelWrapper();
            label.setObject((TextView) view.getObject());
            label.setTextSize((float) ((double) label.getTextSize() / _fontscale - 2.0));
        } else if (view.getObjectOrNull() instanceof Button) {
            ButtonWrapper button = new ButtonWrapper();
            button.setObject((Button) view.getObject());
            button.setTextSize((float) ((double) button.getTextSize() / _fontscale - 2.0));
        }
    }
    return "";
}

/**
 * Runs a LIKE query on MAC (field 0) or Org (field 1) and writes the result into oui.xls, header
 * first. It also stores the pattern as the last search of its kind and clears the other one.
 */
public static String _queryandexport(int _field, String _pattern) throws Exception {
    WorkbookWrapper.WritableWorkbookWrapper workbook = new WorkbookWrapper.WritableWorkbookWrapper();
    workbook.Initialize(_datadir, "oui.xls");
    if (_cursor.IsInitialized()) {
        _cursor.Close();
    }
    if (_field == 0) {
        _lastmacsearch = _pattern;
        _lastorgsearch = "";
        _cursor.setObject(_sqldb.ExecQuery2("select MAC,Org from oui where MAC like ?", new String[]{_pattern}));
    }
    if (_field == 1) {
        _lastorgsearch = _pattern;
        _lastmacsearch = "";
        _cursor.setObject(_sqldb.ExecQuery2("select MAC,Org from oui where Org like ?", new String[]{_pattern}));
    }
    Common.DoEvents();
    // Readers use sheet 0 by index, so the sheet's name does not affect loading.
    WorkbookWrapper.WritableSheetWrapper sheet = workbook.AddSheet("Movies", 0);
    WorkbookWrapper.WritableCellFormatWrapper headerFormat = new WorkbookWrapper.WritableCellFormatWrapper();
    headerFormat.Initialize2(WorkbookWrapper.WritableCellFormatWrapper.FONT_ARIAL, 12, true, false, false,
            WorkbookWrapper.WritableCellFormatWrapper.COLOR_GREEN);
    headerFormat.setHorizontalAlignment(WorkbookWrapper.WritableCellFormatWrapper.HALIGN_CENTRE);
    headerFormat.SetBorder(WorkbookWrapper.WritableCellFormatWrapper.BORDER_ALL,
            WorkbookWrapper.WritableCellFormatWrapper.BORDER_STYLE_MEDIUM,
            WorkbookWrapper.WritableCellFormatWrapper.COLOR_BLACK);
    headerFormat.SetBorder(WorkbookWrapper.WritableCellFormatWrapper.BORDER_BOTTOM,
            WorkbookWrapper.WritableCellFormatWrapper.BORDER_STYLE_THICK,
            WorkbookWrapper.WritableCellFormatWrapper.COLOR_BLUE);
    headerFormat.setVertivalAlignment(WorkbookWrapper.WritableCellFormatWrapper.VALIGN_CENTRE);
    headerFormat.setBackgroundColor(WorkbookWrapper.WritableCellFormatWrapper.COLOR_GREY_25_PERCENT);
    LabelWrapper headerLabel = new LabelWrapper();
    // The header text is copied from the table's current header labels, so the table must already
    // have a header. This is why _activity_create loads the template first.
    BA.IterableList headerViews = mostCurrent._ouitable._header;
    int count = headerViews.getSize();
    int column = 0;
    for (int i = 0; i < count; i++) {
        headerLabel.setObject((TextView) headerViews.Get(i));
        WorkbookWrapper.WritableCellWrapper headerCell = new WorkbookWrapper.WritableCellWrapper();
        headerCell.InitializeText(column, 0, headerLabel.getText());
        headerCell.SetCellFormat(headerFormat);
        sheet.AddCell(headerCell.getObject());
        sheet.SetColumnWidth(column, 15);
        column++;
    }
    // Every header column is first set to width 15; the Org column is then widened to 40.
    sheet.SetColumnWidth(1, 40);
    sheet.SetRowHeight(0, 15.0F);
    WorkbookWrapper.WritableCellFormatWrapper cellFormat = new WorkbookWrapper.WritableCellFormatWrapper();
    cellFormat.Initialize();
    cellFormat.setHorizontalAlignment(WorkbookWrapper.WritableCellFormatWrapper.HALIGN_CENTRE);
    // Fills the sheet one column at a time, moving the cursor over all rows for each column. Data
    // rows start at sheet row 1, under the header: a 3-row result fills rows 1 to 3 in both
    // columns.
    for (int col = 0; col <= 1; col++) {
        int lastRow = _cursor.getRowCount() - 1;
        for (int row = 0; row <= lastRow; row++) {
            WorkbookWrapper.WritableCellWrapper cell = new WorkbookWrapper.WritableCellWrapper();
            _cursor.setPosition(row);
            if (col == 0) {
                cell.InitializeText(col, row + 1, _cursor.GetString("MAC"));
            }
            if (col == 1) {
                cell.InitializeText(col, row + 1, _cursor.GetString("Org"));
            }
            cell.SetCellFormat(cellFormat);
            sheet.AddCell(cell.getObject());
        }
    }
    workbook.Write();
    workbook.Close();
    return "";
}

/**
 * Wraps the drawable in a ClipDrawable, anchored left and clipped horizontally, and puts it in the
 * progress layer of the bar's drawable. The bar's level then decides how much of it shows.
 */
public static String _setprogressdrawable(ProgressBarWrapper _progressbar, Object _drawable) throws Exception {
    Reflection reflection = new Reflection();
    Object[] args = new Object[3];
    args[0] = _drawable;
    args[1] = Gravity.LEFT;
    args[2] = ClipDrawable.HORIZONTAL;
    // The ClipDrawable constructor takes a Drawable and two ints, so the types are given
    // explicitly for the reflective call.
    Object clip = reflection.CreateObject2("android.graphics.drawable.ClipDrawable", args,
            new String[]{"android.graphics.drawable.Drawable", "java.lang.int", "java.lang.int"});
    reflection.Target = _progressbar.getObject();
    reflection.Target = reflection.RunMethod("getProgressDrawable");
    reflection.RunMethod4("setDrawableByLayerId",
            new Object[]{reflection.GetStaticField("android.R$id", "progress"), clip},
            new String[]{"java.lang.int", "android.graphics.drawable.Drawable"});
    return "";
}

/**
 * A pressed button is dark red with a 10 dip radius; an unchecked button is light gray with a 15
 * dip radius. The first matching state is the one drawn.
 */
public static String _setbuttonbackground(ButtonWrapper _button) throws Exception {
    ColorDrawable pressed = new ColorDrawable();
    ColorDrawable unchecked = new ColorDrawable();
    pressed.Initialize(Colors.RGB(50, 0, 0), Common.DipToCurrent(10));
    unchecked.Initialize(Colors.LightGray, Common.DipToCurrent(15));
    StateListDrawable states = new StateListDrawable();
    states.Initialize();
    states.AddState(android.R.attr.state_pressed, pressed.getObject());
    states.AddState(-android.R.attr.state_checked, unchecked.getObject());
    _button.setBackground(states.getObject());
    return "";
}

/**
 * Builds a new about panel on each call. The flag is set first, so the menu cannot open a second
 * panel. The close button raises tbutton_click.
 */
public static String _showabout() throws Exception {
    _aboutvisible = true;
    mostCurrent._aboutpanel.Initialize(mostCurrent.activityBA, "");
    mostCurrent._closebutton.Initialize(mostCurrent.activityBA, "tbutton");
    mostCurrent._aboutimageview.Initialize(mostCurrent.activityBA, "");
    mostCurrent._aboutimageview.setBitmap(mostCurrent._aboutimage.getBitmap());
    mostCurrent._aboutpanel.AddView(mostCurrent._closebutton.getObject(), Common.DipToCurrent(50),
            Common.DipToCurrent(50), Common.DipToCurrent(100), Common.DipToCurrent(40));
    mostCurrent._aboutpanel.AddView(mostCurrent._aboutimageview.getObject(), 0, 0, Common.DipToCurrent(200),
            Common.DipToCurrent(200));
    mostCurrent._aboutpanel.setColor(Colors.RGB(145, 14, 17));
    // The panel takes 80% of the width in both orientations, and 90% of the height in landscape or
    // 50% in portrait.
    if (mostCurrent._activity.getWidth() > mostCurrent._activity.getHeight()) {
        mostCurrent._activity.AddView(mostCurrent._aboutpanel.getObject(),
                Common.PerXToCurrent(10.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(10.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(80.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(90.0F, mostCurrent.activityBA));
    } else {
        mostCurrent._activity.AddView(mostCurrent._aboutpanel.getObject(),
                Common.PerXToCurrent(10.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(20.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(80.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(50.0F, mostCurrent.activityBA));
    }
    // Both children are centered first. The image is then moved to 5 dip from the top and the
    // button placed just below it, so only their horizontal centering remains.
    _centerview((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
            mostCurrent._closebutton.getObject()),
            (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
            mostCurrent._aboutpanel.getObject()));
    _centerview((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
            mostCurrent._aboutimageview.getObject()),
            (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
            mostCurrent._aboutpanel.getObject()));
    mostCurrent._aboutimageview.setTop(Common.DipToCurrent(5));
    mostCurrent._closebutton.setText("Close");
    // At a font scale of 1.0 this gives 14 − 2 = 12.
    mostCurrent._closebutton.setTextSize((float) (14.0 / _fontscale - 2.0));
    mostCurrent._closebutton.setTop(mostCurrent._aboutimageview.getHeight() + Common.DipToCurrent(5));
    mostCurrent._aboutpanel.BringToFront();
    mostCurrent._aboutpanel.Invalidate();
    return "";
}

public static String _onaboutclosed() throws Exception {
    return "";
}

public static String _showsearchviews() throws Exception {
    mostCurrent._macsearchbutton.setVisible(true);
    mostCurrent._orgsearchbutton.setVisible(true);
    mostCurrent._macedit.setVisible(true);
    mostCurrent._orgedit.setVisible(true);
    mostCurrent._maclabel.setVisible(true);
    mostCurrent._orglabel.setVisible(true);
    mostCurrent._clearmacbutton.setVisible(true);
    mostCurrent._clearorgbutton.setVisible(true);
    mostCurrent._statuslabel.setVisible(true);
    return "";
}

public static String _sql_nonquerycomplete(boolean _success) throws Exception {
    return "";
}

public static String _table1_cellclick(int _col, int _row) throws Exception {
    return "";
}

public static String _tbutton_click() throws Exception {
    // Removes the panel from its parent and clears the flag, so the menu can open the about panel
    // again.
    mostCurrent._aboutpanel.RemoveView();
    _aboutvisible = false;
    _onaboutclosed();
    return "";
}

public static String _timer1_tick() throws Exception {
    // Shows the service's numeric status code as text.
    mostCurrent._statuslabel.setText(BA.NumberToString(downloadservice._status));
    return "";
}

/**
 * Polls the layout until it has a width. It then pins the layout params to the measured size and
 * runs afterFirstLayout once.
 */
static class WaitForLayout implements Runnable{
	public void run() {
		// Stops when setup has already run or no instance is current; the poll is not posted
		// again.
		if (main.afterFirstLayout || main.mostCurrent == null)
			return;
        if (main.mostCurrent.layout.getWidth() == 0) {
            // A width of 0 means the first layout pass has not happened yet, so it checks again 5
            // ms later.
            BA.handler.postDelayed(this, 5);
            return;
        }
		main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
		main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
		// The flag is set before afterFirstLayout runs, so a poll that is still queued does
		// nothing.
		main.afterFirstLayout = true;
		main.mostCurrent.afterFirstLayout();
	}
}
    /**
     * Raises activity_keypress for one key code, either straight from onKeyDown or later from a
     * posted message.
     */
    private class HandleKeyDelayed implements Runnable {
    	int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result consumes the key. If the key was not consumed and it is back,
            // the activity finishes, as the default handling would.
            if (res == null || res == true)
                return true;
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
                return true;
            }
            // A return of false lets onKeyDown pass the key to the default handling. When this
            // runs as a posted message, the return value is ignored.
            return false;
		}
    	
    }
}
