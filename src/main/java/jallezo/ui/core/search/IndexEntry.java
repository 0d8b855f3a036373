package jallezo.ui.core.search;

/**
 * An entry of the dictionary.
 */
public class IndexEntry
{
	/**
	 * The entry's fields in the order of the dictionary file's columns, named
	 * as the query options that search them.
	 */
	public static final String[] FIELDS = { "ID", "LANGUAGE", "HEADWORD_ADVANCED", "CATEGORY", "EN_TEXT", "FR_TEXT", "ES_TEXT", "DE_TEXT", "TEXT" };

	/**
	 * The values of the fields.
	 */
	private final String[] m_values;

	/**
	 * Creates the entry from the values of its fields.
	 */
	public IndexEntry(String[] _values)
	{
		m_values = _values;
	}

	/**
	 * @return the value of the field at that position of FIELDS
	 */
	public String getValue(int _field)
	{
		return m_values[_field];
	}

	/**
	 * @return the entry's id
	 */
	public String getId()
	{
		return m_values[0];
	}

	/**
	 * @return the entry's language
	 */
	public Language getLanguage()
	{
		return new Language(m_values[1]);
	}

	/**
	 * @return the entry in one line: its headword and its text
	 */
	public String getText()
	{
		return m_values[2] + " - " + m_values[8];
	}
}
