/*
 * Mirrors the server's list of timers for a device: each entry has ids, a type, an enable flag, an
 * action to run and a scheduling rule. enable is the only field with a setter, so turning a timer
 * on or off is the one in-place change a holder can make; the rest stays as read. toString folds
 * the nested action and rule into slash-joined summaries for logging.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Timers of a device as listed by the server: {"lists":[{"uuid","did","type","enable",
 * "doaction":{"action","position","name","url"}, "rule":{"circletype","date","time","day"}}, ...]}.
 * The same keys are sent by AddOrUpdateDevTimingParamBean.
 */
public class ServerDevTimingBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String uuid;
        private String did;
        private String type;
        /**
         * Kept as an int rather than a boolean, so the wire value is stored exactly as sent, and
         * setEnable writes back whatever int it is given.
         */
        private int enable;
        private DoactionBean doaction;
        private RuleBean rule;

        public String getUuid() {
            return uuid;
        }

        public String getDid() {
            return did;
        }

        public String getType() {
            return type;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public DoactionBean getDoaction() {
            return doaction;
        }

        public RuleBean getRule() {
            return rule;
        }

        @Override
        public String toString() {
            // Prints doaction as name/action and rule as circletype/date/time/day, and prints null
            // for either one when it is absent instead of throwing. For example, a rule with
            // circletype "1", an empty date, time "07:30" and an empty day prints rule=1//07:30/.
            // Position and url do not appear in the text.
            return "ListsBean{" +
                    "uuid='" + uuid + '\'' +
                    ", did='" + did + '\'' +
                    ", type='" + type + '\'' +
                    ", enable=" + enable +
                    ", doaction=" + (doaction == null ? null : doaction.getName() + "/" + doaction.getAction()) +
                    ", rule=" + (rule == null ? null : rule.getCircletype() + "/" + rule.getDate() + "/" + rule.getTime() + "/" + rule.getDay()) +
                    '}';
        }

        /**
         * Describes what the timer does when it fires: action and position are ints, name and url
         * are strings, and nothing here checks their values.
         */
        public static class DoactionBean {
            private int action;
            private int position;
            private String name;
            private String url;

            public int getAction() {
                return action;
            }

            public int getPosition() {
                return position;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * All four rule parts are strings; this class never parses or validates date, time or day.
         */
        public static class RuleBean {
            private String circletype;
            private String date;
            private String time;
            private String day;

            public String getCircletype() {
                return circletype;
            }

            public String getDate() {
                return date;
            }

            public String getTime() {
                return time;
            }

            public String getDay() {
                return day;
            }
        }
    }
}
