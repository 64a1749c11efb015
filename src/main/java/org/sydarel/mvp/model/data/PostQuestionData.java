/*
 * Gson serializes this object as the request body, so the field names are the JSON keys.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

/**
 * Request body for posting a question. publishType is SHOW or ANONYMOUS. A subject without a
 * server id is sent by name with a null id.
 */
public class PostQuestionData {
    public String content;
    public int reward;
    public String currency;
    public String publishType;
    public List<SubjectsBean> subjects;
    public List<ImagesBean> images;

    public static class SubjectsBean {
        /**
         * Boxed so the id can be null for a subject that has no server id; an int would send 0
         * instead.
         */
        public Integer id;
        public String name;
    }

    public static class ImagesBean {
        public String bucket;
        public String name;
    }
}
