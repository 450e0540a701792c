// Stand-in for the CustomListView library: the adapter whose views CustomListView lays out.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
