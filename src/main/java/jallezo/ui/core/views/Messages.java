package jallezo.ui.core.views;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user-visible texts of jalleZo.
 */
public class Messages
{
	/**
	 * The texts, from messages.properties beside this class.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("jallezo.ui.core.views.messages");

	/**
	 * @return the text of the key, or the key marked with '!' when it is missing
	 */
	public static String getString(String _key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(_key);
		}
		catch (MissingResourceException e)
		{
			return '!' + _key + '!';
		}
	}

	/**
	 * @return the text of the key with its {n} placeholders filled in
	 */
	public static String getString(String _key, Object[] _arguments)
	{
		return MessageFormat.format(getString(_key), _arguments);
	}
}
