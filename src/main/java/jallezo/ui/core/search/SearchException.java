package jallezo.ui.core.search;

/**
 * A search that cannot run, with the key of the message that says why.
 */
public class SearchException extends Exception
{
	/**
	 * The key of the message in Messages.
	 */
	private final String m_key;

	/**
	 * Creates the exception with its message key.
	 */
	public SearchException(String _key)
	{
		super(_key);
		m_key = _key;
	}

	/**
	 * @return the key of the message in Messages
	 */
	public String getKey()
	{
		return m_key;
	}
}
