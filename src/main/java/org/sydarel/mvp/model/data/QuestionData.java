package org.sydarel.mvp.model.data;

/**
 * Payload of the answer to taking a question. Callers read only the envelope's status code, so
 * no field is kept.
 */
public class QuestionData {
}
