// Stand-in for ViewPagerLayoutManager (com.leochuan): snaps the item nearest the centre into the
// centre after a scroll or fling, written from this app's calls.
package com.leochuan;

import android.support.v7.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
}
