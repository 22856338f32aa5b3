/*
 * Adds spacing around RecyclerView items in one of three modes chosen by type: an even
 * three-column grid, top-only gaps, or left-only gaps. Any other type leaves outRect as passed in.
 */
package com.telteza.soundbox.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int type;

    /**
     * 
     * @param space 间距
     * @param type 1.索引横排  2.配置  3 、索引竖排
     */
    public SpacesItemDecoration(int space,int type) {
        this.space=space;
        this.type=type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (type==1){
            outRect.top=space;
            outRect.bottom=0;
            
	        // The position is made 1-based, so position%3 gives 1, 2 and 0 for the left, middle
	        // and right columns. Outer edges get the full space and inner sides get half. With
	        // space 20, neighbouring columns are 10+10=20 apart, matching the 20 at the borders.
	        int position=parent.getChildPosition(view)+1;
	        if (position%3==1){
	            outRect.right=space/2;
	            outRect.left=space;
	        }else if (position%3==2){
	            outRect.right=space/2;
	            outRect.left=space/2;
	        }else {
	            outRect.right=space;
	            outRect.left=space/2;
	        }
        }else if (type==2){
            outRect.top=space;
        }else if (type==3) {
	        outRect.left=space;
	        outRect.bottom=0;
	        outRect.top=0;
	        outRect.right=0;
		}
    }
}
