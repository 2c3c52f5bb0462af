/*
 * Declares allow, refuse and back handlers for a dialog's key listener.
 */
package com.ralveria.cloudgameclient.view.dialog;

public interface DialogKeyListener {
    /** * Allow */
    public void operation();
    /** * Refuse */
    public void cancle();
    /** * Back */
    public void backDismiss();
}
