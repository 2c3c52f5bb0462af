/*
 * Shows a download progress bar with a message line and reports to a DialogCallback. setProgress
 * feeds the bar and fires operation once the value reaches exactly 100. A back key fires
 * dismissDialog. The callback must be registered before progress arrives, or the 100 signal is not
 * delivered.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.alnofen.ui.MTextView;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

/**
 * 下载弹框.
 */

public class DialogDownload extends AbsoluteLayout {

    private ProgressBar mProgressBar;
    private MTextView mTextView;

    public DialogDownload(Context context) {
		super(context);
		init();
	}
	public DialogDownload(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public DialogDownload(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This stays null until setCallBack is called, and every use checks it first, so events with
     * no callback are dropped.
     */
    private DialogCallback keyCb = null;

	public void setData(String discirt){
		if(!TextUtils.isEmpty(discirt)) {
            mTextView.setText(discirt);
        }
	}
	/**
	 * GONE takes the view out of layout entirely, unlike INVISIBLE.
	 */
	public void hide(){
		setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

		// Only back is consumed; every other key returns false and is passed on. There is
		// no action check, so each back event that reaches here calls dismissDialog.
		int key = Define.KeyCode.getKeyCode(event);
        // back key
        if(key == Define.KeyCode.BACK){
			if(keyCb!=null){
				keyCb.dismissDialog();
			}
			ret = true;
		}
		return ret;
	}

	public void setCallBack(DialogCallback call){
		keyCb = call;
	}

    /**
     * Only an exact value of 100 triggers operation. Each such call fires it again, and values
     * above 100 never fire it.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        if(progress == 100 && keyCb != null) {
            keyCb.operation();
        }
    }

    private void init(){
		Context context=getContext();
		View root = LayoutInflater.from(context).inflate(R.layout.view_dialog_download, this, true);
        mProgressBar = (ProgressBar) root.findViewById(R.id.view_dialog_download_progress);
        mTextView = (MTextView) root.findViewById(R.id.view_dialog_download_text);
	}
}
