/*
 * Stores genres grouped by country, filled by index through addRes, and answers lookups by country
 * name. The result is either a genre at a position or the list of all genre names for that
 * country.
 */
package com.telteza.soundbox.bean;

import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IheartGenresBean {
    int ret;
    List<RES> res = new ArrayList<RES>();


    /**
     * An index past the end appends a new entry, and any other index reuses the entry there, so
     * indexes must arrive in order 0, 1, 2. A jump from 0 to 2 appends only one entry, at position
     * 1. The country name is rewritten on every call.
     */
    public void addRes(int index, String continuesStr, int genersid, String genersName) {
        RES resInstance;
        if (index > res.size() -1) {
            resInstance = new RES();
            res.add(resInstance);
        } else {
            resInstance = res.get(index);
        }
        resInstance.country = continuesStr;
        resInstance.putGeners(genersid, genersName);
    }

    /**
     * Uses the first entry whose country matches exactly; gives null if no country matches or pos
     * is out of range.
     */
    public Geners getGenersByCountryPos(String country, int pos) {
        Geners parms = null;
        for (RES item : res) {
            LogUtils.d(IheartGenresBean.class, "country :"+country+"compared to "+item.country);
            if (item.country.equals(country)) {
                parms = item.getGenesrByPosition(pos);
                break;
            }
        }
        return parms;
    }
    /**
     * Appends that country's genre names in the order they were added. Returns true only when the
     * country is found; a null list gives false.
     */
    public boolean getNameByCountry(String country, List<String> name) {
        boolean result = false;
        if (name != null) {
            LogUtils.d(IheartGenresBean.class, "geners size :"+res.size());
            for (RES item : res) {
                LogUtils.d(IheartGenresBean.class, "country compare :"+country+"compare to :"+item.country);
                if (item.country.equals(country)) {
                    LogUtils.d(IheartGenresBean.class, "find country");
                    item.getGenersNameList(name);
                    result = true;
                    break;
                }
            }
        } else {
            LogUtils.d(IheartGenresBean.class, "name  is null");
        }
        return result;
    }

    /**
     * One country's genres, kept in the order they were added, so a position here is the same as
     * an index into the name list.
     */
    class RES {
        String country;
        List<Geners> genersList = new ArrayList<Geners>();

        public void putGeners(int id, String name) {
            Geners geners = new Geners(id, name);
            this.genersList.add(geners);
        }

        public void getGenersNameList(List<String> name) {
            for (int i=0; i<genersList.size(); i++) {
                name.add(genersList.get(i).name);
            }
        }
        public Geners getGenesrByPosition(int pos) {
            if (pos >= 0 && pos < genersList.size()) {
                return genersList.get(pos);
            }
            return null;
        }

    }

    public class Geners {
        int id;
        String name;

        public Geners(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName () {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
