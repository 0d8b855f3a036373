/*
 * Builds a workbench view that gathers search terms from seven text fields, turns them into a
 * keyed Query, and lists the hits of a SearchEntryProvider in a virtual one-column table. A search
 * goes through setQuery, which stores the query, refills the fields and calls updateLanguages.
 * updateLanguages records history, fetches a new provider for the visible languages and rebuilds
 * the table. The table's SetData listener then pulls each row's text and image from that provider
 * on demand. Selecting a row by mouse, by the up and down buttons or by the document actions sends
 * the entry to the detail view and refreshes the position label and navigation enablement. init
 * must run before createPartControl, which reads the stored view site.
 */
package jalleZo.ui.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.TextActionHandler;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.dialogs.LabelsTreeDialog;
import jallezo.ui.core.dialogs.UsageEntries;
import jallezo.ui.core.search.EntryProviderFactory;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.search.SearchEntryProvider;
import jallezo.ui.core.search.SearchException;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.ExportPart;
import jallezo.ui.core.views.IResultListener;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.ISearchViewProvider;
import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;
import jallezo.ui.core.views.utils.HistoryEntry;
import jallezo.ui.core.widget.BackgroundComposite;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Multilanguage search view. Search the Lucene index.
 *
 */
public class SearchView extends ViewPart implements ExportPart, MultiLanguageView, ISearchViewProvider, DocumentNavigateable, ISearchView
{
	/**
	 * Used both between usage-label keys appended from the labels dialog and between the "key =
	 * value" pairs of the exported query string.
	 */
	protected static final String LABEL_SEPARATOR = ", ";
	/**
	 * List of Languages selection.
	 */
	protected List<Language> m_visibleLanguages = new ArrayList<Language>();
	
	/**
	 * Text field to enter headwords (lemmas).
	 */
	protected Text m_headwords;
	/**
	 * Text field to enter fulltext search.
	 */
	protected Text m_fullText;
	/**
	 * Text field to enter English text search.
	 */
	protected Text m_inglese;
	/**
	 * Text field to enter French text search.
	 */
	protected Text m_francese;
	/**
	 * Text field to enter Spanish text search.
	 */
	protected Text m_spagnolo;
	/**
	 * Text field to enter German text search.
	 */
	protected Text m_tedesco;
	/**
	 * Text field to enter Usage labels search.
	 */
	protected Text m_usageLabels;
	
	/**
	 * The search button.
	 */
	protected Button m_searchButton;
	/**
	 * Search result table.
	 */
	protected Table m_resultTable;
	/**
	 * Search query.
	 */
	protected Query m_query;
	/**
	 * The corresponding view site.
	 */
	protected IViewSite m_viewSite;
	/**
	 * Flag first selection.
	 */
	protected IAction m_language1Action;
	/**
	 * Flag second selection.
	 */
	protected IAction m_language2Action;
	/**
	 * Label displaying current document position.
	 */
	protected Label m_itemCountLabel;
	/**
	 * Composite holding search result list.
	 */
	protected Composite m_resultArea;
	/**
	 * Search result column. Needed to 'ride' the width of the search results.
	 */
	protected TableColumn m_resultColumn;
	/**
	 * The detail view showing the selected index entry.
	 */
	protected DetailView m_detailView;
	
	/**
	 * The text input currently active. Used to determine the object on
	 * which the text actions shall be invoked.
	 */
	protected Text m_activeInputField;
	
	/**
	 * Form toolkit to create Eclipse Forms (subsection)
	 */
	protected FormToolkit m_toolkit;
	/**
	 * Both actions are registered in setFocus, not in createPartControl, so they stay null until
	 * the view first gains focus, and updateDocumentNavigationEnablement does nothing until both
	 * are set.
	 */
	protected NextDocumentAction m_nextDocumentAction;
	protected PreviousDocumentAction m_previousDocumentAction;
	/**
	 * Created in createItemCountArea; their enabled state is changed together with the matching
	 * action in updateDocumentNavigationEnablement.
	 */
	protected Button m_previousDocumentButton;
	protected Button m_nextDocumentButton;
	
	/**
	 * Created in createActions, which createPartControl calls before createInputArea; every input
	 * field is registered with it, so it must exist first.
	 */
	protected TextActionHandler m_textActionHandler;
	
	/**
	 * Holds the IResultListener instances passed to addResultListener and removeResultListener.
	 */
	protected ListenerList listeners = new ListenerList();
	/**
	 * Current result source: table row i is entry i of this provider. It is replaced on each
	 * successful search and read by the SetData and selection listeners, the position label,
	 * navigation and export.
	 */
	protected SearchEntryProvider m_searchEntryprovider;
	
