package org.sydarel.mvp.binder;

import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.view.MeetingDetailDelegate;
import org.sydarel.mvp.view.PersonalCenterDelegate;
import org.sydarel.mvp.view.PersonalDataDelegate;
import org.sydarel.mvp.view.ViewDelegate;

/**
 * Dispatches on the delegate's runtime type. Only PersonalCenterDelegate and PersonalDataDelegate
 * react; PersonalDataDelegate refills its fields from the stored login rather than from loginData.
 */
public class LoginDataHandler implements ViewUpdater<ViewDelegate, LoginData> {

    @Override
    public void update(ViewDelegate viewDelegate, LoginData loginData) {
        if(viewDelegate instanceof PersonalCenterDelegate){
            ((PersonalCenterDelegate) viewDelegate).updateUser(loginData);
        }
        if(viewDelegate instanceof MeetingDetailDelegate){

        }
        if(viewDelegate instanceof PersonalDataDelegate){
            ((PersonalDataDelegate)viewDelegate).fillData(1);
        }
    }
}
