/*
 * Callbacks for an animation's lifecycle; onCancel reports whether it had already started.
 */
package com.alnofen.baseCtrl.flash;

public interface IFlashListener {

    /**
     * 动画开始调用
     */
    void onStart();

    /**
     * 动画结束后调用
     */
    void onFinish();

    /**
     * 动画被取消后调用
     */
    void onCancel(boolean hasStart);

}
