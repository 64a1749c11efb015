package org.sydarel.mvp.model.data;

/**
 * Payload of the feedback answer. Callers read only the envelope's status, so no field is kept.
 */
public class SendFeedBackData {
}
