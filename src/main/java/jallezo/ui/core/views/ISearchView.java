package jallezo.ui.core.views;

import jallezo.ui.core.search.Query;

/**
 * A view that runs queries and tells its listeners about the results.
 */
public interface ISearchView
{
	/**
	 * Runs the query and selects the first result.
	 */
	void setQuery(Query query);

	/**
	 * Runs the query, selecting the first result when asked to.
	 */
	void setQuery(Query query, boolean selectFirst);

	/**
	 * Adds a listener to the results.
	 */
	void addResultListener(IResultListener listener);

	/**
	 * Removes a listener to the results.
	 */
	void removeResultListener(IResultListener listener);
}
