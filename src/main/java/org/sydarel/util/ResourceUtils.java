/*
 * Looks up strings through the Application held by AppContext, so it needs no activity but only
 * works after AppContext.init.
 */
package org.sydarel.util;

import org.sydarel.util.context.AppContext;

/**
 * 资源 辅助类
 */
public class ResourceUtils {

    /**
     * 按资源 id 取字符串（Application 的资源）
     */
    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }
}
