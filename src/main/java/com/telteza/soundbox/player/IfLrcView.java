/*
 * A seekable view contract; OnSeekToListener receives scroll offsets and seek times.
 */
package com.telteza.soundbox.player;

public interface IfLrcView {
	void	setListener(OnSeekToListener in );

    void seekLrcToTime(int time);


    interface OnSeekToListener {
		void onScrollToX(int toX);
		void onLrcSeeked(int seekTime);
	}
}
