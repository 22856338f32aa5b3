/*
 * Read-only holder for a device's voice-assistant history. It holds a success flag and a list of
 * entries, each pairing a query with its reply, the query time and the skill name. Every entry
 * value, queryTime included, stays a string as received.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Voice-assistant history of a device: {"is_success":true, "models":[{"id","query","reply","queryTime","skillName"}, ...]}.
 */
public class DevFeedsBean {
    /**
     * The field keeps the JSON key's exact name, is_success, which is why the getter has the
     * doubled prefix isIs_success.
     */
    private boolean is_success;
    private List<ModelsBean> models;

    public boolean isIs_success() {
        return is_success;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    public static class ModelsBean {
        private String id;
        private String query;
        private String reply;
        private String queryTime;
        private String skillName;

        public String getId() {
            return id;
        }

        public String getQuery() {
            return query;
        }

        public String getReply() {
            return reply;
        }

        public String getQueryTime() {
            return queryTime;
        }

        public String getSkillName() {
            return skillName;
        }
    }
}
