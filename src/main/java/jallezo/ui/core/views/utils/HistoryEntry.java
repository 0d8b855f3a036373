package jallezo.ui.core.views.utils;

import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;

/**
 * A search of the history: its query and the languages it ran over.
 */
public class HistoryEntry
{
	/**
	 * The query, null before the first search.
	 */
	private final Query m_query;

	/**
	 * The visible languages.
	 */
	private final Language[] m_languages;

	/**
	 * Keeps the query and languages of a search.
	 */
	public HistoryEntry(Query _query, Language[] _languages)
	{
		m_query = _query;
		m_languages = _languages;
	}

	/**
	 * @return the query
	 */
	public Query getQuery()
	{
		return m_query;
	}

	/**
	 * @return the visible languages
	 */
	public Language[] getLanguages()
	{
		return m_languages;
	}
}
