/*
 * Carries whether a question can be finished, together with the question id, knowledge number,
 * user name and response id.
 */
package org.sydarel.mvp.model.data;

import org.sydarel.mvp.model.ModelContract;

public class CanFinishData implements ModelContract {
    public boolean canFinish ;
    public String questionId ;
    public String knowledgeNumber ;
    public String questionUsername ;
    public int responseId ;
}
