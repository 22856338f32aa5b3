// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of radios of a category.
 */
public class RadioList {
    private List<Radio> radios = new ArrayList<Radio>();

    public List<Radio> getRadios() {
        return radios;
    }
}
