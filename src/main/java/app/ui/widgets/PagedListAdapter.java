/*
 * Base list adapter that, when limited, shows its items in pages of 20. getCount returns
 * shownCount, increaseCount adds up to one page, and needPrefetch reports when 20 or fewer items
 * are still hidden. Unlimited adapters report the whole list.
 */
package app.ui.widgets;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class PagedListAdapter<T> extends BaseAdapter {
	private static final int PAGE_SIZE = 20;
	private static final int PREFETCH = 20;
	public Context context;
	public List<T> items;
	public boolean limited;
	private int shownCount;

	public PagedListAdapter(Context context, List<T> items, boolean limited) {
		this.context = context;
		this.items = items;
		this.limited = limited;
		resetCount();
	}

	public Context getContext() { return context; }

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return limited ? shownCount : items.size();
	}

	public void increaseCount() {
		// With 45 items, successive calls take shownCount from 20 to 40, then to 45.
		shownCount += Math.min(items.size() - shownCount, PAGE_SIZE);
	}

	public boolean needPrefetch() {
		return items.size() - shownCount <= PREFETCH;
	}

	public boolean reachedEnd() {
		return items.size() == shownCount;
	}

	public void resetCount() {
		shownCount = (items == null) ? 0 : Math.min(PAGE_SIZE, items.size());
	}
}
