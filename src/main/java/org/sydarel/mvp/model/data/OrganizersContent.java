/*
 * Gson-mapped organizer; a number missing from the reply defaults to zero and a missing string to
 * null.
 */
package org.sydarel.mvp.model.data;

/**
 * A meeting organizer: its logo in OSS (bucket and object name), rating and meeting count.
 */
public class OrganizersContent {
    public int id;
    public String name;
    public String imageBucket;
    public String imageName;
    public String description;
    public float star;
    public int numberOfMeetings;
}
