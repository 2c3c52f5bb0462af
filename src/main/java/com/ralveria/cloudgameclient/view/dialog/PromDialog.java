/*
 * Shows a full-screen translucent prompt that holds exactly one of five content views, chosen by
 * the type passed to the two-argument constructor, and sends both local keys and key messages from
 * the socket message channel into that view. The chosen view reports the user's choice through the
 * shared mDialogCallback. That callback passes it to the optional DialogKeyListener, dismisses the
 * dialog and unbinds the socket listener. The data setters work only after the typed constructor
 * and only reach the matching view. Socket key messages are parsed in onRaised and replayed
 * through dispatchKeyEvent on the activity's UI thread.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.msg.IMsgListener;
import com.ralveria.cloudgameclient.module.msg.MsgEvent;
import com.ralveria.cloudgameclient.module.msg.MsgPackage;
import com.ralveria.cloudgameclient.module.msg.MsgUtils;
import com.ralveria.cloudgameclient.module.msg.pack.SocketPackage;
import com.ralveria.cloudgameclient.module.utils.LogUtils;

import java.util.ArrayList;

public class PromDialog extends Dialog{
    
    private String TAG = "xlh*PromDialog";

    /**
     * Leaves mShowType null, adds no content view and binds no socket listener; only the
     * two-argument constructor does those.
     */
    public PromDialog(Context context){
        super(context);
    }

    /**
     * Only the one of these five views that matches mShowType is created; the others stay null, so
     * the typed setters check their view for null before using it.
     */
    private DialogOneButton mOne;
    private DialogTwoButton mTwo;
    private DialogTimeout mTimeOut;
    private DialogUpdate mUpDate;
    private DialogDownload mDownload;
    
    /**
     * Fixed at construction; selects which view setData and dispatchKeyEvent talk to.
     */
    private Define.TYPE_DIALOG mShowType;
    /**
     * Optional; each callback path checks it for null before passing anything on.
     */
    private DialogKeyListener mDialogListener;
    
    public PromDialog(Context context, Define.TYPE_DIALOG type) {
        // Full-screen translucent theme with no title bar; each content view is then added with
        // MATCH_PARENT in both directions.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LogUtils.d(TAG, "PromDialog type="+type);
        // Bound here; the operation, cancle and dismissDialog callbacks unbind it. Detaching
        // from the window leaves it bound.
        MsgUtils.bindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
        mShowType = type;
        // Each case builds its view with the dialog's context, makes it the whole content and
        // hands it the shared callback; an unknown type leaves the dialog with no content while
        // the listener stays bound.
        switch(type){
        case TYPE_DIALOG_ONEBUTTON:
            mOne = new DialogOneButton(getContext());
            setContentView(mOne,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mOne.setCallBack(mDialogCallback);
                break;
        case TYPE_DIALOG_TWOBUTTON:
            mTwo = new DialogTwoButton(getContext());
            setContentView(mTwo, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTwo.setCallBack(mDialogCallback);
            break;
        case TYPE_DIALOG_TIMEOUT:
            mTimeOut = new DialogTimeout(getContext());
            setContentView(mTimeOut, 
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTimeOut.setCallBack(mDialogCallback);
            break;
        case TYPE_DIALOG_UPDATE:
            mUpDate = new DialogUpdate(getContext());
            setContentView(mUpDate, 
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mUpDate.setCallBack(mDialogCallback);
            break;
        case TYPE_DIALOG_DOWNLOAD:
            mDownload = new DialogDownload(getContext());
            setContentView(mDownload, 
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDownload.setCallBack(mDialogCallback);
            break;
        default:
            break;
        }
    }

    /**
     * Like the one-argument constructor, this sets no type or view and binds no listener.
     */
    protected PromDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Can be set at any time after construction; while it is null, the callbacks skip the
     * forwarding step and still dismiss.
     */
    public void setDialogListener(DialogKeyListener listener){
        mDialogListener = listener;
    }

    /**
     * Shared by whichever view was created. Every path forwards first, then dismisses, then
     * unbinds, so the listener runs while the dialog is still showing.
     */
    DialogCallback mDialogCallback = new DialogCallback() {

        @Override
        public void operation() {
            LogHelper.debugLog(TAG, "mDialogCallback operation");
            if(mDialogListener != null){
                mDialogListener.operation();
            }
            dismiss();
            MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
        }

        @Override
        public void cancle() {
            LogHelper.debugLog(TAG, "mDialogCallback cancle");
            if(mDialogListener != null){
                mDialogListener.cancle();
            }
            dismiss();
            MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
        }

        @Override
        public void dismissDialog() {
            LogHelper.debugLog(TAG, "mDialogCallback dismissDialog");
            if(mDialogListener != null){
                // The view's dismissDialog reaches the listener as backDismiss.
                mDialogListener.backDismiss();
            }
            dismiss();
            MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
        }
        
    };
    
    /**
     * Re-attaches mDialogCallback before starting the countdown; setCallBack returns the view, so
     * the two calls chain. Does nothing unless the dialog was built as TYPE_DIALOG_TIMEOUT.
     */
    public void setDataTimeOut(int time){
        if(mTimeOut!=null)
            mTimeOut.setCallBack(mDialogCallback).startTimes(time);
    }
    
    public void setDataUpdate(String versionStr, String updateInfo){
        if(mUpDate!=null)
            mUpDate.setData(versionStr, updateInfo);
    }

    /**
     * Overload that also passes the force-update flag; a null Boolean is passed on as is.
     */
    public void setDataUpdate(String versionStr, String updateInfo, Boolean forceUpdate){
        if(mUpDate!=null)
        mUpDate.setData(versionStr, updateInfo, forceUpdate);
    }
    
    /**
     * Sets the title, then the progress; both are skipped unless the type is TYPE_DIALOG_DOWNLOAD.
     */
    public void setDataDownload(String title, int progress){
        if(mDownload!=null){
            mDownload.setData(title);
            mDownload.setProgress(progress);
        }
    }
    
    /**
     * Updates progress alone and leaves the title set by setDataDownload.
     */
    public void setProgress(int progress){
        if(mDownload!=null)
            mDownload.setProgress(progress);
    }
    
    /**
     * Picks the view's setData overload by which arguments are null. One button: can null gives
     * title and text; otherwise array null adds the button label; otherwise discirt null shows the
     * list instead of text. If all three are non-null, nothing is set. Two buttons: array null
     * gives text with both labels; otherwise discirt null gives the list. Example: setData("T",
     * null, "OK", null, list) on a one-button dialog calls mOne.setData("T", list, "OK").
     */
    public void setData(String title, String discirt, String can, String no, ArrayList<String> array){
        switch(mShowType){
        case TYPE_DIALOG_ONEBUTTON:
            if(can==null)
                mOne.setData(title, discirt);
            else if(array==null)
                mOne.setData(title, discirt, can);
            else if(discirt==null)
                mOne.setData(title, array, can);
            break;
        case TYPE_DIALOG_TWOBUTTON:
            if(array==null)
                mTwo.setData(title, discirt, can, no);
            else if(discirt==null)
                mTwo.setData(title, array, can, no);
            break;
        default:
            break;
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            LogHelper.debugLog(TAG, "dispatchKeyEvent keycode="+event.getKeyCode());
            switch(mShowType){
            case TYPE_DIALOG_ONEBUTTON:
                result = mOne.dispatchKeyEvent(event);
                break;
            case TYPE_DIALOG_TWOBUTTON:
                result = mTwo.dispatchKeyEvent(event);
                break;
            case TYPE_DIALOG_TIMEOUT:
                result = mTimeOut.dispatchKeyEvent(event);
                break;
            case TYPE_DIALOG_UPDATE:
                result = mUpDate.dispatchKeyEvent(event);
                break;
            case TYPE_DIALOG_DOWNLOAD:
                result = mDownload.dispatchKeyEvent(event);
                break;
            default:
                break;
            }
        }
        return result;
    }
    
    
    /**
     * Listens on MSG_MANAGER_SOCKET for remote key input. Only messages with mId 1 are parsed. The
     * sender is cast to a String of at least three '&'-separated integer fields: field 1 is the
     * key action and field 2 a key code mapped through Define.KeyCode.getKeyCode. A non-integer in
     * fields 0 to 2 makes parseInt throw NumberFormatException.
     */
    IMsgListener mMsgListener = new IMsgListener() {

        @Override
        public boolean onRaised(MsgPackage msg) {
            SocketPackage socketMsg = (SocketPackage) msg;
            if(socketMsg.mId == 1){
                String data = (String)msg.sender;
                String[] msgs = data.split("&");
                // Fewer than three fields returns false before any parsing; for example "1&0"
                // splits into two fields.
                if(msgs.length<=2)
                    return false;
                
                Integer.parseInt(msgs[0]);
                final int action = Integer.parseInt(msgs[1]);
                int keyCode = Integer.parseInt(msgs[2]);
                
                keyCode = Define.KeyCode.getKeyCode(keyCode);
                LogHelper.debugLog(TAG, "onRaised keyCode="+keyCode);
                final int kc = keyCode;
                // The key is replayed on the UI thread, because dispatchKeyEvent drives views.
                StaticFunction.getActivity().runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // ACTION_MULTIPLE is turned into ACTION_DOWN, since dispatchKeyEvent acts
                        // on nothing else. For example, "7&2&21" dispatches ACTION_DOWN with the
                        // code mapped from 21, while ACTION_UP is dispatched and then ignored.
                        if(action==KeyEvent.ACTION_MULTIPLE){
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, kc));
                        }else
                            dispatchKeyEvent(new KeyEvent(action, kc));
                    }
                });
                
            }
            // Returned for every message that gets this far, including those with other ids.
            return true;
        }
    };

}
