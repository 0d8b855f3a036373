package jallezo.ui.core.dialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The usage labels, in groups, read from labels.txt beside this class: a line
 * with a group's name, then a line "key=label" for each label of the group.
 */
public class UsageEntries
{
	/**
	 * The only instance, made at its first use.
	 */
	private static UsageEntries s_instance;

	/**
	 * The labels of each group, by group, in the file's order.
	 */
	private final Map<String, List<String>> m_groups = new LinkedHashMap<String, List<String>>();

	/**
	 * The key of each label, by label.
	 */
	private final Map<String, String> m_keys = new HashMap<String, String>();

	/**
	 * @return the only instance
	 */
	public static synchronized UsageEntries getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new UsageEntries();
		}
		return s_instance;
	}

	/**
	 * Reads the labels file.
	 */
	private UsageEntries()
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("labels.txt"), StandardCharsets.UTF_8)))
		{
			List<String> labels = null;
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				String[] keyAndLabel = line.split("=", 2);
				if (keyAndLabel.length == 1)
				{
					labels = new ArrayList<String>();
					m_groups.put(line, labels);
				}
				else
				{
					labels.add(keyAndLabel[1]);
					m_keys.put(keyAndLabel[1], keyAndLabel[0]);
				}
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the names of the groups
	 */
	public Set<String> getGroups()
	{
		return m_groups.keySet();
	}

	/**
	 * @return the labels of a group; none for anything else
	 */
	public List<String> getLabels(Object _group)
	{
		return m_groups.getOrDefault(_group, Collections.<String>emptyList());
	}

	/**
	 * @return the key that the search takes for a label; null for anything else
	 */
	public String encodeKey(String _label)
	{
		return m_keys.get(_label);
	}
}
