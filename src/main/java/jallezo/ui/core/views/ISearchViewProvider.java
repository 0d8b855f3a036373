package jallezo.ui.core.views;

import jallezo.ui.core.search.SearchEntryProvider;
import jallezo.ui.core.views.utils.HistoryEntry;

/**
 * A view that provides search results and can bring back a search of its history.
 */
public interface ISearchViewProvider
{
	/**
	 * Restores the query, languages and results of a history entry.
	 */
	void setHistoryEntry(HistoryEntry entry);

	/**
	 * @return the current search results
	 */
	SearchEntryProvider getSearchEntryProvider();
}
