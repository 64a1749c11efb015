/*
 * Groups one question's answer list with two display flags and its id.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

public class AnswersData {
    public List<CircleAnswerData> answerDatas ;
    public boolean hasUser ;
    public boolean showAdopt ;
    public int questionId ;
}
