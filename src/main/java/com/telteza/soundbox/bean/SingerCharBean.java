/*
 * Groups MusicSingerInfo lists under single characters, kept in insertion order in item. add
 * appends a new character-and-list pair, and getList scans for the first pair whose character
 * matches.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.parser.MusicSingerInfo;

import java.util.ArrayList;
import java.util.List;

public class SingerCharBean {
    /**
     * Public and mutable, so callers can change entries directly; getList sees such changes.
     */
    public List<SingerCharItem> item = new ArrayList<>();

    /**
     * Stores the given list reference itself, so later changes to infos appear through getList.
     * Adding the same character twice creates a second entry that getList never reaches.
     */
    public void add(char ch, List<MusicSingerInfo> infos) {
        SingerCharItem charItem=new SingerCharItem();
        charItem.ch=ch;
        charItem.infos=infos;
        item.add(charItem);
    }

    /**
     * Inner class, so add creates entries using this bean as the enclosing instance.
     */
    public class SingerCharItem {
        public char ch;
        public List<MusicSingerInfo> infos;
    }

    /**
     * Linear scan that returns the first match. For example, after add('A', x) and add('A', y),
     * getList('A') returns x.
     */
    public List<MusicSingerInfo> getList(char ch) {
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).ch==ch){
                return item.get(i).infos;
            }
        }
        // A new empty list is returned for an unknown character, so adding to it does not change
        // this bean.
        return new ArrayList<>();
    }
}
