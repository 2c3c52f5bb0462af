/*
 * Shows an update prompt as a custom layout: a version label, update text split into pages that
 * the left and right keys flip through, and two buttons chosen with up and down. setData fills the
 * view and paginates the text, and dispatchKeyEvent then passes key-down events to performKeyDown.
 * Paging alternates two text views: the one leaving slides out while the other slides in with the
 * neighbouring page. bIsFirst and mPageIndex record which view and which page are showing. The
 * center key reports the chosen button through the DialogCallback given to setCallBack, and back
 * asks that callback to dismiss.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.alnofen.ui.LogHelper;
import com.alnofen.ui.MAbsoluteLayout;
import com.alnofen.ui.MImageView;
import com.alnofen.ui.MTextView;
import com.alnofen.ui.Util;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

import java.util.ArrayList;

public class DialogUpdate extends MAbsoluteLayout {

	private String TAG = "xlh*DialogUpdate";
	private MTextView mNotupdate;
	private MImageView mBtnNotUpShadow;
	private MImageView mBtnUpShadow;
	private MTextView mUpdateBtn;
	private MImageView mImgPageRightArrow;
	private MImageView mImgPageLeftArrow;
	private MTextView mTxtUpdateVersion;
	private View m_updateView = null;
	private AnimationSet mTwoRightDismissSet;
	private AnimationSet mOneLeftDismissSet;
	private Animation mTwoRightTranslate;
	private Animation mTwoLeftTranslate;
	private Animation mOneRightTranslate;
	private Animation mOneLeftTranslate;
	/**
	 * Set by setData: true once the text fills two or more pages. Both page-turn methods do
	 * nothing while it is false.
	 */
	private boolean bHasToTurnUpPage;
	private MTextView mTxtOne;
	private MTextView mTxtTwo;
	/**
	 * True while mTxtOne is the text view on screen and false while mTxtTwo is; each page turn
	 * flips it.
	 */
	private boolean bIsFirst;
	/**
	 * Index into mTxtPageList of the page on screen.
	 */
	private int mPageIndex = 0;
	private ArrayList<String> mTxtPageList = new ArrayList<String>();
	private int mTotalPageCount;
	/**
	 * Receives the button and back actions. While it is null, center and back do nothing.
	 */
	private DialogCallback keyCb = null;
	/**
	 * Selected button: 0 is update, 1 is not-update.
	 */
	private int mNowIndex = 0;

	public DialogUpdate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DialogUpdate(Context context) {
		super(context);
		init();
	}

	public DialogUpdate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setCallBack(DialogCallback keyCb) {
		this.keyCb = keyCb;
	}

	/**
	 * Inflates the layout into this view and starts with mTxtOne on screen and mTxtTwo hidden. The
	 * right arrow stays invisible until setData finds a second page. The animations are built once
	 * here and reused for every page turn.
	 */
	private void init() {
		Context context = getContext();
		m_updateView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_update, this, true);
		mTxtOne = (MTextView) m_updateView
				.findViewById(R.id.message_dialog_first_tv);
		mTxtTwo = (MTextView) m_updateView
				.findViewById(R.id.message_dialog_second_tv);
		mTxtOne.setMLineSpacing(18);
		mTxtTwo.setMLineSpacing(18);
		mTxtUpdateVersion = (MTextView) m_updateView
				.findViewById(R.id.message_dialog_updateVersion);
		mImgPageLeftArrow = (MImageView) m_updateView
				.findViewById(R.id.message_dialog_update_pageleft_arrow);
		mImgPageRightArrow = (MImageView) m_updateView
				.findViewById(R.id.message_dialog_update_pageright_arrow);
		mUpdateBtn = (MTextView) m_updateView
				.findViewById(R.id.message_dialog_updateBtn);
		mNotupdate = (MTextView) m_updateView
				.findViewById(R.id.message_dialog_not_updateBtn);
		mBtnUpShadow = (MImageView) m_updateView
				.findViewById(R.id.message_dialog_updateBtn_shadow);
		mBtnNotUpShadow = (MImageView) m_updateView
				.findViewById(R.id.message_dialog_not_updateBtn_shadow);
		mTxtOne.setVisibility(View.VISIBLE);
		mTxtTwo.setVisibility(View.GONE);
		mImgPageRightArrow.setVisibility(View.INVISIBLE);
		bIsFirst = true;
		bHasToTurnUpPage = false;
		animationInit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is handled; key-up returns false, so it is not consumed here.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return performKeyDown(Define.KeyCode.getKeyCode(event), event);
		} else {
			return false;
		}
	}

	/**
	 * Builds the four 500 ms slides used for paging, all shifting by the same width.
	 * mOneLeftTranslate moves from 0 to -width (out to the left), mTwoLeftTranslate from +width to
	 * 0 (in from the right), mOneRightTranslate from -width to 0 (in from the left), and
	 * mTwoRightTranslate from 0 to +width (out to the right). setFillAfter(false) leaves each view
	 * at its laid-out place once its slide ends.
	 */
	private void animationInit() {
		// Runs from 1.0 to 1.0, so opacity stays full; it only rides along with a slide in the two
		// dismiss sets.
		Animation alpha = new AlphaAnimation(1.0F, 1.0F);
		alpha.setDuration(500);
		alpha.setFillAfter(false);
		int timeWindowWidth = Util.convertIn(652);
		mOneLeftTranslate = new TranslateAnimation(0, -timeWindowWidth, 0, 0);
		mOneLeftTranslate.setDuration(500);
		mOneLeftTranslate.setFillAfter(false);
		mOneLeftTranslate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mTwoLeftTranslate = new TranslateAnimation(timeWindowWidth, 0, 0, 0);
		mTwoLeftTranslate.setDuration(500);
		mTwoLeftTranslate.setFillAfter(false);
		mTwoLeftTranslate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mOneRightTranslate = new TranslateAnimation(-timeWindowWidth, 0, 0, 0);
		mOneRightTranslate.setDuration(500);
		mOneRightTranslate.setFillAfter(false);
		mOneLeftTranslate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mTwoRightTranslate = new TranslateAnimation(0, timeWindowWidth, 0, 0);
		mTwoRightTranslate.setDuration(500);
		mTwoRightTranslate.setFillAfter(false);
		mTwoRightTranslate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// AnimationSet(true) makes the slide and the alpha share one interpolator. These sets play
		// on the view leaving the screen: to the left when paging right, to the right when paging
		// left.
		mOneLeftDismissSet = new AnimationSet(true);
		mOneLeftDismissSet.addAnimation(mOneLeftTranslate);
		mOneLeftDismissSet.addAnimation(alpha);
		mTwoRightDismissSet = new AnimationSet(true);
		mTwoRightDismissSet.addAnimation(mTwoRightTranslate);
		mTwoRightDismissSet.addAnimation(alpha);

	}

	/**
	 * Call this before the dialog takes keys. It fills the version label, resets both button
	 * backgrounds, paginates updateStr, and turns paging on for two or more pages. With 8 lines
	 * the text splits into pages of 6 and 2, so both arrows are shown; with 6 lines or fewer there
	 * is one page and paging stays off.
	 */
	public void setData(String versionStr, String updateStr) {
		mTxtUpdateVersion.setText(versionStr);
		mBtnUpShadow
				.setBackgroundResource(R.drawable.dialog_btn_bg_selected);
		mBtnNotUpShadow
				.setBackgroundResource(R.drawable.dialog_btn_bg_selected);
		mUpdateBtn.setBackgroundDrawable(Util.getCompatibleDrawable(
				getContext(), R.drawable.dialog_btn_bg_normal));
		mNotupdate.setBackgroundDrawable(Util.getCompatibleDrawable(
				getContext(), R.drawable.dialog_btn_bg_normal));
		mUpdateBtn.setVisibility(View.VISIBLE);
		setEachPageData(updateStr);
		if (mTxtPageList.size() >= 2) {
			bHasToTurnUpPage = true;
		} else {
			bHasToTurnUpPage = false;
		}
		if (bHasToTurnUpPage) {
			mImgPageLeftArrow.setVisibility(View.VISIBLE);
			mImgPageRightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isForce is unboxed, so a null value throws. When it is true, only the update button remains
	 * shown.
	 */
	public void setData(String versionStr, String updateStr, Boolean isForce) {
		setData(versionStr, updateStr);
		if (isForce) {
			mNotupdate.setVisibility(View.GONE);
		}
	}

	// Splits the update text into pages of six lines each.
	private void setEachPageData(String updateStr) {
		if (null != mTxtPageList) {
			mTxtPageList.clear();
		}
		// String.split drops trailing empty strings, so trailing line feeds add no page. An empty
		// updateStr still gives one page holding only a line break.
		String[] strList = updateStr.split("\\n");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < strList.length; i++) {
			// Each line is re-terminated with CRLF before it joins the page text.
			builder.append(strList[i]).append("\r\n");
			// After every sixth line the page is stored and the builder cleared; with 12 lines
			// this happens at i = 5 and i = 11.
			if ((i + 1) % 6 == 0 && (i + 1) / 6 != 0) {
				String str = builder.toString();
				mTxtPageList.add(str);
				builder.delete(0, builder.length());
			}
			if ((i + 1) % 6 != 0 && i == strList.length - 1) {
				String str = builder.toString();
				mTxtPageList.add(str);
			}
		}
		// Page 0 goes into mTxtOne; mTxtTwo gets text only when a page turn happens.
		if (mTxtPageList.size() > 0) {
			mTxtOne.setText(mTxtPageList.get(0));
		}
		mTotalPageCount = mTxtPageList.size();
	}

	/**
	 * Acts only on a key-down left or right. With isEndAni false it defers to showArrow, which
	 * swaps arrow images. With true it sets arrow visibility from the page bounds, hiding the left
	 * arrow on page 0 and the right arrow on the last page. The page turns here pass false.
	 */
	private void showArrowStyle(KeyEvent event, int pageIndex, boolean isEndAni) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (Define.KeyCode.getKeyCode(event)) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isEndAni) {
					if (pageIndex - 1 < 0) {
						mImgPageLeftArrow.setVisibility(View.INVISIBLE);
						mImgPageRightArrow.setVisibility(View.VISIBLE);
					} else {
						mImgPageLeftArrow.setVisibility(View.VISIBLE);
						mImgPageRightArrow.setVisibility(View.VISIBLE);
					}
				} else {
					showArrow(pageIndex);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isEndAni) {
					if (pageIndex + 1 < mTotalPageCount) {
						mImgPageLeftArrow.setVisibility(View.VISIBLE);
						mImgPageRightArrow.setVisibility(View.VISIBLE);
					} else {
						mImgPageRightArrow.setVisibility(View.INVISIBLE);
						mImgPageLeftArrow.setVisibility(View.VISIBLE);
					}
				} else {
					showArrow(pageIndex);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Changes images, not visibility. Page 0 disables the left image, the last page disables the
	 * right, and any page between restores both normal images. With three pages, index 1 restores
	 * both.
	 */
	private void showArrow(int pageIndex) {
		if (pageIndex == 0) {
			mImgPageLeftArrow.setBackgroundResource(R.drawable.common_icon_arrow_left_disable);
		} else if (pageIndex == mTotalPageCount - 1) {
			mImgPageRightArrow.setBackgroundResource(R.drawable.common_icon_arrow_right_disable);
		} else {
			mImgPageLeftArrow.setBackgroundResource(R.drawable.common_icon_arrow_left_normal);
			mImgPageRightArrow.setBackgroundResource(R.drawable.common_icon_arrow_right_normal);
		}
	}

	private boolean performKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		LogHelper.debugLog(TAG, "performKeyDown keyCode=" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// With fewer than two pages, left and right are consumed without paging. Otherwise the
			// page turn decides the result, which is false at either end.
			ret = mTotalPageCount < 2 ? true : keyLeft(event);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ret = mTotalPageCount < 2 ? true : keyRight(event);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Returns true only when the selection moves, so pressing up while update is already
			// selected is not consumed.
			if (mNowIndex != 0) {
				mNowIndex = 0;
				// The selected button shows its shadow and white text; the other loses its shadow
				// and gets white_40 text.
				mBtnUpShadow.setVisibility(View.VISIBLE);
				mBtnNotUpShadow.setVisibility(View.INVISIBLE);
				mUpdateBtn.setTextColor(getResources().getColor(R.color.white));
				mNotupdate.setTextColor(getResources().getColor(R.color.white_40));
				ret = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// On a forced update the not-update button is gone, so the selection stays on update.
			if (1 != mNowIndex && mNotupdate.getVisibility() == View.VISIBLE) {
				mNowIndex = 1;
				mBtnUpShadow.setVisibility(View.INVISIBLE);
				mBtnNotUpShadow.setVisibility(View.VISIBLE);
				mUpdateBtn.setTextColor(getResources().getColor(R.color.white_40));
				mNotupdate.setTextColor(getResources().getColor(R.color.white));
				ret = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Index 0 runs operation and index 1 runs cancle. With no callback set, the key is not
			// consumed.
			if (mNowIndex == 0) {
				if (null != keyCb) {
					keyCb.operation();
					ret = true;
				}
			} else if (1 == mNowIndex) {
				if (null != keyCb) {
					keyCb.cancle();
					ret = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// ret stays false here, so back is reported as not consumed even after dismissDialog
			// is called.
			if (null != keyCb) {
				keyCb.dismissDialog();
			}
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Turns back one page by swapping which text view is on screen. It needs paging on and
	 * mPageIndex at least 1; on page 0 it returns false and the key is not consumed. The leaving
	 * view plays mTwoRightDismissSet and is hidden, and the other view shows the previous page
	 * with mOneRightTranslate. Example: on page 1 with mTxtTwo showing, mTxtTwo slides out right
	 * and mTxtOne slides in from the left holding page 0.
	 */
	private boolean keyLeft(KeyEvent event) {
		boolean ret = true;
		if (!bIsFirst && bHasToTurnUpPage && mPageIndex >= 1
				&& mPageIndex < mTxtPageList.size()) {
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mTwoRightDismissSet);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.setVisibility(View.GONE);
			mTxtOne.setVisibility(View.VISIBLE);
			// The index drops before showArrowStyle and before the incoming view reads its text,
			// so both use the previous page.
			mPageIndex--;
			showArrowStyle(event, mPageIndex, false);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mOneRightTranslate);
			bIsFirst = !bIsFirst;
		} else if (bIsFirst && bHasToTurnUpPage && mPageIndex >= 1
				&& mPageIndex < mTxtPageList.size()) {
			// Same steps as the branch above, with the roles of mTxtOne and mTxtTwo swapped.
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mTwoRightDismissSet);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.setVisibility(View.GONE);
			mTxtTwo.setVisibility(View.VISIBLE);
			mPageIndex--;
			showArrowStyle(event, mPageIndex, false);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mOneRightTranslate);
			bIsFirst = !bIsFirst;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Turns forward one page, mirroring keyLeft. It needs mPageIndex below the last page; the
	 * leaving view plays mOneLeftDismissSet, and the incoming view plays mTwoLeftTranslate with
	 * the next page. With 2 pages, the first right press moves from page 0 to 1 and sets bIsFirst
	 * to false; a second press returns false.
	 */
	private boolean keyRight(KeyEvent event) {
		boolean ret = true;
		if (bIsFirst && bHasToTurnUpPage && mPageIndex >= 0
				&& mPageIndex < mTxtPageList.size() - 1) {
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mOneLeftDismissSet);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.setVisibility(View.GONE);
			mTxtTwo.setVisibility(View.VISIBLE);
			// Incremented before the incoming view takes its text, so get reads the next page. The
			// bound check above keeps the index inside the list.
			mPageIndex++;
			showArrowStyle(event, mPageIndex, false);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mTwoLeftTranslate);
			bIsFirst = !bIsFirst;
		} else if (!bIsFirst && bHasToTurnUpPage && mPageIndex >= 0
				&& mPageIndex < mTxtPageList.size() - 1) {
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mOneLeftDismissSet);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.setVisibility(View.GONE);
			mTxtOne.setVisibility(View.VISIBLE);
			mPageIndex++;
			showArrowStyle(event, mPageIndex, false);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mTwoLeftTranslate);
			bIsFirst = !bIsFirst;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * True only while the update button is visible, which setData ensures; the event is not read.
	 */
	private boolean keyOk(KeyEvent event) {
		return mUpdateBtn.getVisibility() == View.VISIBLE;
	}
}
