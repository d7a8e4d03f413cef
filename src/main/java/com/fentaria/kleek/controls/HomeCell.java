package com.fentaria.kleek.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.fentaria.kleek.R;

import java.lang.ref.WeakReference;

/**
 * Base of the home screen cells: a frame holding the cell's content and a spinner shown until the
 * content arrives. A tap on the cell asks the observer to open its item; the play button asks it to
 * play the item.
 */
public abstract class HomeCell extends CustomFrameLayout {

	public enum CellType { PLAYLIST, HEROPLAYLIST, DIARY, CHART, NEWS, PREVIEW, VAULT }

	/**
	 * progressBar and container are not assigned here; they must be set before showProgress or
	 * showContent is called.
	 */
	protected ProgressBar progressBar;
	protected View container;
	protected CellType cellType;
	/**
	 * Held weakly, as the other views here hold their observers.
	 */
	WeakReference<CellObserver> observer;

	public HomeCell(Context context) {
		super(context);
		// Every constructor installs the open-item listener (play false).
		setOnClickListener(new CellPressListener(this, false));
	}

	public HomeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new CellPressListener(this, false));
	}

	public HomeCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new CellPressListener(this, false));
	}

	public CellType getType() {
		return cellType;
	}

	public void setObserver(CellObserver observerIn) {
		observer = new WeakReference<CellObserver>(observerIn);
	}

	public void showContent(boolean visible, boolean animate) {
		// INVISIBLE keeps the container's space, so the cell does not change size when content
		// arrives. The fade runs only when the container is shown.
		container.setVisibility(visible ? VISIBLE : INVISIBLE);
		if (visible && animate)
			container.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.assetimageview_fade));
	}

	public void showProgress(boolean visible) {
		// GONE, unlike the container, so the hidden spinner takes no space.
		progressBar.setVisibility(visible ? VISIBLE : GONE);
	}
}
