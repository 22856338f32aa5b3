// Stand-in for the resource class of the Alibaba member UI library (com.ali.member.third.ui): written from this app's calls.

package com.ali.member.third.ui;

/**
 * The library's resources. The app uses the launcher icon as an image placeholder and as a
 * notification icon, so it must be a real drawable: it is the app's own ic_launcher, as a merged
 * build would give it.
 */
public final class R {

    public static final class drawable {
        public static final int ic_launcher = com.telteza.soundbox.ui.R.drawable.ic_launcher;
    }
}
