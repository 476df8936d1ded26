/*
 * Stand-in for chlulib's PullToRefreshListView (the maker's own library, not served): a list under
 * PullToRefreshBase whose refresh header is the list's header view, so item positions start at 1.
 */
package com.bramefen.chlulib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        TextView header = new TextView(context);
        header.setText("Pull down to refresh");
        header.setGravity(Gravity.CENTER);
        listView.addHeaderView(header, null, false);
        return listView;
    }
}
