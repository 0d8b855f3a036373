package jallezo.ui.core.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.ByteBuffersDirectory;

/**
 * Searches the dictionary with a Lucene index, built in memory from
 * dictionary.txt beside this class.
 */
public class EntryProviderFactory
{
	/**
	 * The only instance, made at its first use.
	 */
	private static EntryProviderFactory s_instance;

	/**
	 * The dictionary's entries, by Lucene document number.
	 */
	private final List<IndexEntry> m_entries = new ArrayList<IndexEntry>();

	/**
	 * The analyzer of the index and the queries.
	 */
	private final Analyzer m_analyzer = new StandardAnalyzer();

	/**
	 * The searcher over the index.
	 */
	private final IndexSearcher m_searcher;

	/**
	 * @return the only instance
	 */
	public static synchronized EntryProviderFactory getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new EntryProviderFactory();
		}
		return s_instance;
	}

	/**
	 * Indexes the dictionary file, a line an entry, its fields separated by '|'
	 * and its usage label keys by ','.
	 */
	private EntryProviderFactory()
	{
		ByteBuffersDirectory directory = new ByteBuffersDirectory();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("dictionary.txt"), StandardCharsets.UTF_8));
				IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(m_analyzer)))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				String[] values = line.split("\\|");
				Document document = new Document();
				for (int i = 0; i < values.length; i++)
				{
					// ID, LANGUAGE and each CATEGORY key are exact terms; the rest is analysed text
					for (String value : i == 3 ? values[i].split(",") : new String[] { values[i] })
					{
						document.add(i <= 3 && i != 2 ? new StringField(IndexEntry.FIELDS[i], value, Store.NO) : new TextField(IndexEntry.FIELDS[i], value, Store.NO));
					}
				}
				document.add(new TextField("FULL_TEXT", String.join(" ", Arrays.copyOfRange(values, 2, values.length)), Store.NO));
				writer.addDocument(document);
				m_entries.add(new IndexEntry(values));
			}
			writer.commit();
			m_searcher = new IndexSearcher(DirectoryReader.open(directory));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Finds the entries of the given languages that meet every criterion of the
	 * query: HEADWORD_ADVANCED, the *_TEXT options and FULL_TEXT in Lucene's
	 * query syntax, CATEGORY as usage label keys separated by ',', and ID with a
	 * leading '!' for an entry to leave out. Empty options are ignored.
	 * @return the entries found; none when the query is null
	 * @throws SearchException when the query has no criterion or a text the
	 * query syntax refuses
	 */
	public SearchEntryProvider getSearchEntryProvider(Language[] _languages, Query _query) throws SearchException
	{
		List<IndexEntry> found = new ArrayList<IndexEntry>();
		if (_query == null)
		{
			return new SearchEntryProvider(new Query(), found);
		}
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		boolean hasCriterion = false;
		for (String key : _query.getQueryKeySet())
		{
			String value = _query.getQueryOption(key).trim();
			if (value.isEmpty())
			{
				continue;
			}
			if (key.equals("ID"))
			{
				query.add(new TermQuery(new Term(key, value.replaceFirst("^!", ""))), value.startsWith("!") ? Occur.MUST_NOT : Occur.MUST);
				continue;
			}
			hasCriterion = true;
			try
			{
				if (key.equals("CATEGORY"))
				{
					for (String label : value.split(","))
					{
						query.add(new TermQuery(new Term(key, label.trim())), Occur.MUST);
					}
				}
				else
				{
					query.add(new QueryParser(key, m_analyzer).parse(value), Occur.MUST);
				}
			}
			catch (ParseException e)
			{
				throw new SearchException("SearchException.syntax");
			}
		}
		if (!hasCriterion)
		{
			throw new SearchException("SearchException.noCriterion");
		}
		BooleanQuery.Builder languages = new BooleanQuery.Builder();
		for (Language language : _languages)
		{
			languages.add(new TermQuery(new Term("LANGUAGE", language.getCode())), Occur.SHOULD);
		}
		query.add(languages.build(), Occur.MUST);
		try
		{
			for (ScoreDoc hit : m_searcher.search(query.build(), m_entries.size(), Sort.INDEXORDER).scoreDocs)
			{
				found.add(m_entries.get(hit.doc));
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return new SearchEntryProvider(_query, found);
	}
}
