/*
 * Gives music fragments package-level shortcuts that forward favorite operations (add, remove one,
 * remove many, refresh, and fetch by type) to a representer object.
 */
package com.telteza.soundbox.ui.fragment;

import android.support.v4.app.Fragment;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.representer.MusicPageRepresenter;

import java.util.List;

public class BaseMusicFragment extends Fragment {
   /**
    * Each fragment instance creates its own representer when the fragment is constructed.
    */
   MusicPageRepresenter musicPageRepresenter=new MusicPageRepresenter();
    void addFavor(IHTMusicData data){
        musicPageRepresenter.addFavor(data);
    }
    void removeFavor(HTFavorInfo info){
        musicPageRepresenter.removeFavor(info);
    }
    void removeFavors(List<HTFavorInfo> favorInfos){
        musicPageRepresenter.removeFavors(favorInfos);
    }
    void updateFavor(){
        musicPageRepresenter.updateFavorList();
    }

    void getFavorList(int type){
        musicPageRepresenter.getFavorlist(type);
    }
}
