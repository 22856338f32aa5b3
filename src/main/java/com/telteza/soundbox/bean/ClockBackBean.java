/*
 * Parses a JSON object carrying an action code and a clocks array into a list of Clock entries,
 * each tagged with its array position and the given did. The constructor does all the parsing, and
 * Clock is a plain holder for one entry.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockBackBean {

    public final static int TYPE_APP_ALARM = 1;
    public final static int TYPE_DUER_ALARM = 2;

    public int action;
    public List<Clock> clocks;

    public ClockBackBean(JSONObject jo, long did) {
        action = jo.optInt("action");
        int clockIndex = 0;
        clocks = new ArrayList<>();
        JSONArray array = jo.optJSONArray("clocks");
        // A missing clocks array leaves clocks empty rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jo2 = array.optJSONObject(i);

            Clock clock = new Clock();
            clock.time = jo2.optString("time");
            clock.url = jo2.optString("url");
            clock.duration = jo2.optInt("duration");
            clock.start = jo2.optInt("start");
            clock.end = jo2.optInt("end");
            clock.songName = jo2.optString("songname");
            // Any enable value above 0 counts as enabled, and 0, negative or missing values
            // disable the clock.
            clock.isEnable = jo2.optInt("enable") > 0;
            clock.type = jo2.optInt("type");
            // Seven fixed slots. A shorter or missing "repeat" array leaves the rest at 0, and
            // entries beyond the 7th are ignored.
            clock.repeat = new int[7];
            // index follows the array position, so it matches the clock's place in the list: the
            // third object gets index 2.
            clock.index = clockIndex;
            clock.did = did;

            JSONArray arrayRepeat = jo2.optJSONArray("repeat");
            for (int j = 0; arrayRepeat != null && j < arrayRepeat.length() && j < clock.repeat.length; j++) {
                clock.repeat[j] = arrayRepeat.optInt(j);
            }
            // clockIndex equals clocks.size() at this point, so this insert appends.
            clocks.add(clockIndex++, clock);
        }

    }

    /**
     * A non-static inner class, so Clock instances are created through a ClockBackBean instance,
     * as the constructor does.
     */
    public class Clock {
        public int type;
        public String time;
        public String url;
        public int duration;
        public int[] repeat;
        public int start;
        public int end;
        public boolean isEnable;
        public String songName;
        public int index;
        public long did;

        @Override
        public String toString() {
            return "Clock{" +
                    "time='" + time + '\'' +
                    ", url='" + url + '\'' +
                    ", duration=" + duration +
                    ", repeat=" + Arrays.toString(repeat) +
                    ", start=" + start +
                    ", end=" + end +
                    ", isEnable=" + isEnable +
                    ", songName='" + songName + '\'' +
                    ", index=" + index +
                    ", type=" + type +
                    '}';
        }
    }
}
