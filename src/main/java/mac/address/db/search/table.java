/*
 * Builds a grid of labels: a one-row header panel, plus a rows panel inside a ScrollView, both
 * positioned by the widths in _columnwidths. Call _initialize first, then _addtoactivity, which
 * places the views and splits the width evenly, and only then _setheader or _addrow; labels added
 * earlier get zero widths and lefts. Each row label calls back <eventname>_CellClick with its
 * column and row. _setcolumnswidths later moves the existing labels to new widths.
 */
package mac.address.db.search;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;

// The results table: a header panel with one label per column, and the rows' panel in a ScrollView under it.
public class table {
    private BA ba;
    public PanelWrapper _header = null;
    public ScrollViewWrapper _sv = null;
    public PanelWrapper _rowspanel = null;
    public Object _callback = null;
    public String _eventname = "";
    public int _numberofcolumns = 0;
    public int _rowheight = 0;
    /**
     * Rows added so far. It sets each new row's top and the rows panel's minimum height.
     */
    public int _rowcount = 0;
    /**
     * Pixel width of each column, all zero until _addtoactivity; _columnleft sums these for
     * positions.
     */
    public int[] _columnwidths = null;

    public boolean IsInitialized() {
        return ba != null;
    }

public String _initialize(BA _ba, Object _callback, String _eventname, int _columns) throws Exception {
    ba = _ba;
    this._callback = _callback;
    this._eventname = _eventname;
    _numberofcolumns = _columns;
    // Every row and the header are 30 dip tall, converted to pixels for the current screen.
    _rowheight = Common.DipToCurrent(30);
    _rowcount = 0;
    _columnwidths = new int[_columns];
    _header = new PanelWrapper();
    _header.Initialize(ba, "");
    _rowspanel = new PanelWrapper();
    _rowspanel.Initialize(ba, "");
    _sv = new ScrollViewWrapper();
    _sv.Initialize(ba, "");
    // The rows panel is the ScrollView's only child; _addrow grows its minimum height so the
    // scroll range follows the row count.
    _sv.getObject().addView(_rowspanel.getObject());
    return "";
}

public String _addtoactivity(ActivityWrapper _activity, int _left, int _top, int _width, int _height) throws Exception {
    _activity.AddView(_header.getObject(), _left, _top, _width, _rowheight);
    // The ScrollView starts 1 dip under the header and takes the remaining height: with _top 0,
    // _height 500 and _rowheight 30 at density 1, it gets top 31 and height 469, ending at 500.
    _activity.AddView(_sv.getObject(), _left, _top + _rowheight + Common.DipToCurrent(1), _width,
            _height - _rowheight - Common.DipToCurrent(1));
    for (int column = 0; column < _numberofcolumns; column++) {
        // Integer division drops the remainder: 320 px over 3 columns gives 106 each, leaving 2 px
        // unused on the right.
        _columnwidths[column] = _width / _numberofcolumns;
    }
    return "";
}

public String _setheader(String[] _values) throws Exception {
    // Clearing first lets a later call replace the header instead of stacking labels on it.
    _header.getObject().removeAllViews();
    // Row -1 marks the header: its labels get no click listener and sit at top 0.
    _addlabels(_header, _values, -1);
    return "";
}

public String _addrow(String[] _values) throws Exception {
    _addlabels(_rowspanel, _values, _rowcount);
    _rowcount++;
    // After 4 rows of 30 px the minimum height is 120, which lets the ScrollView scroll past its
    // own height.
    _rowspanel.getObject().setMinimumHeight(_rowcount * _rowheight);
    return "";
}

// Adds one label per column; a row's labels raise <eventName>_CellClick(col, row) on the callback.
private void _addlabels(PanelWrapper _panel, String[] _values, final int _row) {
    // _values needs at least _numberofcolumns entries, or indexing throws
    // ArrayIndexOutOfBoundsException; extra entries are ignored.
    for (int column = 0; column < _numberofcolumns; column++) {
        LabelWrapper label = new LabelWrapper();
        label.Initialize(ba, "");
        label.setText(_values[column]);
        if (_row >= 0) {
            // The loop index is copied so each listener reports its own cell: column 1 of row 3
            // calls <eventname>_CellClick(1, 3).
            final int col = column;
            label.getObject().setOnClickListener(v -> Common.CallSub(ba, _callback, _eventname + "_CellClick", col, _row));
        }
        // Math.max turns the header's -1 into top 0, and row r sits at r times _rowheight.
        _panel.AddView(label.getObject(), _columnleft(column), Math.max(_row, 0) * _rowheight,
                _columnwidths[column], _rowheight);
    }
}

/**
 * Sums the widths of the columns left of _column: with widths {100, 200, 50}, column 2 starts at
 * 300.
 */
private int _columnleft(int _column) {
    int left = 0;
    for (int column = 0; column < _column; column++) {
        left += _columnwidths[column];
    }
    return left;
}

public String _setcolumnswidths(int[] _widths) throws Exception {
    // The array reference itself is stored, so it must have _numberofcolumns entries, and later
    // changes to it affect future labels.
    _columnwidths = _widths;
    ConcreteViewWrapper label = new ConcreteViewWrapper();
    for (PanelWrapper panel : new PanelWrapper[]{_header, _rowspanel}) {
        // Child i is taken as column i % _numberofcolumns, which holds because _addlabels adds
        // each row's labels in column order: with 2 columns, child 5 is column 1 of row 2. Only
        // left and width change, so tops keep their rows.
        for (int i = 0; i < panel.getSize(); i++) {
            label.setObject((View) panel.Get(i));
            label.setLeft(_columnleft(i % _numberofcolumns));
            label.setWidth(_columnwidths[i % _numberofcolumns]);
        }
    }
    return "";
}

/**
 * Counts data rows only; the header is not included.
 */
public int _size() throws Exception {
    return _rowcount;
}
}
