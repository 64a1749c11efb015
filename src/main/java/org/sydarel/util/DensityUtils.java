/*
 * Converts dp to pixels using the display density of the application that AppContext holds.
 */
package org.sydarel.util;

import org.sydarel.util.context.AppContext;

/**
 * 尺寸换算 辅助类
 */
public class DensityUtils {

    /**
     * dp → px（四舍五入），如密度 3.0 时 12dp → 36px。
     */
    public static int dip2px(float dp) {
        float density = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10.5dp
        // at density 1.5 gives 15.75 + 0.5, which becomes 16.
        return (int) (dp * density + 0.5f);
    }
}
