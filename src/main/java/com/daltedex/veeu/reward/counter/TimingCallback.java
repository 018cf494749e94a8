package com.daltedex.veeu.reward.counter;

/**
 * <PRE>
 *  计时器状态回调
 * </PRE>
 */
public interface TimingCallback {
    /**
     * 开始计时时回调
     */
    void onStart();

    /**
     * 暂停计时时回调
     */
    void onPause();

    /**
     * 计时结束时回调
     */
    void onStop();



}
