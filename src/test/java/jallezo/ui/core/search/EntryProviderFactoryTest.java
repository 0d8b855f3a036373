package jallezo.ui.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jallezo.ui.core.views.MultiLanguageView;

import org.junit.Test;

/**
 * The search rules of the Lucene index over the shipped dictionary.
 */
public class EntryProviderFactoryTest
{
	/**
	 * Both languages of the dictionary.
	 */
	private static final Language[] BOTH = { MultiLanguageView.LANGUAGE_1, MultiLanguageView.LANGUAGE_2 };

	/**
	 * @return the ids of the entries that the query of these option and value pairs finds
	 */
	private static String find(Language[] _languages, String... _options) throws SearchException
	{
		Query query = new Query();
		for (int i = 0; i < _options.length; i += 2)
		{
			// Options come in name and value pairs; an odd count overruns the array.
			query.putQueryOption(_options[i], _options[i + 1]);
		}
		SearchEntryProvider provider = EntryProviderFactory.getInstance().getSearchEntryProvider(_languages, query);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < provider.getSize(); i++)
		{
			ids.append(' ').append(provider.get(i).getId());
		}
		return ids.toString().trim();
	}

	/**
	 * Every given criterion must be met, over the given languages only.
	 */
	@Test
	public void criteriaAreAllRequired() throws SearchException
	{
		assertEquals("1 3 4 5 6", find(BOTH, "HEADWORD_ADVANCED", "ca*"));
		// The empty DE_TEXT value adds no criterion, yet "house" still narrows the five entries to
		// 3 and 4.
		assertEquals("3 4", find(BOTH, "HEADWORD_ADVANCED", "ca*", "EN_TEXT", "house", "DE_TEXT", ""));
		assertEquals("9 10", find(BOTH, "FULL_TEXT", "felino"));
		assertEquals("10", find(BOTH, "CATEGORY", "fam, zool"));
		// "!10" excludes entry 10 from those that match "gato".
		assertEquals("9", find(BOTH, "ES_TEXT", "gato", "ID", "!10"));
		// With LANGUAGE_2 alone, entries 1, 3 and 6 are not searched.
		assertEquals("4 5", find(new Language[] { MultiLanguageView.LANGUAGE_2 }, "HEADWORD_ADVANCED", "ca*"));
	}

	/**
	 * A query with no criterion, or with text that the query syntax refuses,
	 * fails with its message key; no query at all finds nothing.
	 */
	@Test
	public void emptyAndRefusedQueries() throws SearchException
	{
		// No languages and no query give an empty provider, not an exception.
		assertEquals(0, EntryProviderFactory.getInstance().getSearchEntryProvider(null, null).getSize());
		// Each row holds the expected key and then option pairs; a blank headword beside an
		// exclusion still counts as no criterion.
		String[][] refused = { { "SearchException.noCriterion", "HEADWORD_ADVANCED", " ", "ID", "!1" }, { "SearchException.syntax", "FR_TEXT", "\"chat" } };
		for (String[] query : refused)
		{
			try
			{
				// The first and last pairs are passed, which for the two-pair row is the same pair
				// twice.
				find(BOTH, query[1], query[2], query[query.length - 2], query[query.length - 1]);
				fail(query[0]);
			}
			catch (SearchException e)
			{
				assertEquals(query[0], e.getKey());
			}
		}
	}
}
