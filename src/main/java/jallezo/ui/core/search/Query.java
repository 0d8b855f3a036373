package jallezo.ui.core.search;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Search criteria: a value for each query option.
 */
public class Query
{
	/**
	 * The values by option, in the order they were put.
	 */
	private final Map<String, String> m_options = new LinkedHashMap<String, String>();

	/**
	 * Sets the value of an option.
	 */
	public void putQueryOption(String _key, String _value)
	{
		m_options.put(_key, _value);
	}

	/**
	 * @return the value of an option, or null
	 */
	public String getQueryOption(String _key)
	{
		return m_options.get(_key);
	}

	/**
	 * @return the options that have been put
	 */
	public Set<String> getQueryKeySet()
	{
		return m_options.keySet();
	}
}
