package com.telteza.soundbox.bean;

/**
 * Body of a device timer add or update request: {"uuid" (update only), "did", "type",
 * "doaction":{"from","to","action","position","name","url"}, "rule":{...}}. The rule is either a
 * repeating one {"time":"HH:mm:ss","day":"0,1,...","circletype":"2"} or a one-shot one
 * {"date":"yyyy-MM-dd HH:mm:ss","circletype":"0"}. The server lists timers in the same shape
 * (ServerDevTimingBean).
 */
public class AddOrUpdateDevTimingParamBean {
    private String uuid;
    private String did;
    private String type;
    private DoactionBean doaction;
    private RuleBean rule;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDoaction(DoactionBean doaction) {
        this.doaction = doaction;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    /**
     * What the device does when the timer fires. name and url stay null (and are left out of the
     * JSON) in the four-argument form.
     */
    public static class DoactionBean {
        private String from;
        private String to;
        private int action;
        private int position;
        private String name;
        private String url;

        public DoactionBean(String from, String to, int action, int position) {
            this.from = from;
            this.to = to;
            this.action = action;
            this.position = position;
        }

        public DoactionBean(String from, String to, int action, int position, String name, String url) {
            this(from, to, action, position);
            this.name = name;
            this.url = url;
        }
    }

    /**
     * When the timer fires. Only the fields of the constructor used are set; the others stay null
     * and are left out of the JSON.
     */
    public static class RuleBean {
        private String time;
        private String day;
        private String date;
        private String circletype;

        public RuleBean(String time, String day, String circletype) {
            this.time = time;
            this.day = day;
            this.circletype = circletype;
        }

        public RuleBean(String date, String circletype) {
            this.date = date;
            this.circletype = circletype;
        }
    }
}
