package stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Stand-in for StickyGridHeaders' StickyGridHeadersGridView: a GridView that, for a
 * StickyGridHeadersBaseAdapter, starts every section on a new row under a full-width header. Item
 * click and long-click listeners get the position in the adapter's flat item list. Headers scroll
 * with the grid (they do not stick to the top).
 */
public class StickyGridHeadersGridView extends GridView {
	private Wrapper mWrapper;
	private int mColumns;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mWrapper = adapter instanceof StickyGridHeadersBaseAdapter
				? new Wrapper((StickyGridHeadersBaseAdapter) adapter) : null;
		super.setAdapter(mWrapper != null ? mWrapper : adapter);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		updateColumns(numColumns);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateColumns(getNumColumns());
	}

	/**
	 * Re-lays the cells when the column count becomes known (after measuring, for auto_fit).
	 */
	private void updateColumns(int columns) {
		if (columns > 0 && columns != mColumns) {
			mColumns = columns;
			if (mWrapper != null) {
				mWrapper.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = mWrapper == null ? position : mWrapper.itemAt(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int item = mWrapper == null ? position : mWrapper.itemAt(position);
				return item >= 0 && listener.onItemLongClick(parent, view, item, id);
			}
		});
	}

	/**
	 * Grid cells: per section a header cell, blanks to the row end, the items, blanks to the row
	 * end. Negative codes in the cell table: -1 blank, -2 - h the header of section h.
	 */
	private class Wrapper extends BaseAdapter {
		private static final int TYPE_BLANK = 0;
		private static final int TYPE_HEADER = 1;
		private final StickyGridHeadersBaseAdapter mAdapter;
		private int[] mCells = new int[0];
		private View mRowStart;

		Wrapper(StickyGridHeadersBaseAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
			layoutCells();
		}

		private void layoutCells() {
			int columns = Math.max(mColumns, 1);
			int count = 0;
			for (int h = 0; h < mAdapter.getNumHeaders(); h++) {
				count += columns + roundUp(mAdapter.getCountForHeader(h));
			}
			mCells = new int[count];
			int cell = 0;
			int item = 0;
			for (int h = 0; h < mAdapter.getNumHeaders(); h++) {
				mCells[cell++] = -2 - h;
				for (int i = 1; i < columns; i++) {
					mCells[cell++] = -1;
				}
				int size = mAdapter.getCountForHeader(h);
				for (int i = 0; i < roundUp(size); i++) {
					mCells[cell++] = i < size ? item++ : -1;
				}
			}
		}

		private int roundUp(int size) {
			int columns = Math.max(mColumns, 1);
			return (size + columns - 1) / columns * columns;
		}

		int itemAt(int position) {
			return position < mCells.length ? mCells[position] : -1;
		}

		@Override
		public void notifyDataSetChanged() {
			layoutCells();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mCells.length;
		}

		@Override
		public Object getItem(int position) {
			int item = itemAt(position);
			return item >= 0 ? mAdapter.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = itemAt(position);
			return item >= 0 ? mAdapter.getItemId(item) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = itemAt(position);
			return item >= 0 && mAdapter.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cell = mCells[position];
			if (cell == -1) {
				return TYPE_BLANK;
			}
			if (cell < -1) {
				return TYPE_HEADER;
			}
			int type = mAdapter.getItemViewType(cell);
			return type < 0 ? type : type + 2;
		}

		/**
		 * The grid lays a row's cells from its first, which is never blank, and puts the next row
		 * under the row's last cell: a blank is as high as its row's first cell.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = cellView(position, convertView, parent);
			if (position % Math.max(mColumns, 1) == 0) {
				mRowStart = view;
			}
			return view;
		}

		private View cellView(int position, View convertView, ViewGroup parent) {
			int cell = mCells[position];
			if (cell >= 0) {
				return mAdapter.getView(cell, convertView, parent);
			}
			if (cell == -1) {
				Blank blank = convertView != null ? (Blank) convertView : new Blank(getContext());
				blank.mRowStart = mRowStart;
				return blank;
			}
			HeaderFrame frame = convertView != null ? (HeaderFrame) convertView : new HeaderFrame(getContext());
			View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
			View header = mAdapter.getHeaderView(-2 - cell, old, frame);
			if (header != old) {
				frame.removeAllViews();
				frame.addView(header);
			}
			return frame;
		}
	}

	/**
	 * An empty place in a row, as high as the row's first cell.
	 */
	private static class Blank extends View {
		private View mRowStart;

		Blank(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mRowStart == null ? 0 : mRowStart.getMeasuredHeight());
		}
	}

	/**
	 * Holds a header and measures it as wide as the grid's content, across the row's blank cells.
	 */
	private class HeaderFrame extends FrameLayout {
		HeaderFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = StickyGridHeadersGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
