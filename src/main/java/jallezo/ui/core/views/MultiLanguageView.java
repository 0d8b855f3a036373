package jallezo.ui.core.views;

import jallezo.ui.core.search.Language;

/**
 * A view that shows the entries of the two dictionary languages.
 */
public interface MultiLanguageView
{
	/**
	 * The first language of the dictionary.
	 */
	Language LANGUAGE_1 = new Language("it");

	/**
	 * The second language of the dictionary.
	 */
	Language LANGUAGE_2 = new Language("pt");

	/**
	 * Shows the entries of a language.
	 */
	void setVisible(Language language);

	/**
	 * Hides the entries of a language.
	 */
	void setInvisible(Language language);
}