	public SearchView()
	{
		// Fetches a provider with no languages and no query so the table has a row count before
		// any search; a SearchException is ignored, leaving the field at its default null.
		try
		{
			m_searchEntryprovider = EntryProviderFactory.getInstance().getSearchEntryProvider(null, null);
		}
		catch (SearchException e)
		{
		}		
		// Both default languages start visible; later searches ask the factory for exactly this
		// list.
		m_visibleLanguages.add(MultiLanguageView.LANGUAGE_1);
		m_visibleLanguages.add(MultiLanguageView.LANGUAGE_2);
	}
	
	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite _parent)
	{
		m_viewSite.getPage().findView(
					"jalleZo.ui.views.history");
		
		// Must come before createInputArea, because that method registers each text field with the
		// text action handler created here.
		createActions();
		
		// Colours come from the current theme's registry: the two gradient ends for the background
		// composite, the component background for toolkit widgets, and the content colour for the
		// result table and unfocused inputs.
		IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
		Color backgroundStart = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_START");
		Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_END");
		Color componentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
		Color contentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR");

		_parent.setLayout(new FillLayout());
	    
	    BackgroundComposite background = new BackgroundComposite(_parent, SWT.NONE, backgroundStart, backgroundEnd);
	    background.setLayout(new GridLayout(1, true));
	    
	    m_toolkit = new FormToolkit(_parent.getDisplay());
	    m_toolkit.setBackground(componentColor);
	    m_toolkit.setBorderStyle(SWT.BORDER);
	    
	    Form parent = m_toolkit.createForm(background);
	    parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    GridLayout layout = new GridLayout(1, true);
	    // Moves the default vertical margin to the top only; with SWT's default marginHeight of 5,
	    // the form body gets 5 pixels above the first headline and none below the last row.
	    layout.marginTop = layout.marginHeight;
	    layout.marginHeight = 0;
	    parent.getBody().setLayout(layout);
	    
	    createHeadline(parent.getBody(), Messages.getString("SearchView.inputSection.label"));
	    
	    // Input section: labels with their text fields, the usage-label dialog button and the
	    // search and clear buttons.
	    Composite inputArea = m_toolkit.createComposite(parent.getBody());
	    inputArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	    createInputArea(componentColor, contentColor, inputArea);
	    
	    createHeadline(parent.getBody(), Messages.getString("SearchView.resultSection.label"));	    
	    // Kept in a field because updateLanguages disposes and recreates the result table inside
	    // this composite after each search.
	    m_resultArea = m_toolkit.createComposite(parent.getBody());
	    m_resultArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    createResultTable(componentColor, contentColor, m_resultArea);
	    
	    // Plain SWT composite rather than a toolkit one; createItemCountArea sets its background
	    // explicitly.
	    Composite itemCountArea = new Composite(parent.getBody(), SWT.NONE);
	    itemCountArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	    createItemCountArea(componentColor, contentColor, itemCountArea);
	    // No row is selected yet, so the label shows "- / n", where n is the size of the provider
	    // fetched in the constructor.
	    updateItemCountLabelText();
	}
	
	private void createHeadline(Composite parent, String text)
	{
		// Adds a full-width strip in the theme's headline background with a bold label in the
		// headline colour, laid out with a 4-pixel vertical margin.
		IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();		
		Color headlineBackgroundColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.HEADLINE_BACKGROUND_COLOR");
		Color headlineColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.HEADLINE_COLOR");
		
		Composite headline = m_toolkit.createComposite(parent);
		headline.setBackground(headlineBackgroundColor);
		headline.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 4;
		headline.setLayout(layout);
		
		Label headlineText = new Label(headline, SWT.NONE);
		headlineText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		headlineText.setText(text);
		headlineText.setBackground(headlineBackgroundColor);
		headlineText.setForeground(headlineColor);				    
		// Derives a bold variant from the first FontData of the label's current font, keeping its
		// name and height and adding SWT.BOLD to the existing style bits.
		FontData fd = headlineText.getFont().getFontData()[0];
		fd.setStyle(fd.getStyle() | SWT.BOLD);
		Font font = new Font(headlineText.getDisplay(), fd);
		headlineText.setFont(font);
	}
	
	/**
	 * @param componentColor
	 * @param contentColor 
	 * @param parent
	 */
	private void createInputArea(Color componentColor, final Color contentColor, Composite parent) {
	    	    
	    /* Create input area */
		IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
		// Background given to whichever input field has focus; the focus listener below switches
		// between it and the content colour.
		final Color activeInputColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.ACTIVE_INPUT_BACKGROUND");
	    // Three columns per row: a label, then a text spanning the other two columns, except for
	    // usage labels, whose text takes one column and leaves the third for the dialog button.
	    // The button bar then starts a new row, aligned right.
	    GridLayout layout = new GridLayout(3, false);
	    layout.marginBottom = layout.marginHeight;
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    layout.verticalSpacing = 1;
	    parent.setLayout(layout);
	    parent.setBackground(componentColor);
	    // Spans a text field across the second and third columns of the grid.
	    final GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
	    textGridData.horizontalSpan = 2;
	    // One-column width for the usage-labels field, so the dialog button fits beside it.
	    final GridData smallTextGridData = new GridData(GridData.FILL_HORIZONTAL);
	    smallTextGridData.horizontalSpan = 1;
	    
	    // Shared by all seven fields. Gaining focus records the field in m_activeInputField, which
	    // text actions act on, and highlights it with the active-input colour; losing focus
	    // restores the content colour.
	    FocusListener focusListener = new FocusListener()
	    {
	        public void focusGained(FocusEvent e)
	        {
	            m_activeInputField = (Text)e.getSource();
	            m_activeInputField.setBackground(activeInputColor);
	        }
	        
	        public void focusLost(FocusEvent e)
	        {
	            ((Text)e.getSource()).setBackground(contentColor);
	        }        
	    };
	    
	    Label label = m_toolkit.createLabel(parent, Messages.getString("SearchView.headwords"));
	    label.setToolTipText(Messages.getString("SearchView.headwords.tooltip"));
	    GridData data = new GridData();
	    // Minimum width estimated by getMinWidth from the label's average character width times
	    // its length, so the first column does not squeeze the label.
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_headwords = m_toolkit.createText(parent, "");
	    m_headwords.setLayoutData(textGridData);	    
	    m_headwords.addFocusListener(focusListener);
	    
	    // Registering the field lets the text action handler act on it when the global edit
	    // actions are used.
	    m_textActionHandler.addText(m_headwords);
	    
	    label = m_toolkit.createLabel(parent, Messages.getString("SearchView.inglese"));
	    label.setToolTipText(Messages.getString("SearchView.inglese.tooltip"));
	    data = new GridData();
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_inglese = m_toolkit.createText(parent, "");
	    m_inglese.setLayoutData(textGridData);
	    m_inglese.addFocusListener(focusListener);
	    
	    m_textActionHandler.addText(m_inglese);
	    
	    label = m_toolkit.createLabel(parent, Messages.getString("SearchView.francese"));
	    label.setToolTipText(Messages.getString("SearchView.francese.tooltip"));
	    data = new GridData();
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_francese = m_toolkit.createText(parent, "");
	    m_francese.setLayoutData(textGridData);
	    m_francese.addFocusListener(focusListener);
	    
	    m_textActionHandler.addText(m_francese);
	    
	    label = m_toolkit.createLabel(parent, Messages.getString("SearchView.spagnolo"));
	    label.setToolTipText(Messages.getString("SearchView.spagnolo.tooltip"));
	    data = new GridData();
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_spagnolo = m_toolkit.createText(parent, "");
	    m_spagnolo.setLayoutData(textGridData);
	    m_spagnolo.addFocusListener(focusListener);
	    
	    m_textActionHandler.addText(m_spagnolo);
	    
	    label = m_toolkit.createLabel(parent, Messages.getString("SearchView.tedesco"));    
	    label.setToolTipText(Messages.getString("SearchView.tedesco.tooltip"));
	    data = new GridData();
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_tedesco = m_toolkit.createText(parent, "");
	    m_tedesco.setLayoutData(textGridData);
	    m_tedesco.addFocusListener(focusListener);
	    
	    m_textActionHandler.addText(m_tedesco);
	    
	    label = m_toolkit.createLabel(parent, Messages.getString("SearchView.fullText"));
	    label.setToolTipText(Messages.getString("SearchView.fullText.tooltip"));
	    data = new GridData();
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_fullText = m_toolkit.createText(parent, "");
	    m_fullText.setLayoutData(textGridData);	    
	    m_fullText.addFocusListener(focusListener);
	    
	    m_textActionHandler.addText(m_fullText);
	    
	    label = m_toolkit.createLabel(parent, Messages.getString("SearchView.usageLabels"));
	    label.setToolTipText(Messages.getString("SearchView.usageLabels.tooltip"));
	    data = new GridData();
	    data.minimumWidth = getMinWidth(label);
	    label.setLayoutData(data);
	    m_usageLabels = m_toolkit.createText(parent, "");
	    // Takes only the middle column so the dialog-opening button can sit in the third column of
	    // the same row.
	    m_usageLabels.setLayoutData(smallTextGridData);
	    m_usageLabels.addFocusListener(focusListener);
	    
	    m_textActionHandler.addText(m_usageLabels);
	    
	    Button button = new Button(parent, SWT.PUSH);
	    button.setText(Messages.getString("SearchView.usageLabels.openDialog.label"));
	    button.setToolTipText(Messages.getString("SearchView.usageLabels.openDialog.tooltip"));
	    button.setLayoutData(new GridData());
	    button.setBackground(componentColor);
	    button.addSelectionListener(
	            new SelectionListener() {
				        public void widgetSelected(SelectionEvent e)
							{
					            LabelsTreeDialog ld = new LabelsTreeDialog(getSite().getShell(),
					                    UsageEntries.getInstance(),
					                    Messages.getString("SearchView.UsageLabelsDialog.title"),
					                    Messages.getString("SearchView.UsageLabelsDialog.defaultMessage"),
					                    1);
					            // Runs only when the dialog closes with OK. Each selected entry is
					            // encoded with UsageEntries.encodeKey and appended, with the
					            // separator inserted whenever the field already has text, so typed
					            // labels are kept. For example, a field holding "a" plus
					            // selections x and y becomes "a, " + encodeKey(x) + ", " +
					            // encodeKey(y).
					            if (ld.open() == Window.OK)
					            {
					                String[] entries = ld.getSelectedEntries();
					                if (entries != null)
					                {
					                    for (int i = 0; i < entries.length; i++)
					                    {
					                        if (m_usageLabels.getText().length() > 0)
					                        {
					                            m_usageLabels.append(LABEL_SEPARATOR);
					                        }
					                        m_usageLabels.append(UsageEntries.getInstance().encodeKey(entries[i]));
					                    }
					                }
					            }
							}
				
				        public void widgetDefaultSelected(SelectionEvent e) { }
	                }
	            );
	    
	    /* Create search button bar */
	    Composite searchbuttonbar = m_toolkit.createComposite(parent);
	    searchbuttonbar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false)); 
	    searchbuttonbar.setLayout(new RowLayout());
	    
	    /* Search Button */
	    m_searchButton = new Button(searchbuttonbar, SWT.PUSH);
	    m_searchButton.setText(Messages.getString("SearchView.search"));
	    m_searchButton.setToolTipText(Messages.getString("SearchView.search.tooltip"));
	    m_searchButton.setBackground(componentColor);
	    m_searchButton.addSelectionListener(
	            new SelectionListener()
	            {
	                public void widgetSelected(SelectionEvent e)
	                {
	                    // Builds a fresh query from all seven fields under fixed option keys;
	                    // every field's text is put, even when it is empty. setQuery then runs the
	                    // search and selects the first hit.
	                    Query query = new Query();
	                    query.putQueryOption("HEADWORD_ADVANCED", m_headwords.getText());
	                    query.putQueryOption("EN_TEXT", m_inglese.getText());
	                    query.putQueryOption("FR_TEXT", m_francese.getText());
	                    query.putQueryOption("ES_TEXT", m_spagnolo.getText());
	                    query.putQueryOption("DE_TEXT", m_tedesco.getText());
	                    query.putQueryOption("FULL_TEXT", m_fullText.getText());
	                    query.putQueryOption("CATEGORY", m_usageLabels.getText());
	                    setQuery(query);
	                }

	                public void widgetDefaultSelected(SelectionEvent e) { }
	            }
	            );
	    
	    /* Clear Button */
	    Button clearButton = new Button(searchbuttonbar, SWT.PUSH);
	    clearButton.setText(Messages.getString("SearchView.clear"));
	    clearButton.setToolTipText(Messages.getString("SearchView.clear.tooltip"));
	    clearButton.setBackground(componentColor);
	    clearButton.addSelectionListener(
	            new SelectionListener()
	            {
	                public void widgetSelected(SelectionEvent e)
	                {
	                    // Clears only the inputs; the current query, result table and history are
	                    // left unchanged.
	                    m_headwords.setText("");
	                    m_inglese.setText("");
	                    m_francese.setText("");
	                    m_spagnolo.setText("");
	                    m_tedesco.setText("");
	                    m_fullText.setText("");
	                    m_usageLabels.setText("");
	                }

	                public void widgetDefaultSelected(SelectionEvent e) { }
	            }
	            );
	}
	
	/**
	 * @param label
	 * @return minimum width for the label
	 */
	private int getMinWidth(Label label) {
		// Width in pixels, computed as average character width times text length. For example, an
		// average width of 7 pixels and a 9-character label give 63.
		int result = 0;
		GC gc = new GC(label);
		gc.setFont(label.getFont());
		FontMetrics fm = gc.getFontMetrics();
		result = fm.getAverageCharWidth() * label.getText().length();
		// The GC is created for each call and disposed before returning, since it holds a native
		// graphics resource.
		gc.dispose();
		return result;
	}

	/**
	 * @param componentColor
	 * @param contentColor 
	 * @param parent
	 */
	private void createItemCountArea(Color componentColor, Color contentColor, Composite parent)
	{
	    // Four columns: a separator spanning all four, then the navigation caption, the position
	    // label (the only cell that grabs spare width), and the up and down buttons.
	    GridLayout layout = new GridLayout(4, false);
	    layout.marginBottom = layout.marginHeight;
	    layout.marginHeight = 0;
	    parent.setLayout(layout);
	    parent.setBackground(componentColor);
	    
	    Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
		label.setBackground(componentColor);
		
		label = new Label(parent, SWT.NONE);
		label.setBackground(componentColor);
		label.setText(Messages.getString("IndexView.navigation"));
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		
		m_itemCountLabel = new Label(parent, SWT.NONE);
		m_itemCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_itemCountLabel.setBackground(componentColor);
		
		m_previousDocumentButton = new Button(parent, SWT.PUSH);
		m_previousDocumentButton.setImage(ImageProvider.getInstance().getUpImage());
		m_previousDocumentButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		m_previousDocumentButton.setToolTipText(Messages.getString("IndexView.previous.tooltip"));
		m_previousDocumentButton.setBackground(componentColor);
		m_previousDocumentButton.addSelectionListener(
				new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						// The buttons call the same methods as the workbench previous and next
						// document actions, so both paths move the selection identically.
						previousDocument();
					}

					public void widgetDefaultSelected(SelectionEvent e) { }
				}
				);
		
		m_nextDocumentButton = new Button(parent, SWT.PUSH);
		m_nextDocumentButton.setImage(ImageProvider.getInstance().getDownImage());
		m_nextDocumentButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		m_nextDocumentButton.setToolTipText(Messages.getString("IndexView.next.tooltip"));
		m_nextDocumentButton.setBackground(componentColor);
		m_nextDocumentButton.addSelectionListener(
				new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						nextDocument();
					}

					public void widgetDefaultSelected(SelectionEvent e) { }
				}
				);
	}
	
	/**
	 * @param parent
	 */
	private void createResultTable(Composite parent)
	{
		// Overload used when the table is rebuilt after a search: it reads the component and
		// content colours from the theme again and delegates to the full version.
		IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();		
		Color componentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
		Color contentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR");
		createResultTable(componentColor, contentColor, parent);
	}
	
	/**
	 * @param parent
	 */
	private void createResultTable(Color componentColor, Color contentColor, Composite parent)
	{
		IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();		
		// Row font size comes from the theme as an integer under the list-font-size key.
		int listFontSize = themeManager.getCurrentTheme().getInt("jalleZo.ui.VIEW_LIST_FONTSIZE");
	    
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
	    parent.setLayout(layout);
	    
		// SWT.VIRTUAL creates rows empty and fills each one only when SWT asks for it through the
		// SetData event, so large result sets do not build every item at once.
		m_resultTable = m_toolkit.createTable(parent, SWT.SINGLE | SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		m_resultTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_resultTable.setBackground(contentColor);
		m_resultTable.setHeaderVisible(false);
		FontData[] fd = m_resultTable.getFont().getFontData();
		// New font with the theme size but the table font's name and style. It is disposed
		// together with the table, which matters because updateLanguages recreates the table after
		// each search.
		FontData listFontData = new FontData(fd[0].getName(), listFontSize, fd[0].getStyle());
		final Font listFont = new Font(Display.getCurrent(), listFontData);
		m_resultTable.setFont(listFont);
		m_resultTable.addDisposeListener(
				new DisposeListener()
				{
					public void widgetDisposed(DisposeEvent e)
					{
						listFont.dispose();
					}
				}
				);

		// The single, headerless column is kept as wide as the table's client area, both at
		// creation and on every resize, so result text uses the full width.
		m_resultColumn = new TableColumn(m_resultTable, SWT.LEFT);
		m_resultColumn.setWidth(getResultWidth());
		
		m_resultTable.addControlListener(
				new ControlListener()
				{
					public void controlMoved(ControlEvent e)
					{
					}

					public void controlResized(ControlEvent e)
					{
						m_resultColumn.setWidth(getResultWidth());
					}
				}
				);
		
		// Fills a virtual row on demand from the current provider: row index i gets the text of
		// entry i and the image of that entry's language. Indexes run from 0 to the item count set
		// at the end of this method minus one.
		m_resultTable.addListener(SWT.SetData,
				new Listener()
				{
					public void handleEvent(final Event event)
					{
						final TableItem item = (TableItem) event.item;
						final int tableIndex = m_resultTable.indexOf(item);					
						item.setText(0, m_searchEntryprovider.get(tableIndex).getText());
						item.setImage(0, m_searchEntryprovider.get(tableIndex).getLanguage().getImage());
					}
				}
				);
		
		// Maps the single selected row back to its provider entry and passes it on. The same path
		// runs for the synthetic Selection events sent by nextDocument, previousDocument and
		// setQuery.
		m_resultTable.addSelectionListener(
				new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						final Table source = (Table) e.getSource();
						final TableItem[] selection = source.getSelection();
						if ((selection != null) && (selection.length > 0))
						{
							final IndexEntry entry = m_searchEntryprovider.get(source.indexOf(selection[0]));
							fireIndexSelectionChangedEvent(entry);
						}
					}

					public void widgetDefaultSelected(SelectionEvent e) { }
				}
				);

		// The item count is set last, from the provider's size; with zero hits the table stays
		// empty and SetData is not requested.
		m_resultTable.setItemCount(m_searchEntryprovider.getSize());
	}
	
	private int getResultWidth()
	{
		// Width inside the table's trim (borders and scrollbars), used as the column width.
		return m_resultTable.getClientArea().width;
	}
	
	private void updateItemCountLabelText()
	{
		// One-based position over total. For example, selection index 4 with 12 hits gives "5 /
		// 12", and no selection gives "- / 12".
		String text = (m_resultTable.getSelectionIndex() < 0 ? "-" : "" + (m_resultTable.getSelectionIndex() + 1)) + " / " + m_searchEntryprovider.getSize();
		m_itemCountLabel.setText(text);		
	}
	
	private void fireIndexSelectionChangedEvent(IndexEntry newSelection)
	{
		// Order: position label first, then the detail view (found lazily by id) shows the entry,
		// then navigation enablement is recomputed for the new selection.
		updateItemCountLabelText();
		getDetailView().setEntry(newSelection, this);
		updateDocumentNavigationEnablement();
	}
	
	/**
	 * @see org.eclipse.ui.IViewPart#init(IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException
	{
		super.init(site);
		// Stored for later use by createPartControl, the detail-view lookup and the toolbar scan
		// in initActions.
		m_viewSite = site;
		
		site.getPage().addPartListener(
				new IPartListener()
				{
					public void partActivated(IWorkbenchPart part)
					{
					}

					public void partBroughtToTop(IWorkbenchPart part)
					{
					}

					public void partClosed(IWorkbenchPart part)
					{
					}

					public void partDeactivated(IWorkbenchPart part)
					{
						// When a SearchView part on the page is deactivated, this view's
						// status-line error, such as a search failure reported by updateLanguages,
						// is cleared.
						if (part instanceof SearchView)
						{
							final IStatusLineManager statusLineManager = getViewSite().getActionBars().getStatusLineManager();
					    	statusLineManager.setErrorMessage(null);
						}
					}

					public void partOpened(IWorkbenchPart part)
					{
					}
				}
				);
		
	}

	/**
	 * Looks up the language selection actions in the view tool bar.
	 */
	private void initActions() {
		// Scans the view toolbar for action items whose id ends with language1 or language2; if
		// several match, the last one found is kept. Called lazily from the two getters.
		IContributionItem[] items = m_viewSite.getActionBars().getToolBarManager().getItems();
		
		if (items == null)
			return;
		
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof ActionContributionItem) {
				ActionContributionItem aci = (ActionContributionItem)items[i];
				IAction action = aci.getAction();
				
				if (action.getId().endsWith("language1")) {
					m_language1Action = action;
				} else if (action.getId().endsWith("language2")) {
					m_language2Action = action;
				}
			}
		}
	}

	private DetailView getDetailView()
	{
		// Found by id on first use and cached. If the detail view is not open, findView returns
		// null and the lookup is tried again on the next call.
		if (m_detailView == null)
		{
			m_detailView = (DetailView) m_viewSite.getPage().findView("jalleZo.ui.views.detail");
		}
		return m_detailView;
	}
	
	private void createActions() {
		// Registers the print, next and previous handlers for this part, then creates the text
		// handler on the view's action bars.
		ActionUtil.registerGlobalPrintAction(this);
		ActionUtil.registerNextAction(this);
		ActionUtil.registerPreviousAction(this);
		
		m_textActionHandler = new TextActionHandler(getViewSite().getActionBars());
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus()
	{
		// Focus goes to the headword field, and the search button becomes the shell's default
		// button, so pressing Enter in a field starts a search.
		m_headwords.setFocus();
		m_viewSite.getShell().setDefaultButton(m_searchButton);
		// The document navigation actions are registered again on each focus, and their enablement
		// is recomputed from the current selection.
		m_nextDocumentAction = ActionUtil.registerNextDocumentAction(this);
		m_previousDocumentAction = ActionUtil.registerPreviousDocumentAction(this);
		updateDocumentNavigationEnablement();
	}
	
	/**
	 * Sets the visibility for a specific Language
	 * @param language language to be set visible
	 */
	public void setVisible(Language language)
	{
		// Adding a language that is already visible does nothing; otherwise the search reruns with
		// the new language set and the current query, and a history entry is recorded.
		if (!m_visibleLanguages.contains(language))
		{
			m_visibleLanguages.add(language);
			System.out.println("Language " + language.getName() +
					" now visible in IndexView");
			updateLanguages();
		}
	}
	
	/**
	 * Sets the visibility for a specific Language
	 * @param language language to be set invisible
	 */
	public void setInvisible(Language language)
	{		
		// remove returns true only if the language was present, so hiding an invisible language
		// triggers no search.
		if (m_visibleLanguages.remove(language))
		{
			System.out.println("Language " + language.getName() +
					" now invisible in IndexView");
			updateLanguages();
		}
	}
	
	/**
	 * Reinit the components after a selection changed.
	 */
	private void updateLanguages()
	{
		updateLanguages(false);
	}
	
	/**
	 * Reinit the components after a selection changed.
	 */
	private void updateLanguages(boolean isFromHistory)
	{
		// Records the query and visible languages in the shared SearchHistory unless the call
		// comes from restoring a history entry; restoring would otherwise add a second entry for
		// the same state.
		if (!isFromHistory) {
			History.getInstance("SearchHistory").addHistoryEntry(
						new HistoryEntry(m_query, m_visibleLanguages.toArray(new Language[m_visibleLanguages.size()])));
		}
		// The previous provider is kept so that a failed search leaves the old results in place
		// and shows the message for the exception's key on the status line.
		SearchEntryProvider previousSearchEntryProvider = m_searchEntryprovider;
		final IStatusLineManager statusLineManager = getViewSite().getActionBars().getStatusLineManager();
		try
		{
			statusLineManager.setErrorMessage(null);
			m_searchEntryprovider = EntryProviderFactory.getInstance().getSearchEntryProvider(m_visibleLanguages.toArray(new Language[m_visibleLanguages.size()]), m_query);
		}
		catch (SearchException e)
		{
			m_searchEntryprovider = previousSearchEntryProvider;
			statusLineManager.setErrorMessage(Messages.getString(e.getKey()));
		}
		// Count message, e.g. with 3 hits: the first localized fragment, " 3 ", then the second
		// fragment.
		if (m_searchEntryprovider.getSize() == 0)
			statusLineManager.setMessage(Messages.getString("SearchView.noEntrysFound"));
		else
			statusLineManager.setMessage(Messages.getString("SearchView.entrysFound1") + " " + m_searchEntryprovider.getSize() + " " + Messages.getString("SearchView.entrysFound2"));
		
		// Refresh result table when already existing.
		if (m_resultTable != null)
		{
			// The whole table is disposed and rebuilt rather than updated, so the item count and
			// SetData lookups use the new provider; disposing the table also releases its list
			// font.
			final Control[] children = m_resultArea.getChildren();
			for (int i = 0; i < children.length; i++)
			{
				children[i].dispose();
			}
			createResultTable(m_resultArea);
			m_resultArea.layout(true);
			m_resultArea.redraw();
			// After the rebuild nothing is selected, so the label shows "- / n" for the new size.
			updateItemCountLabelText();
		}
		
		m_resultTable.setFocus();
		updateDocumentNavigationEnablement();
	}
	
    /**
     * Check for availability of any next document (that is having an index
     * larger than the current selected one) in the result list.
     * 
     * @return true when there is a document with higher index in the current
     * result list.
     */
    public boolean hasNextDocument()
    {
        // With no rows, false. With rows but no selection, true, because nextDocument would then
        // select row 0. Otherwise false at the last row: with 5 rows and selection index 4, 4 >= 4
        // gives false.
        if (m_resultTable.getItemCount() <= 0)
                return false;

		TableItem[] selection = m_resultTable.getSelection();
		TableItem currentSelection = (selection == null || selection.length == 0) ? null : selection[0]; 
        if (currentSelection == null)
                return true;
        
        if (m_resultTable.indexOf(currentSelection) >= m_resultTable.getItemCount() - 1)
                return false;

        return true;
    }
    
    /**
     * Check for availability of any previous document (that is having an index
     * smaller than the current selected one) in the result list.
     * 
     * @return true when there is a document with smaller index in the current
     * result list.
     */
    public boolean hasPreviousDocument()
    {
        // Mirror of hasNextDocument: false with no rows, true with rows and no selection, and
        // false when the selected row is at index 0.
        if (m_resultTable.getItemCount() <= 0)
                return false;

		TableItem[] selection = m_resultTable.getSelection();
		TableItem currentSelection = (selection == null || selection.length == 0) ? null : selection[0]; 
        if (currentSelection == null)
                return true;

        if (m_resultTable.indexOf(currentSelection) <= 0)
                return false;

        return true;
    }
    
    /**
     * Select the next document in the search result list.
     */
    public void nextDocument()
    {
		// Without a selection, jumps to row 0; at the last row it returns without firing anything.
		// Otherwise it moves one row down. A synthetic Selection event follows, because
		// setSelection alone does not notify listeners, and that event updates the detail view,
		// label and enablement.
		TableItem[] selection = m_resultTable.getSelection();
		TableItem currentSelection = (selection == null || selection.length == 0) ? null : selection[0]; 

        m_resultTable.setFocus();

        if (currentSelection == null)
                m_resultTable.setSelection(0);
        else
        {
            if (m_resultTable.indexOf(currentSelection) == m_resultTable.getItemCount() - 1)
                return;

            m_resultTable.setSelection(m_resultTable.indexOf(currentSelection) + 1);
        }

        Event event = new Event();
        event.item = m_resultTable;
        event.widget = m_resultTable;
        m_resultTable.notifyListeners(SWT.Selection, event);
    }

    /**
     * Select the previous document in the search result list.
     */
    public void previousDocument()
    {
		// Without a selection, also jumps to row 0; at row 0 it returns without firing. Otherwise
		// it moves one row up and sends the same synthetic Selection event as nextDocument.
		TableItem[] selection = m_resultTable.getSelection();
		TableItem currentSelection = (selection == null || selection.length == 0) ? null : selection[0]; 

        m_resultTable.setFocus();

        if (currentSelection == null)
                m_resultTable.setSelection(0);
        else
        {
            if (m_resultTable.indexOf(currentSelection) <= 0)
                return;

            m_resultTable.setSelection(m_resultTable.indexOf(currentSelection) - 1);
        }

        Event event = new Event();
        event.item = m_resultTable;
        event.widget = m_resultTable;
        m_resultTable.notifyListeners(SWT.Selection, event);
    }

	/* (non-Javadoc)
	 * @see jallezo.ui.core.views.ISearchViewProvider#setHistoryEntry(jallezo.ui.core.views.utils.HistoryEntry)
	 */
	public void setHistoryEntry(HistoryEntry entry)
	{
		// Restores a saved state. The query and input fields come first, then a new list copied
		// from the saved language array, then the search reruns with the flag that skips recording
		// history. No row is selected afterwards.
		m_query = entry.getQuery();
		setInputValues(m_query);
		
		// set languages
		m_visibleLanguages = new ArrayList<Language>();
		m_visibleLanguages.addAll(Arrays.asList(entry.getLanguages()));
		updateLanguages(true);
	}
	
	private void setInputValues(Query query)
	{
		// A null query clears all seven fields; otherwise each field gets its option, or "" when
		// the key is absent. This reverses the mapping in the search button's listener.
		if (query == null)
		{
			m_fullText.setText("");
			m_headwords.setText("");
			m_inglese.setText("");
			m_francese.setText("");
			m_spagnolo.setText("");
			m_tedesco.setText("");
			m_usageLabels.setText("");
		}
		else
		{
			String value = query.getQueryOption("FULL_TEXT");			
			m_fullText.setText(value == null ? "" : value);
			value = query.getQueryOption("HEADWORD_ADVANCED");
			m_headwords.setText(value == null ? "" : value);
			value = query.getQueryOption("EN_TEXT");
			m_inglese.setText(value == null ? "" : value);
			value = query.getQueryOption("FR_TEXT");
			m_francese.setText(value == null ? "" : value);
			value = query.getQueryOption("ES_TEXT");
			m_spagnolo.setText(value == null ? "" : value);
			value = query.getQueryOption("DE_TEXT");
			m_tedesco.setText(value == null ? "" : value);
			value = query.getQueryOption("CATEGORY");
			m_usageLabels.setText(value == null ? "" : value);
		}
	}

	/**
	 * @return the first selection action
	 */
	private IAction getLanguage1Action() {
		// Resolved lazily from the toolbar; if no matching item exists the field stays null and
		// the scan repeats on the next call.
		if (m_language1Action == null) {
			initActions();
		}
		
		return m_language1Action;
	}

	/**
	 * @return the second selection action
	 */
	private IAction getLanguage2Action() {
		if (m_language2Action == null) {
			initActions();
		}
		
		return m_language2Action;
	}

	/**
	 * Sets the query for the search view: select first result entry.
	 * @see jallezo.ui.core.views.ISearchView#setQuery(jallezo.ui.core.search.Query)
	 */
	public void setQuery(Query query)
	{
		setQuery(query, true);
	}
	
	/**
	 * Sets the query for the search view: select parameter selects the first
	 * result entry.
	 * @see jallezo.ui.core.views.ISearchView#setQuery(jallezo.ui.core.search.Query)
	 */
	public void setQuery(Query query, boolean selectFirst)
	{
		// The query is stored before updateLanguages so that the new provider and the history
		// entry use it. With selectFirst, row 0 is selected and a synthetic Selection event is
		// sent. With zero hits select(0) is ignored and the listener finds no selection.
		m_query = query;
		setInputValues(query);
		updateLanguages();
		if (selectFirst) {
			m_resultTable.select(0);
			Event event = new Event();
			event.item = m_resultTable;
			event.widget = m_resultTable;
			m_resultTable.notifyListeners(SWT.Selection, event);
		}
	}
	
	private void updateDocumentNavigationEnablement()
	{
		// Does nothing before setFocus has registered both actions. XOR means the action and its
		// button are touched only when the action's current state differs from what
		// hasNextDocument or hasPreviousDocument reports; the button follows the action's new
		// state.
		if ((m_nextDocumentAction != null) && (m_previousDocumentAction != null))
		{
			if (m_nextDocumentAction.isEnabled() ^ hasNextDocument())
			{
				m_nextDocumentAction.setEnabled(hasNextDocument());
				m_nextDocumentButton.setEnabled(hasNextDocument());
			}

			if (m_previousDocumentAction.isEnabled() ^ hasPreviousDocument())
			{
				m_previousDocumentAction.setEnabled(hasPreviousDocument());
				m_previousDocumentButton.setEnabled(hasPreviousDocument());
			}
		}
	}

	public void addResultListener(IResultListener listener) {
        // Stores the listener in the ListenerList; removeResultListener takes it out again.
        listeners.add(listener);
	}
	
	public void removeResultListener(IResultListener listener) {
        listeners.remove(listener);		
	}

	/**
	 * @return a search entry provider for the given field and word in both
	 * languages, excluding the given entry
	 */
	protected SearchEntryProvider getSearchEntryProvider(String field, String word, IndexEntry entry) throws SearchException
	{
		// Always searches both default languages, whatever the visible set is. The field option is
		// added only when both field and word are non-null, and the ID option is always added, so
		// entry must not be null.
		Language[] lang = new Language[]{MultiLanguageView.LANGUAGE_1,MultiLanguageView.LANGUAGE_2};
		Query query = new Query();
		if ((field != null) && (word != null))
		{
			query.putQueryOption(field, word);
		}
		query.putQueryOption("ID", "!"+entry.getId());
		return EntryProviderFactory.getInstance().getSearchEntryProvider(lang, query);
	}

	/**
	 * Returns the current search provider.
	 * @return the current search entry provider
	 */
	public SearchEntryProvider getSearchEntryProvider()
	{
		return m_searchEntryprovider;
	}
	
	public void dispose() {
		super.dispose();
	}

	public void export() {
		// Does nothing if the file dialog is cancelled.
		final File selected = openFileDialog();
		if (selected != null) {
			// Writes a header with the readable query, a line with the hit count, then one line of
			// text per entry in provider order. The body runs through Platform.run inside a
			// SafeRunnable; IO errors are caught inside and reported in an error dialog.
			final SafeRunnable runnable = new SafeRunnable()
			{
				public final void run() throws IOException
				{
					BufferedWriter fw = null;
					try
					{
						fw = new BufferedWriter(new FileWriter(selected));
						// Size is read once, and entries 0 to size-1 are written in the same order
						// as the table rows.
						int size = m_searchEntryprovider.getSize();
						fw.write(Messages.getString("Export.queryString")+ " "+ buildQueryString().toString());
						fw.newLine();
						fw.write(Messages.getString("Export.entriesFound")+ " "+ size);
						fw.newLine();
						for (int i = 0; i < size; i++)
						{
							fw.write(m_searchEntryprovider.get(i).getText());
							fw.newLine();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						MessageDialog.openError(getSite().getShell(),  Messages.getString("Export.error.title"),  Messages.getString("Export.error.message") + "\n" + e.getLocalizedMessage());
					}
					finally
					{
						// The writer is closed whether or not writing failed; an IOException from
						// close is ignored.
						if (fw != null)
						{
							try
							{
								fw.close();
							}
							catch (IOException e)
							{}
						}
					}
				}
			};
			Platform.run(runnable);
		}
	}

	
	private File openFileDialog() {
		// Save dialog preset with a localized default file name, offering a .txt filter and an
		// all-files filter.
		final FileDialog fd = new FileDialog(getSite().getShell(), SWT.SAVE);
		fd.setText(Messages.getString("Export.save"));
		fd.setFileName(Messages.getString("Export.filename"));
		String[] filterExt = { "*.txt", "*.*" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		// Returns null when the dialog is cancelled. If the chosen file exists and the user
		// declines to overwrite it, the dialog opens again recursively until a new name, a
		// confirmed overwrite or a cancel.
		if (selected == null) {
			return null;
		}
		File file = new File(selected);
		if (file.exists()) {
			boolean replaceFile = MessageDialog.openQuestion(
					getSite().getShell(),
					Messages.getString("Export.overwrite.title"),
					Messages.getString("Export.overwrite.message", new Object[] { selected }));
			if (!replaceFile) {
				return openFileDialog();
			}
		}
		return file;
	}
	
	/**
	 * Builds a readable query string ("key = value" pairs separated by commas).
	 * @return query string
	 */
	private StringBuffer buildQueryString() {
		// Reads the query held by the current provider rather than m_query, and skips null values,
		// empty values and the ID key. For example, FULL_TEXT=cane plus an empty EN_TEXT gives
		// "<full-text label> = cane". Pairs follow the key set's iteration order.
		final StringBuffer result = new StringBuffer();
		if (m_searchEntryprovider != null)
		{
			Query query = m_searchEntryprovider.getQuery();
			Set<String> keySet = query.getQueryKeySet();
			for (Iterator<String> iter = keySet.iterator(); iter.hasNext();)
			{
				String key = iter.next();
				String value = query.getQueryOption(key);
				if (value != null && !"".equals(value) && !key.equals("ID")) {
					if (result.length() > 0) {
						result.append(LABEL_SEPARATOR);
					}
					result.append(translateQueryOption(key, value));
				}
			}
		}
		return result;
	}

	protected String translateQueryOption(String key, String value) {
		// Protected so subclasses can change how one option is rendered in the export header.
		return translateQueryKeyword(key) + " = "+ value;
	}

	private String translateQueryKeyword(String key) {
		// Only the headword, full-text and category keys get localized labels; any other key, such
		// as the per-language text keys, is returned as the raw key.
		String myKey = key;
		if (key.equals("HEADWORD_ADVANCED")) {
			myKey = Messages.getString("SearchView.headwords");
		} else if (key.equals("FULL_TEXT")) {
			myKey = Messages.getString("SearchView.fullText");
		} else if (key.equals("CATEGORY")) {
			myKey = Messages.getString("SearchView.usageLabels");
		}
		return myKey;
	}
}
