package stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stand-in for StickyGridHeaders' StickyGridHeadersBaseAdapter: a list adapter whose items are cut
 * into sections, getCountForHeader(i) items each, every section under its own header view.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	int getNumHeaders();

	int getCountForHeader(int header);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
