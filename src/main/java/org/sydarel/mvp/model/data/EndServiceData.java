/*
 * Carries the user name, expert id, period, price and knowledge number for ending a service.
 */
package org.sydarel.mvp.model.data;

import org.sydarel.mvp.model.ModelContract;

public class EndServiceData implements ModelContract {
    public String username ;
    public int expertId ;
    public int period ;
    public int price ;
    public String knowledgeNumber ;
}
