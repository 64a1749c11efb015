/*
 * Refreshes the personal settings view when new cache size data arrives. A null update is ignored,
 * and the data's contents are never read.
 */
package org.sydarel.mvp.binder;

import org.sydarel.mvp.model.data.CacheSizeData;
import org.sydarel.mvp.view.PersonalSettingDelegate;

public class CacheSizeHandler implements ViewUpdater<PersonalSettingDelegate, CacheSizeData> {
    @Override
    public void update(PersonalSettingDelegate personalSettingDelegate, CacheSizeData cacheSizeData) {
        if(cacheSizeData != null){
            personalSettingDelegate.refreshView();
        }
    }
}
