// Stand-in for AndroidMP3Recorder (com.czt.mp3recorder, the variant with a volume listener),
// written from this app's calls. Plain: it records nothing and reports no volume.
package com.czt.mp3recorder;

import java.io.File;

public class MP3Recorder {

    public interface OnVolumeLintener {
        void onVolume(double volume);
    }

    private final File mRecordFile;
    private boolean mRecording;
    private OnVolumeLintener mOnVolumeLintener;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() {
        mRecording = true;
    }

    public void stop() {
        mRecording = false;
    }

    public void setOnVolumeLintener(OnVolumeLintener lintener) {
        mOnVolumeLintener = lintener;
    }
}
