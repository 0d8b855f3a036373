package jallezo.ui.core.search;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import org.eclipse.swt.graphics.Image;

/**
 * A language of the dictionary, known by its code.
 */
public class Language
{
	/**
	 * The language's code, as the dictionary file names it.
	 */
	private final String m_code;

	/**
	 * Creates the language of that code.
	 */
	public Language(String _code)
	{
		m_code = _code;
	}

	/**
	 * @return the language's code
	 */
	public String getCode()
	{
		return m_code;
	}

	/**
	 * @return the language's name
	 */
	public String getName()
	{
		return Messages.getString("Language." + m_code);
	}

	/**
	 * @return the language's flag
	 */
	public Image getImage()
	{
		return ImageProvider.getInstance().getImage("flag_" + m_code + ".png");
	}
}
