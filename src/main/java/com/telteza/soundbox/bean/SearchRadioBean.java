/*
 * Holds one page of radio search results, built either by parsing JSON text or by converting an
 * OutRaidoBean station list. The JSON constructor reads the page counters and then turns each
 * element of the radios array into a RadioItem, whose constructor pulls every field by key. The
 * conversion constructor fills only the cover, id and name fields of each item and leaves the page
 * counters at 0. Because RadioItem is an inner class, items are created inside the bean's
 * constructors, which supply the enclosing instance.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRadioBean {
    public int total_page;
    public int total_count;
    public int current_page;

    public List<RadioItem> radios;

    /**
     * Non-static inner class, so creating one needs an enclosing SearchRadioBean; both bean
     * constructors provide it implicitly.
     */
    public class RadioItem {
        /**
         * id : 10010522
         * kind : radio
         * program_name : 非常音乐
         * radio_name : 非常音乐_高品质
         * radio_desc : 音悦Tai红星排行榜
         * schedule_id : 3361603
         * support_bitrates : [24,64]
         * rate24_aac_url : http://radiofm.ximalaya.com/lhttp/10010522_24aac/playlist.m3u8
         * rate64_aac_url : http://radiofm.ximalaya.com/lhttp/10010522_64aac/playlist.m3u8
         * rate24_ts_url : http://radiofm.ximalaya.com/lhttp/10010522/playlist.m3u8
         * rate64_ts_url : http://radiofm.ximalaya.com/lhttp/10010522_64/playlist.m3u8
         * radio_play_count : 16384300
         * cover_url_small : http://fdfs.xmcdn.com/group9/M09/E9/DF/wKgDtVY-CBbStmjFAAAVopuSjro681.jpg
         * cover_url_large : http://fdfs.xmcdn.com/group9/M09/E9/DF/wKgDtVY-CBbStmjFAAAVopuSjro456.jpg
         * updated_at : 1460603096
         * created_at : 1348290116
         */
        public long id;
        public String kind;
        public String program_name;
        public String radio_name;
        public String radio_desc;
        public long schedule_id;
        public List<Integer> support_bitrates;
        public String rate24_aac_url;
        public String rate64_aac_url;
        public String rate24_ts_url;
        public String rate64_ts_url;
        public long radio_play_count;
        public String cover_url_small;
        public String cover_url_large;
        public int updated_at;
        public int created_at;

        /**
         * Leaves every field at its default, including a null support_bitrates; the conversion
         * constructor relies on this and then sets only five fields.
         */
        public RadioItem() {
        }

        /**
         * The argument must be a non-null JSONObject, because every read below calls it directly.
         * Missing keys leave the library defaults: 0 for numbers and empty text for strings.
         */
        public RadioItem(JSONObject jor) {
            this.id = jor.optLong("id");
            this.kind = jor.optString("kind");
            this.program_name = jor.optString("program_name");
            this.radio_name = jor.optString("radio_name");
            this.radio_desc = jor.optString("radio_desc");
            this.schedule_id = jor.optLong("schedule_id");
            // The list is always created, so a missing or empty support_bitrates array yields an
            // empty list rather than null; for example, [24,64] gives a list of 24 then 64.
            support_bitrates = new ArrayList<>();
            JSONArray jba = jor.optJSONArray("support_bitrates");
            // The null test sits in the loop condition, so an absent array skips the loop. optInt
            // turns a non-numeric element into 0.
            for (int i = 0; jba != null && i < jba.length(); i++) {
                support_bitrates.add(jba.optInt(i));
            }
            this.rate24_aac_url = jor.optString("rate24_aac_url");
            this.rate64_aac_url = jor.optString("rate64_aac_url");
            this.rate24_ts_url = jor.optString("rate24_ts_url");
            this.rate64_ts_url = jor.optString("rate64_ts_url");
            this.radio_play_count = jor.optLong("radio_play_count");
            this.cover_url_small = jor.optString("cover_url_small");
            this.cover_url_large = jor.optString("cover_url_large");
            this.updated_at = jor.optInt("updated_at");
            this.created_at = jor.optInt("created_at");
        }
    }

    /**
     * The counters default to 0 when absent. If the text is not valid JSON, the exception is
     * thrown before radios is assigned, leaving radios null.
     */
    public SearchRadioBean(String json) {
        try {
            JSONObject job = new JSONObject(json);
            this.total_page = job.optInt("total_page");
            this.total_count = job.optInt("total_count");
            this.current_page = job.optInt("current_page");
            // Created before the array lookup, so a response without a radios array still yields
            // an empty list.
            radios = new ArrayList<>();
            JSONArray ja = job.optJSONArray("radios");
            for (int i = 0; ja != null && i < ja.length(); i++) {
                // Each element is expected to be an object, because RadioItem reads from it
                // without a null check.
                JSONObject jor = ja.optJSONObject(i);
                RadioItem item = new RadioItem(jor);
                radios.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires out and its stations list to be non-null. Each station's logo is copied to both
     * cover sizes and its name to both radio_name and program_name, so a list of three stations
     * yields three items in the same order.
     */
    public SearchRadioBean(OutRaidoBean out) {
        radios=new ArrayList<>();
        for (int i = 0; i < out.getStations().size(); i++) {
            RadioItem item=new RadioItem();
            OutRaidoItem or = out.getStations().get(i);
            item.cover_url_large=or.getNewlogo();
            item.cover_url_small=or.getNewlogo();
            item.id=or.getId();
            item.radio_name=or.getName();
            item.program_name=or.getName();
            radios.add(item);
        }
    }
}
