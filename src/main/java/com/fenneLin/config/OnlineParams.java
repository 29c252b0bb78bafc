/*
 * Holds a static day interval for the forced recommendation, which tests assign directly.
 */
package com.fenneLin.config;

public class OnlineParams {
    // 强制推荐书籍的间隔天数
    public static int iForceRecDayInterval = 3;
}
