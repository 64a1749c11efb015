package org.sydarel.mvp.model.data;

/**
 * Id the server gives a newly posted question.
 */
public class QuestionID {
    public int questionId;
}
