/*
 * Holds a list of subjects, each carrying only an integer id and a name.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

public class SendFocusSubjectsData {

    public List<SubjectsBean> subjects;

    public static class SubjectsBean {
        public int id;
        public String name;
    }
}
