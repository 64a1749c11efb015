/*
 * Gson-mapped search reply; data is null if the reply leaves it out.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

/**
 * Subjects matching a search term; an empty list means no match.
 */
public class SearchSubjectData {
    public List<SecondSubjectsData> data;
}
