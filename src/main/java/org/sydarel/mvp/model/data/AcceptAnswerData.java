/*
 * Carries a single question id as a model object marked with ModelContract.
 */
package org.sydarel.mvp.model.data;

import org.sydarel.mvp.model.ModelContract;

public class AcceptAnswerData implements ModelContract {
    public int questionId ;

}
