/*
 * Gson-mapped page; content is null when the reply has none.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

/**
 * One page of meeting organizers.
 */
public class OrganizersData {
    public List<OrganizersContent> content;
}
