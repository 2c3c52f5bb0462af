/*
 * Declares allow, refuse and back handlers that dialogs call.
 */
package com.ralveria.cloudgameclient.view.dialog;

public interface DialogCallback {
    /** * Allow */
    public void operation();
    /** * Refuse */
    public void cancle();
    /** * Back */
    public void dismissDialog();
}
