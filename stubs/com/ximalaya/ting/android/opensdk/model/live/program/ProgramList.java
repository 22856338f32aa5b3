// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.live.program;

import java.util.ArrayList;
import java.util.List;

public class ProgramList {
    private List<Program> mProgramList = new ArrayList<Program>();

    public List<Program> getmProgramList() {
        return mProgramList;
    }
}
