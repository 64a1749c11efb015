/*
 * Plain holder for one expert's profile, status, identity image locations and timestamps, with
 * nested area and tag records. It has no methods and no parcel support, so whatever fills it
 * assigns the public fields directly.
 */
package org.sydarel.mvp.model.data;

import java.util.ArrayList;
import java.util.List;

public class ExpertAreasData {

    public int id;
    public String status;
    public String realName;
    public double star;
    public int problemsSolved;
    public String avatarBucket;
    public String avatarName;
    public String gender;
    public String identityType;
    public String identityNumber;
    public String identityFrontBucket;
    public String identityFrontName;
    public String identityBackBucket;
    public String identityBackName;
    /**
     * Typed as Object, so any value can sit here and a reader must check its type before use.
     */
    public Object signature;
    public String experience;
    public String message;
    public String createTime;
    public String updateTime;
    public List<AreasBean> areas;
    public ArrayList<ExpertTagData> tags;
    /**
     * Wildcard element type, so elements can only be read out as Object.
     */
    public List<?> certificates;

    public static class AreasBean {

        public int id;
        public String name;
        public String englishName;
        public String description;
        public int subjectId;
        public int expertId;
        public int price;
        public Object currency;
        public boolean primary;
    }

    /**
     * Nested tag holder with an id, a name and an expert id. The tags field above uses
     * ExpertTagData elements instead.
     */
    public static class TagsBean {

        public int id;
        public String name;
        public int expertId;
    }
}
