/*
 * Shows a cursor's rows as an alphabetical list with a header row before each section, and maps
 * list positions to cursor positions and back. An AlphabetIndexer gives each section's first
 * cursor position. The per-section value in sectionItemCounts is added to that position to get the
 * header's list position. sectionOffsets bounds the sections when a list position is looked up.
 * Data rows are built and bound by the wrapped adapter, while header rows are inflated here.
 */
package com.fentaria.kleek.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentaria.kleek.R;

import java.util.Map;

public class SectionedCursorAdapter extends CursorAdapter implements
		SectionIndexer {
	private CursorAdapter wrappedAdapter;
	private DataSetObserver wrappedObserver;
	private AlphabetIndexer indexer;
	private Context context;

	// sections and counts
	private int[] sectionPositions;
	private Map<Integer, Integer> sectionOffsets;
	private Map<Integer, Integer> sectionItemCounts;

	// constructor without context or cursor
	protected SectionedCursorAdapter() {
		super(null, null);
	}

	/**
	 * Call to cancel any updates to the adapter source.
	 */
	public void detachWrapped() {
		// After this, bindView does nothing and newView returns null.
		if (wrappedAdapter != null) {
			wrappedAdapter.unregisterDataSetObserver(wrappedObserver);
			wrappedAdapter = null;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (wrappedAdapter != null) {
			wrappedAdapter.bindView(view, context, cursor);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The indexer gets the new cursor before the superclass swaps it in, so section lookups
		// match the rows shown.
		indexer.setCursor(cursor);
		super.changeCursor(cursor);
	}

	@Override
	public int getCount() {
		// An empty cursor gives no headers either; otherwise one header per entry in
		// sectionPositions is added, so 5 rows in 2 sections give 7.
		return super.getCount() == 0 ? 0 : super.getCount()
				+ sectionPositions.length;
	}

	@Override
	public Object getItem(int position) {
		// Headers return null. For a data row, the section's stored value is subtracted and then
		// one more for the section's own header: if a section's indexer position is 3 and its
		// stored value is 1, its header sits at 4 and list position 5 reads cursor row 5 - 1 - 1 =
		// 3.
		return getItemViewType(position) == 0 ? super.getItem(position
				- sectionItemCounts.get(getSectionForPosition(position)) - 1)
				: null;
	}

	@Override
	public int getItemViewType(int position) {
		return position == getPositionForSection(getSectionForPosition(position)) ? 1
				: 0;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (wrappedAdapter != null) {
			indexer.setCursor(wrappedAdapter.getCursor());
		}
		int position = 0;
		// A section with no entry falls forward to the first listed section whose index is at
		// least as large; past the last one, the list length is returned.
		if (sectionItemCounts.containsKey(sectionIndex)) {
			position = indexer.getPositionForSection(sectionIndex)
					+ sectionItemCounts.get(sectionIndex);
		} else {
			// adjust sectionIndex to find correct position
			int i = 0;
			int length = sectionPositions.length;
			for (; i < length && sectionIndex > sectionPositions[i]; i++)
				;
			if (i == length) {
				position = getCount();
			} else {
				position = indexer.getPositionForSection(sectionPositions[i])
						+ sectionItemCounts.get(sectionPositions[i]);
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int length = sectionPositions.length;
		int i = 0;
		// sectionPositions must be in ascending offset order: the scan stops at the first section
		// starting after position and returns the one before it, or 0 when position precedes them
		// all.
		for (; i < length && position >= sectionOffsets.get(sectionPositions[i]); i++)
			;
		return i > 0 ? sectionPositions[i - 1] : 0;
	}

	@Override
	public Object[] getSections() {
		if (wrappedAdapter != null) {
			indexer.setCursor(wrappedAdapter.getCursor());
		}
		return indexer.getSections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.list_section_row, parent, false);
			} else {
				v = convertView;
			}
			((TextView) v.findViewById(R.id.header))
					.setText((String) getSections()[getSectionForPosition(position)]);
		} else {
			// CursorAdapter.getView moves the cursor to the mapped row and calls newView or
			// bindView, which here pass through to the wrapped adapter.
			v = super
					.getView(
							position
									- sectionItemCounts
											.get(getSectionForPosition(position))
									- 1, convertView, parent);
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle header views only for headers and row views only for
		// data rows.
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != 1;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return wrappedAdapter != null ? wrappedAdapter.newView(context, cursor,
				parent) : null;
	}
}
