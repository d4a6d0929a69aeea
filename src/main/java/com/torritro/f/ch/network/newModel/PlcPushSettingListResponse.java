/*
 * Lists push rule groups as DataDTO rows, each with its id, name, push mode, count, interval and a
 * start and end time. DataDTO implements Serializable, while the outer class does not.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The push rule groups of a PLC device (selectPlcRuleGroup); a row goes to PlcPushSetAddActivity whole.
 */
public class PlcPushSettingListResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        private Long ruleGroupId;
        private String groupName;
        private String pushMode;
        /**
         * pushCount and pushIntervalMinute are boxed Integers, so they are null when absent, and
         * unboxing null to int throws NullPointerException.
         */
        private Integer pushCount;
        private Integer pushIntervalMinute;
        /**
         * Start and end are kept as strings, and nothing here parses them or checks their order.
         */
        private String pushTimeStart;
        private String pushTimeEnd;

        public Long getRuleGroupId() {
            return ruleGroupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getPushMode() {
            return pushMode;
        }

        public Integer getPushCount() {
            return pushCount;
        }

        public Integer getPushIntervalMinute() {
            return pushIntervalMinute;
        }

        public String getPushTimeStart() {
            return pushTimeStart;
        }

        public String getPushTimeEnd() {
            return pushTimeEnd;
        }
    }
}
