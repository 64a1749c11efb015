/*
 * Gson-mapped list of followable subjects. Each DataBean carries its id, its Chinese and English
 * names, its follower count and a follow flag, and has setters, so a list entry can be changed in
 * place.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

/**
 * Subjects the user can follow, each with its follower count and whether the user follows it.
 */
public class FocusSubjectsData {
    /**
     * Null when the reply carried no data field, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int subjectId;
        private String subjectName;
        private String subjectEnglishName;
        private int subscribeNumber;
        /**
         * False when the reply leaves this field out, because Gson leaves an absent primitive at
         * its default value.
         */
        private boolean subscribed;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectEnglishName() {
            return subjectEnglishName;
        }

        public void setSubjectEnglishName(String subjectEnglishName) {
            this.subjectEnglishName = subjectEnglishName;
        }

        public void setSubscribeNumber(int subscribeNumber) {
            this.subscribeNumber = subscribeNumber;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }
    }
}
