package jallezo.ui.core.search;

import java.util.List;

/**
 * The entries that a query found.
 */
public class SearchEntryProvider
{
	/**
	 * The query.
	 */
	private final Query m_query;

	/**
	 * The entries found, in dictionary order.
	 */
	private final List<IndexEntry> m_entries;

	/**
	 * Keeps the query and the entries it found.
	 */
	public SearchEntryProvider(Query _query, List<IndexEntry> _entries)
	{
		m_query = _query;
		m_entries = _entries;
	}

	/**
	 * @return how many entries were found
	 */
	public int getSize()
	{
		return m_entries.size();
	}

	/**
	 * @return the entry found at that position
	 */
	public IndexEntry get(int _index)
	{
		return m_entries.get(_index);
	}

	/**
	 * @return the query
	 */
	public Query getQuery()
	{
		return m_query;
	}
}
