/*
 * Holds a complaint: the target expert id, text, a type and a flag for whether it may be sent.
 */
package org.sydarel.mvp.model.data;

public class ComplainData {
    public int expertId ;
    public String content ;
    public String type ;
    public boolean callable;//可否发送请求
}
