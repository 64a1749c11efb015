/*
 * Generic Gson envelope: T is the payload class each call chooses, and a status or data missing
 * from the reply stays null.
 */
package org.sydarel.mvp.model.data;

/**
 * Envelope of every wrapped server answer: a status with its code and message, and the payload
 * under data. Code 0 means success; other codes are the server's error numbers.
 */
public class RequestData<T> {

    public StatusBean status;
    public T data;

    /**
     * Declared generic because ApiErrors builds it with a diamond; the type argument is unused.
     */
    public static class StatusBean<T> {
        public int code;
        public String message;
    }
}
