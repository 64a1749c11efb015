/*
 * Plain public-field holder pairing a list of AreasBean entries, each with a subject id, names, an
 * integer price and an untyped currency, with a list of ExpertTagData tags.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

public class SendExpertGoodAreasData {

    public List<AreasBean> areas;
    public List<ExpertTagData> tags;

    public static class AreasBean {
        public int subjectId;
        public boolean primary;
        public String name;
        public String englishName;
        public int price;
        public Object currency;
        public String description;
    }

    public static class TagsBean {
        public String name;
    }

}
