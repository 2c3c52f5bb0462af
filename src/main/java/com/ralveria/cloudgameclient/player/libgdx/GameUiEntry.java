package com.ralveria.cloudgameclient.player.libgdx;

import com.badlogic.gdx.Game;

/**
 * The libGDX listener of the player's loading screen. The tips are kept until GL is up; create()
 * then shows them on a SpineScreen.
 */
public class GameUiEntry extends Game {
	private String[] mTitleData = new String[0];
	private SpineScreen mSpineScreen;

	/** The tips of the loading screen; called before GL exists. */
	public void setTitleData(String[] titleData) {
		mTitleData = titleData.clone();
	}

	@Override
	public void create() {
		mSpineScreen = new SpineScreen();
		mSpineScreen.setData(mTitleData);
		setScreen(mSpineScreen);
	}

	/**
	 * Whether the loading screen used the key: it has no controls, so every key goes on to the game.
	 */
	public boolean onKeyEvent(int keyCode, boolean down) {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (mSpineScreen != null) {
			mSpineScreen.dispose();
			mSpineScreen = null;
		}
	}
}
