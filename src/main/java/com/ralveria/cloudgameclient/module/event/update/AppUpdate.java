/*
 * Drives the app update flow on top of OttUpdate: check() asks for an update, and results come
 * back through mEventCallback, which routes them to an update dialog or to install. The update
 * dialog's confirm key starts the download, whose start, progress and end reach mDownloadCallback
 * and are mirrored in a download dialog. All delayed UI work is posted on the shared
 * StaticFunction handler, and neither dialog is shown without an activity. Cancelling a forced
 * upgrade finishes the activity; otherwise a remind type is stored.
 */
package com.ralveria.cloudgameclient.module.event.update;

import android.content.Context;
import android.os.Handler;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.event.update.ott.OttMsg;
import com.ralveria.cloudgameclient.module.event.update.ott.OttUpdate;
import com.ralveria.cloudgameclient.module.event.update.ott.RemindType;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.view.dialog.DialogKeyListener;

public class AppUpdate {
    private String TAG = "xlh*AppUpdate";
    private OttUpdate mOttUpdate;
    /**
     * Kept as a field so reTry can remove a still-pending run by identity before posting again.
     */
    private Runnable mRetryWorker = new Runnable() {
        @Override
        public void run() {
            downlaod();
        }
    };
    private Runnable mCheckWorker = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };
    /**
     * Posted 3 s after a download starts and removable by onDownloadEnd; it shows the download
     * dialog at progress 0 and drops the update dialog's key listener.
     */
    private Runnable mShowDownloadWorker = new Runnable() {
        @Override
        public void run() {
            StaticFunction.getDialogHelper().showDialogDownload("", 0);
            StaticFunction.getDialogHelper().setDialogKeyListener(null);
        }
    };
    /**
     * Only the two Ott events are acted on, and their type is cast to OttUpdateType; other events
     * such as Event_Net are only logged, and args is unused.
     */
    private EventCallback mEventCallback = new EventCallback() {
        @Override
        public void onEventCallback(Event event, EventType eventType, String args) {
            LogUtils.d(TAG,"mEventCallback event="+event.getEventId()+"/eventType="+eventType.getTypeId());
            if (event == Event.Event_Ott_Download){
                performOttUpdate((EventType.OttUpdateType) eventType);
            }else if (event == Event.Event_Ott_Check){
                performOttCheck((EventType.OttUpdateType) eventType);
            }
        }
    };
    private OttDownloadCallback mDownloadCallback = new OttDownloadCallback() {
        @Override
        public void onDownloadStart() {
            showDowloadDialog();
        }

        @Override
        public void onDownloadEnd(boolean status) {
            // On failure the download dialog is hidden, or no longer shown when its delayed show is
            // still pending; on success it stays up while install runs.
            if (!status) {
                StaticFunction.getHandler().removeCallbacks(mShowDownloadWorker);
                StaticFunction.getDialogHelper().hideDialog();
            }
            LogHelper.debugLog(TAG, "onDownloadEnd success=" + status);
        }

        @Override
        public void onDownload(int progress) {
            StaticFunction.getDialogHelper().setProgress(progress);
        }
    };
    /**
     * Registers both callbacks with OttUpdate, so check and download outcomes come back to this
     * object.
     */
    public AppUpdate(Context context){
        mOttUpdate = OttUpdate.getInstance(context);
        mOttUpdate.setEventCallback(mEventCallback);
        mOttUpdate.setDownloadCallback(mDownloadCallback);
    }

    public void check(){
        OttMsg status = mOttUpdate.checkUpdate();
        switch (status){
            default:
                break;
        }
    }

    public void downlaod(){
        mOttUpdate.download();
    }

    public void progress() {

    }

    public void install() {
        LogUtils.d(TAG,"install");
        mOttUpdate.install();
    }

    /**
     * Each call drops the pending retry, so calls at 0 s and 1 s lead to a single download at 2.5
     * s.
     */
    public void reTry() {
        StaticFunction.getHandler().removeCallbacks(mRetryWorker);
        StaticFunction.getHandler().postDelayed(mRetryWorker, 1500);
    }

    private void performOttUpdate(EventType.OttUpdateType type){
        LogUtils.d(TAG,"performOttUpdate type="+type);
        // Only the normal and force-install download successes lead to install; every other
        // outcome, failures included, ends here with nothing done.
        switch (type){
            case DOWNLOADED_SUCCESS_NORMAL:
            case DOWNLOADED_SUCCESS_FORCE_INSDTALL:
                install();
                break;
            case DOWNLOADED_SUCCESS_NO_MORE_REMIND:
                // needn't deal with this event
                break;
            case DOWNLOAD_FALSE:
            case DOWNLOAD_FALSE_MD5_CHECK_FALSE:
            case DOWNLOAD_FALSE_URL_ERR:
                break;
        }
    }

    private void performOttCheck(EventType.OttUpdateType type){
        LogUtils.d(TAG,"performOttCheck type="+type);
        // A force or normal new version opens the update dialog with the matching flag; other
        // types such as CHECK_NO_UPDATE or CHECK_FALSE take no branch.
        switch (type){
            case CHECK_HAS_NEW_FORCE:
                showUpdateDialog(true);
                break;
            case CHECK_HAS_NEW_NORMAL:
                showUpdateDialog(false);
                break;
            case CHECK_NO_MORE_REMIND:
                // needn't deal with this event
                break;
        }
    }

    public int getProgress() {
        return mOttUpdate.getDownloadProgress();
    }

    public String getVersionName() {
        return mOttUpdate.getVersionInServer();
    }

    public String getUpdateNote() {
        return mOttUpdate.getUpdateDescription();
    }

    public void showUpdateDialog(boolean isForce) {
        LogHelper.debugLog(TAG,"showUpdateDialog version="+getVersionName());
        // Version and note are read when the runnable fires 3 s later, not at call time, and the
        // key listener is set only after the dialog is shown.
        if (StaticFunction.getActivity() != null) {
            Handler handler = StaticFunction.getHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String version = getVersionName();
                    String releaseNote = getUpdateNote();
                    StaticFunction.getDialogHelper().showDialogUpdate(version, releaseNote, isForce);
                    StaticFunction.getDialogHelper().setDialogKeyListener(mDialogKeyListener);
                }
            }, 3000);
        }
    }

    public void showDowloadDialog() {
        LogHelper.debugLog(TAG,"showDowloadDialog version="+getVersionName());
        // Same 3 s delay and activity guard as the update dialog, but through the shared field so
        // a failed download can cancel it.
        if (StaticFunction.getActivity() != null) {
            Handler handler = StaticFunction.getHandler();
            handler.postDelayed(mShowDownloadWorker, 3000);
        }
    }

    /**
     * Confirm posts the download on the handler rather than running it inside the key callback.
     * Cancel and back decide by OttUpdate's own force flag, not by the isForce given to the
     * dialog: in a forced upgrade both finish the activity, otherwise cancel stores
     * TYPE_REMIND_IGNORE and back stores TYPE_REMIND_LATER.
     */
    private DialogKeyListener mDialogKeyListener = new DialogKeyListener() {
        @Override
        public void operation() {
            StaticFunction.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mOttUpdate.download();
                }
            });
        }
        @Override
        public void cancle() {
            if (mOttUpdate.getIfForceUpgrade()){
                StaticFunction.getActivity().finish();
            }else {
                setRemindType(RemindType.TYPE_REMIND_IGNORE);
            }
        }
        @Override
        public void backDismiss() {
            if (mOttUpdate.getIfForceUpgrade()){
                StaticFunction.getActivity().finish();
            }else {
                setRemindType(RemindType.TYPE_REMIND_LATER);
            }
        }
    };

    private void setRemindType(RemindType type){
        mOttUpdate.setRemindType(type);
    }

}
