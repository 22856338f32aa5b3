// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.ArrayList;
import java.util.List;

/**
 * The radios asked for by id.
 */
public class RadioListById {
    private List<Radio> radios = new ArrayList<Radio>();

    public List<Radio> getRadios() {
        return radios;
    }
}
