/*
 * Keeps at most one PromDialog open, on the activity returned by StaticFunction.getActivity().
 * Each show method dismisses the current dialog through hideDialog, then builds a new PromDialog
 * of the matching type and fills it. It attaches mListenerProxy before showing the dialog. The
 * proxy closes the dialog on any button or back key and then forwards the event to the single user
 * listener, so mCurrentDialog is already null when that listener runs.
 */
package com.ralveria.cloudgameclient.module.helper;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.view.dialog.DialogKeyListener;
import com.ralveria.cloudgameclient.view.dialog.PromDialog;

import java.util.ArrayList;

public class DialogHelper {
    private String TAG="xlh*DialogHelper";
    
    /**
     * The only dialog this helper tracks; it is null when nothing was shown or after hideDialog,
     * and isShowing and setProgress both check for that.
     */
    private PromDialog mCurrentDialog = null;
    private DialogKeyListener mListenerUser;
    
    /**
     * One listener serves every dialog type; the proxy reads this field at key time, so replacing
     * it also redirects a dialog already on screen, and with null a key press only closes the
     * dialog.
     */
    public void setDialogKeyListener(DialogKeyListener listener){
        mListenerUser = listener;
    }
    
    /**
     * Wraps the user listener so the dialog is hidden on any button or back key. The dialog is
     * hidden before the user callback runs, so a dialog that the callback shows stays open.
     */
    private DialogKeyListener mListenerProxy = new DialogKeyListener() {
        public void operation() {
            LogHelper.debugLog(TAG,"operation");
            hideDialog();
            if(mListenerUser != null){
                mListenerUser.operation();
            }

        }

        public void cancle() {
            LogHelper.debugLog(TAG,"cancle");
            hideDialog();
            if(mListenerUser != null){
                mListenerUser.cancle();
            }
        }

        public void backDismiss() {
            LogHelper.debugLog(TAG,"backDismiss");
            hideDialog();
            if (mListenerUser != null) {
                mListenerUser.backDismiss();
            }
        }

    };
    
    /**
     * The timeout value goes to PromDialog.setDataTimeOut as given, with no range check here.
     */
    public void showDialogTimeOut(int timeout) {
        LogUtils.d(TAG, "showDialogTimeOut time="+timeout);
        if(mCurrentDialog != null){
            hideDialog();
        }

        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_TIMEOUT);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDataTimeOut(timeout);
        mCurrentDialog.show();
    }

    /**
     * String content goes into the second setData slot and the list slot stays null; the ArrayList
     * overload below swaps the two.
     */
    public void showDialogTwoButton(String title, String content,
                                    String firstText, String seTX) {
        LogUtils.d(TAG, "showDialogTwoButton title="+title);
        if(mCurrentDialog != null){
            hideDialog();
        }

        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_TWOBUTTON);
        mCurrentDialog.setData(title,content,firstText,seTX,null);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    public void showDialogTwoButton(String title, ArrayList<String> content,
                                    String firstText, String seTX) {
        LogUtils.d(TAG, "showDialogTwoButton title="+title);
        if(mCurrentDialog != null){
            hideDialog();
        }

        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_TWOBUTTON);
        mCurrentDialog.setData(title,null,firstText,seTX,content);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    /**
     * Uses the one-button dialog type but passes null for both button texts.
     */
    public void showDialogNoButton(String title, String content) {
        if(mCurrentDialog != null){
            hideDialog();
        }

        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_ONEBUTTON);
        mCurrentDialog.setData(title,content,null,null,null);
        if(mCurrentDialog != null){
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.show();
        }
    }

    /**
     * Single button labelled buttonText; the second button text is null, and the list overload
     * below passes the content in the last slot instead.
     */
    public void showDialogOneButton(String title, String content,
                                    String buttonText) {
        if(mCurrentDialog != null){
            hideDialog();
        }

        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_ONEBUTTON);
        mCurrentDialog.setData(title,content,buttonText,null,null);
        if(mCurrentDialog != null){
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.show();
        }
    }

    public void showDialogOneButton(String title, ArrayList<String> content,
                                    String buttonText) {
        if(mCurrentDialog != null){
            hideDialog();
        }

        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_ONEBUTTON);
        mCurrentDialog.setData(title,null,buttonText,null,content);
        if(mCurrentDialog != null){
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.show();
        }
    }

    /**
     * Update prompt built from the version text and notes; the three-argument overload below also
     * hands the force flag to setDataUpdate.
     */
    public void showDialogUpdate(String newversion, String updateInfo) {
        if(mCurrentDialog != null){
            hideDialog();
        }
        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_UPDATE);
        mCurrentDialog.setDataUpdate(newversion,updateInfo);

        if(mCurrentDialog != null){
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.show();
        }
    }

    public void showDialogUpdate(String newversion, String updateInfo, Boolean force) {
        if(mCurrentDialog != null){
            hideDialog();
        }
        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_UPDATE);
        mCurrentDialog.setDataUpdate(newversion, updateInfo, force);

        if(mCurrentDialog != null){
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.show();
        }
    }

    /**
     * Calling this again dismisses and rebuilds the dialog, so later progress updates go through
     * setProgress, which changes the open dialog in place.
     */
    public void showDialogDownload(String msg, int progress) {
        if(mCurrentDialog != null){
            hideDialog();
        }
        mCurrentDialog = new PromDialog(StaticFunction.getActivity(),
                Define.TYPE_DIALOG.TYPE_DIALOG_DOWNLOAD);
        mCurrentDialog.setDataDownload(msg, progress);

        if(mCurrentDialog != null){
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.show();
        }
    }

    /**
     * Ignored when no dialog is open, and applied to whichever dialog is current, whatever its
     * type.
     */
    public void setProgress(int progress) {
        if(mCurrentDialog != null){
        mCurrentDialog.setProgress(progress);
        }
    }
    
    /**
     * Does nothing when no dialog is tracked; clearing the field after dismiss makes a second call
     * a no-op and makes isShowing report false.
     */
    public void hideDialog() {
        LogUtils.d(TAG,"hideDialog");
        if(mCurrentDialog != null){
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }
    
    /**
     * False when no dialog is tracked; otherwise the answer comes from the dialog itself.
     */
    public boolean isShowing(){
        boolean showing = false;
        if(mCurrentDialog != null){
            showing = mCurrentDialog.isShowing();
        }
        return showing;
    }

}
