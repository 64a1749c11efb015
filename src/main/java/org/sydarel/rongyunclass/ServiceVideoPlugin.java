/*
 * Gates the video call button on the shared ChatState.currentState. Only in-service and expert
 * states start the call through the superclass. The no-service and no-relation states show a
 * toast, and any other state does nothing.
 */
package org.sydarel.rongyunclass;

import android.support.v4.app.Fragment;

import io.rong.callkit.VideoPlugin;
import io.rong.imkit.RongExtension;

import org.sydarel.util.ChatState;
import org.sydarel.util.toast.ToastHelper;

public class ServiceVideoPlugin extends VideoPlugin {
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if(ChatState.currentState.equals(ChatState.STATE_NO_SERVICE)){
            ToastHelper.showShort("没有服务关系,或者专家才能开启此功能");
        }
        // Only these two states reach super.onClick and open the video call.
        if( ChatState.currentState.equals(ChatState.STATE_IN_SERVICE)||ChatState.currentState.equals(ChatState.STATE_EXPERT)){
            super.onClick(currentFragment, extension);
        }
        if(ChatState.currentState.equals(ChatState.STATE_NO_RELATION)){
            ToastHelper.showShort("没有抢答或服务关系，请先创建");
        }

    }
}
