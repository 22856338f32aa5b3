/*
 * Part of the speaker stand-in: the commands of the app's tools page (sound effect, FM radio,
 * TF card, lights, sleep timers, lull to sleep, motion), with the state they change.
 */
package standin.speaker;

import com.google.gson.JsonObject;

public class ToolsPart implements SpeakerStandIn.Part {

    private final SpeakerStandIn speaker;
    /** The last sound effect played (907), a URL. */
    private String effect = "";
    /** FM frequency in kHz (3004 sets, 3006 asks, 3007 tells). */
    private int freq = 98000;
    /** The light: on (621, 625), colour and levels (623), mode (614: 0 colour, 1 music, 2 palette). */
    private boolean lightOn;
    private int[] colour = {255, 255, 255};
    private int lightMode;
    /** The user's colour set (627 with rgbs) and its time per colour. */
    private final java.util.List<Integer> userColours = new java.util.ArrayList<Integer>();
    private int userColourTime;
    /** The TF card: folders (cid, name) and the songs each holds; what 10 plays from it. */
    private final String[] folders = {"/", "Music", "Stories"};
    private final int[] folderSongs = {3, 25, 0};
    private int tfChannel = -1;
    private int tfIdx = -1;
    /** Songs per 402 reply: fewer than the app's page, so it asks again for the rest. */
    private static final int TF_REPLY = 4;
    /** Lull to sleep (639/640): on, for minutes; and the last motion asked (631). */
    private boolean lullOn;
    private int lullMinutes;
    private int motion = -1;

    ToolsPart(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    @Override
    public boolean takes(int action) {
        return action == 907 || action == 3004 || action == 3006 || action == 614 || action == 621
                || action == 623 || action == 625 || action == 627 || action == 405 || action == 401
                || action == 10 || action == 639 || action == 631;
    }

    @Override
    public synchronized JsonObject answer(int action, JsonObject req) {
        switch (action) {
            case 907:
                effect = SpeakerStandIn.str(req, "url");
                return null;
            case 3004:
                freq = SpeakerStandIn.num(req, "freq", freq);
                return null;
            case 3006: {
                JsonObject o = SpeakerStandIn.reply(3007);
                o.addProperty("freq", freq);
                return o;
            }
            case 614:
                lightMode = SpeakerStandIn.num(req, "type", lightMode);
                return null;
            case 621:
                lightOn = SpeakerStandIn.num(req, "On", 0) == 1;
                return null;
            case 623:
                colour = new int[]{SpeakerStandIn.num(req, "R", 0), SpeakerStandIn.num(req, "G", 0),
                        SpeakerStandIn.num(req, "B", 0)};
                return null;
            case 625: { // with "on": switch; without: a query. Both answer 626.
                if (req.has("on")) {
                    lightOn = SpeakerStandIn.num(req, "on", 0) == 1;
                }
                JsonObject o = SpeakerStandIn.reply(626);
                o.addProperty("On", lightOn ? 1 : 0);
                return o;
            }
            case 627: // with "rgbs": the user's colour set (with "on" it is the child lock, not kept here)
                if (req.has("rgbs") && req.get("rgbs").isJsonArray()) {
                    userColours.clear();
                    for (com.google.gson.JsonElement e : req.getAsJsonArray("rgbs")) {
                        JsonObject c = e.getAsJsonObject();
                        userColours.add((SpeakerStandIn.num(c, "R", 0) << 16) | (SpeakerStandIn.num(c, "G", 0) << 8)
                                | SpeakerStandIn.num(c, "B", 0));
                    }
                    userColourTime = SpeakerStandIn.num(req, "time", 0);
                }
                return null;
            case 405: {
                com.google.gson.JsonArray channels = new com.google.gson.JsonArray();
                for (int i = 0; i < folders.length; i++) {
                    JsonObject c = new JsonObject();
                    c.addProperty("name", folders[i]);
                    c.addProperty("cnt", folderSongs[i]);
                    c.addProperty("cid", i);
                    channels.add(c);
                }
                JsonObject list = new JsonObject();
                list.add("channels", channels);
                com.google.gson.JsonArray lists = new com.google.gson.JsonArray();
                lists.add(list);
                JsonObject o = SpeakerStandIn.reply(406);
                o.add("lists", lists);
                return o;
            }
            case 401: {
                int cid = SpeakerStandIn.num(req, "channel", 0);
                int total = cid >= 0 && cid < folders.length ? folderSongs[cid] : 0;
                int offset = Math.max(0, SpeakerStandIn.num(req, "offset", 0));
                com.google.gson.JsonArray songs = new com.google.gson.JsonArray();
                for (int i = offset; i < total && i < offset + TF_REPLY; i++) {
                    songs.add(tfSong(cid, i));
                }
                JsonObject o = SpeakerStandIn.reply(402);
                o.addProperty("total", total);
                o.addProperty("offset", offset);
                o.add("songs", songs);
                return o;
            }
            case 10:
                tfChannel = SpeakerStandIn.num(req, "channelno", -1);
                tfIdx = SpeakerStandIn.num(req, "curidx", -1);
                return null;
            case 639: { // on 2 asks; 1 starts for minute minutes; 0 stops. Each answers 640 with the state.
                int on = SpeakerStandIn.num(req, "on", 2);
                if (on == 0 || on == 1) {
                    lullOn = on == 1;
                    lullMinutes = lullOn ? SpeakerStandIn.num(req, "minute", 0) : 0;
                }
                JsonObject o = SpeakerStandIn.reply(640);
                o.addProperty("on", lullOn ? 1 : 0);
                o.addProperty("minute", lullMinutes);
                return on == 2 ? o : null;
            }
            case 631:
                motion = SpeakerStandIn.num(req, "motion", -1);
                return null;
            default:
                return null;
        }
    }

    /** Minutes of lull to sleep asked, 0 when off. */
    public synchronized int getLullMinutes() {
        return lullOn ? lullMinutes : 0;
    }

    public synchronized int getMotion() {
        return motion;
    }

    private JsonObject tfSong(int cid, int i) {
        JsonObject song = new JsonObject();
        song.addProperty("id", String.valueOf(cid * 1000 + i));
        song.addProperty("type", 1);
        song.addProperty("source", 0);
        song.addProperty("name", folders[cid].replace("/", "Root") + " track " + (i + 1));
        song.addProperty("singer", "TF card");
        return song;
    }

    /** "folder:index" of the TF song played last, or "" */
    public synchronized String getTfPlaying() {
        return tfChannel < 0 ? "" : tfChannel + ":" + tfIdx;
    }

    public synchronized boolean isLightOn() {
        return lightOn;
    }

    /** "r,g,b mode" */
    public synchronized String getLight() {
        return colour[0] + "," + colour[1] + "," + colour[2] + " " + lightMode;
    }

    public synchronized java.util.List<Integer> getUserColours() {
        return new java.util.ArrayList<Integer>(userColours);
    }

    public synchronized int getFreq() {
        return freq;
    }

    public synchronized String getEffect() {
        return effect;
    }
}
