package com.norvonix.parent.activity;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The show player's video view: the library's standard player, which also tells a listener the
 * play progress in percent, so a screen can move its own progress bar (e.g. under an mp3 show's
 * picture).
 */
public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {

	/** Told the play progress, 0 to 100. */
	public interface CallBack {
		void doNext(int num);
	}

	private CallBack callBack;

	public MyJCVideoPlayerStandard(Context context) {
		super(context);
	}

	public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void setProgressAndText() {
		super.setProgressAndText();
		int duration = getDuration();
		if (callBack != null && duration > 0) {
			callBack.doNext(getCurrentPositionWhenPlaying() * 100 / duration);
		}
	}
}
