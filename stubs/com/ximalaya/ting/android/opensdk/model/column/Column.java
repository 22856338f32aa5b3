// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.column;

/**
 * One editorial column.
 */
public class Column {
    private long columnId;

    public long getColumnId() {
        return columnId;
    }
}
