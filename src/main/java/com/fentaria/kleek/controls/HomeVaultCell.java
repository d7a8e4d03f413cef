package com.fentaria.kleek.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.Playlist;

import java.lang.ref.WeakReference;

/**
 * Row of three vault columns plus an info message; column taps are forwarded to the observer
 * as a selected tracklist.
 */
public class HomeVaultCell
	extends RelativeLayout 
	implements CellObserver
{
	private TextView infoText;
	/**
	 * Fixed at three, filled from column_1 to column_3 in initViews.
	 */
	private HomeVaultColumn[] columns = new HomeVaultColumn[3];
	private WeakReference<VaultCellObserver> observer;

	public HomeVaultCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	public HomeVaultCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}

	public HomeVaultCell(Context context)
	{
		super(context);

		initViews(context);
	}
	
	/**
	 * This instantiates the views based on the layout
	 * resources and then wires up the objects to
	 * the child views
	 * 
	 * @param context
	 */
	protected void initViews(Context context) {
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View cell = li.inflate(R.layout.home_list_vault_cell, this);

		infoText = (TextView)findViewById(R.id.vault_info_textview);

		String infoMessage = getResources().getString(R.string.home_screen_vault_message);
		SpannableString infoSpannable = new SpannableString(infoMessage);
		Bitmap downloadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_vault_download_icon);
		ImageSpan imageSpan = new ImageSpan(context, downloadBitmap);
		// Replaces character 52 of the message with the download icon, so the string resource must
		// be at least 53 characters and keep the slot there.
		infoSpannable.setSpan(imageSpan, 52, 53, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		infoText.setText(infoSpannable, TextView.BufferType.SPANNABLE);
		
		columns[0] = (HomeVaultColumn)cell.findViewById(R.id.column_1);
		columns[1] = (HomeVaultColumn)cell.findViewById(R.id.column_2);
		columns[2] = (HomeVaultColumn)cell.findViewById(R.id.column_3);
		
		for(HomeVaultColumn column : columns) {
			column.setObserver(this);
			// Columns start hidden and are shown only once setColumnTracklist gives them data.
			column.showContent(false, false);
		}
	}
	
	/**
	 * Set a tracklist into the cell. This will bind the data
	 * as well. If this should only be shown as a stock cell
	 * with no tracklist attached then do not call this method
	 * 
	 * @param tracklist
	 * @param index
	 */
	public void setColumnTracklist(Playlist tracklist, int index) {
		// Indexes at or above three are ignored; negative indexes would throw.
		if( index < columns.length ) {
			HomeVaultColumn column = columns[index];
			column.setTracklist( tracklist );
			column.bindTracklist();
			column.showContent(true, false);
		}
	}

	@Override
	public void onCellPressed(HomeCell cell, boolean play) {
		// setObserver must be called first, or this throws before the weak reference is checked.
		if( observer.get() != null ) {
			// Only HomeVaultColumn children register this cell as observer, so the cast holds for
			// them.
			HomeVaultColumn column = (HomeVaultColumn)cell;
			observer.get().onTracklistSelected( column.getTracklist() );
		}
	}

	public int getCellCount() {
		return columns.length;
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
    }

	public void setObserver(VaultCellObserver observerIn) {
		observer = new WeakReference<VaultCellObserver>(observerIn);
	}
}
