package rma.swing;

import hec.client.FindTextJDialog;
import hec.io.AsciiSerializableConstants;
import hec.io.Identifier;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.UndoableEdit;

import rma.swing.event.ReflectMultiListener;
import rma.util.DBFFileViewer;
import rma.util.RMAIO;

/**
 * Dialog for viewing and editing serialized text.  The tool tip of the
 * text area describes the type code of the line under the mouse.
 */
public class SerializerEditDlg extends RmaJDialog
	implements java.awt.event.ActionListener, AsciiSerializableConstants, UndoableEditListener, Printable{
	/**
	 * Maps each type code of the serialized text to the phrase shown as the text area's tool tip.
	 * It is static, so all dialogs share it.
	 */
	private static HashMap _fields = new HashMap();
	/**
	 * Character copy of the text area contents, built on first tool tip request. setText and
	 * appendText reset it to null so the next request rebuilds it.
	 */
	private char[] _txtArray;
	private boolean _canceled = false;
	private boolean _allowsEditing = false;
	private DBFFileViewer _dbfFileViewer;
	/**
	 * Record number handed to the viewer on save; -1 until the viewer constructor sets it.
	 */
	private double _record = -1;
	private FindTextJDialog _findDialog;
	private JPanel jPanel1;
	private JButton _cmdOk;
	private JButton _cmdCancel;
	private JLabel  _descriptionLbl;
	private JTextArea _txtArea;
	private JMenuItem _undoMenuItem, _redoMenuItem;
	/**
	 * Undo history, oldest first. Only edits that could still be undone when recorded are kept.
	 */
	private List _edits = new ArrayList();
	private String _printDateStr;
	private StringTokenizer _printTokenizer;
	/**
	 * Lines already taken from _printTokenizer, keyed by page index, so a page can be drawn again
	 * without reading more tokens.
	 */
	private HashMap _printCache = new HashMap();
	private ReflectMultiListener _listener;

static
{
	// A line whose type is not a key here gets no tool tip.
	_fields.put("B", "Byte");
	_fields.put("S", "Short");
	_fields.put("I", "Integer");
	_fields.put("J", "Long");
	_fields.put("F", "Float");
	_fields.put("D", "Double");
	_fields.put("V", "Void");
	_fields.put("L", "Class");
	_fields.put("STR", "String");
	_fields.put("FLD", "Field");
	_fields.put("{", "Begin Object");
	_fields.put("}", "End Object");
	_fields.put("ID", "System Generated Object ID");
	_fields.put("REF", "Reference to Object ID");
}

/**
 * Creates an editable SerializerEditDlg that saves its text to a record of the viewer.
 * @param viewer The DBFFileViewer from which this Dialog is displayed and to which the record is saved.
 * @param title The string that appears in the title bar of the dialog.
 * @param modal True if this dialog is to be modal, false if this dialog should not be modal.
 * @param record The record the text is saved to.
 */
public SerializerEditDlg(DBFFileViewer viewer, String title, boolean modal, double record)
{
	// The chained constructor builds all controls first, so allowEditing can act on an existing
	// text area.
	this(viewer, title, modal);

	_dbfFileViewer = viewer;
	_record = record;
	allowEditing(true);
}
/**
 * Creates a SerializerEditDlg with the title title, the parent frame, and the modality modal.
 * @param parent The Frame from which this Dialog is displayed.
 * @param title The string that appears in the title bar of the dialog.
 * @param modal True if this dialog is to be modal, false if this dialog should not be modal.
 */
public SerializerEditDlg(Frame parent, String title, boolean modal)
{
	this(parent, modal);
	setTitle(title);
}
/**
 * Creates a SerializerEditDlg with the title title, the parent dialog, and the modality modal.
 * @param parent The Dialog from which this Dialog is displayed.
 * @param title The string that appears in the title bar of the dialog.
 * @param modal True if this dialog is to be modal, false if this dialog should not be modal.
 */
public SerializerEditDlg(Dialog parent, String title, boolean modal)
{
	this(parent, modal);
	setTitle(title);
}
/**
 * Creates a SerializerEditDlg with the parent frame and the modality modal.
 * @param parent The frame from which this Dialog is displayed.
 * @param modal True if this dialog is to be modal, false if this dialog should not be modal.
 */
public SerializerEditDlg(Frame parent, boolean modal)
{
	super(parent, modal);
	createControls();
}
/**
 * Creates a SerializerEditDlg with the parent dialog and the modality modal.
 * @param parent The dialog from which this Dialog is displayed.
 * @param modal True if this dialog is to be modal, false if this dialog should not be modal.
 */
public SerializerEditDlg(Dialog parent, boolean modal)
{
	super(parent, modal);
	createControls();
}
/**
 * Creates and sets size, location and layout of all components in the container.
 */
protected void createControls()
{
	_listener = new ReflectMultiListener();
	setTitle("TextEditDlg");
	getContentPane().setLayout(new GridBagLayout());
	// Kept hidden while the controls are built; setVisible(true) positions the dialog before
	// showing it.
	setVisible(false);
	setSize(500,360);
	setLocation();
	_txtArea = new RmaJTextArea()
	{
		public String getToolTipText(MouseEvent event)
		{
			// Maps the mouse position to a character offset. Offsets of 0 or less, or past the
			// end, give no tool tip.
			int pos = viewToModel(event.getPoint());

			if (pos <= 0)
				return null;

			if (_txtArray == null)
				_txtArray = _txtArea.getText().toCharArray();

			if (pos > _txtArray.length - 1)
				return null;

			// Walks back to the newline before pos. For "A=1\nI=2\n" and pos 5 the loop stops at
			// the newline at offset 3 with i at 2, and i++ moves it back to 3.
			int i=pos;
			while (i > 0)
			{
				if (_txtArray[i--] == '\n')
					break;
			}
			i++;

			// Walks forward past the next newline. In the same example j stops at 8, so the text
			// from 3 to 8 trims to "I=2".
			int j=pos;
			while(j < _txtArray.length)
			{
				if (_txtArray[j++] == '\n')
					break;
			}

			if (i >= 0 && j >= 0 && j-pos >= 0)
			{
				String str = new String(_txtArray, i, j-i).trim();

				// Lines with "=" are looked up by the type text before the "="; a line holding
				// only "}" closes an object.
				if (str.indexOf("=") > -1)
				{
					String type = RMAIO.getType(str, "=");
					return (String)_fields.get(type);
				}
				else if (str.indexOf("}") > -1)
				{
					return (String)_fields.get("}");
				}
			}

			return null;
		}
	};
	// Ctrl+[ reopens the search dialog, but only after Find has created it once.
	_txtArea.registerKeyboardAction(
		new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (_findDialog == null)
					return;

				displaySearchDialog();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_MASK, true ), JComponent.WHEN_FOCUSED);
	_txtArea.setToolTipText("Text");
	JScrollPane scroller = new JScrollPane(_txtArea);

	// The description label is in row 0, above the text; it is empty until setDescriptionLabel.
	_descriptionLbl = new JLabel();
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;
	c.weightx = 1.0D;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = RmaInsets.insets(5, 5, 0, 5);
	getContentPane().add(_descriptionLbl, c);

	// The scroll pane is in row 1 and is the only row with vertical weight, so it takes any extra
	// height.
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 1;
	c.weightx = 1.0D;
	c.weighty = 1.0D;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.BOTH;
	c.insets = RmaInsets.insets(5, 5, 5, 5);
	getContentPane().add(scroller, c);

	// The button row below the text only stretches sideways.
	jPanel1 = new JPanel(new GridBagLayout());
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 2;
	c.weightx = 1.0D;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = RmaInsets.insets(0, 5, 0, 5);
	getContentPane().add(jPanel1, c);

	_cmdOk = new JButton("OK");
	_cmdOk.setActionCommand("OK");
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;
	// The OK cell takes all the spare width and is anchored right, which pushes both buttons to
	// the right edge.
	c.weightx = 1.0D;
	c.anchor = GridBagConstraints.NORTHEAST;
	c.fill = GridBagConstraints.NONE;
	c.insets = RmaInsets.insets(5, 0, 5, 0);
	c.ipadx = 25;
	jPanel1.add(_cmdOk, c);

	_cmdCancel = new JButton("Cancel");
	_cmdCancel.setActionCommand("Cancel");
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 0;
	c.anchor = GridBagConstraints.NORTHEAST;
	c.fill = GridBagConstraints.NONE;
	c.insets = RmaInsets.insets(5, 5, 5, 0);
	jPanel1.add(_cmdCancel, c);

	createMenus();
	registerListeners();
}
protected void createMenus()
{
	JMenu mnu;
	JMenuItem mnuItem;

	JMenuBar menuBar = new JMenuBar();
	mnu = new JMenu("File");
	mnu.setMnemonic('F');
	menuBar.add(mnu);
		mnuItem = new JMenuItem("Save", KeyEvent.VK_S);
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
		// Menu items call this dialog's methods by name through _listener, so renaming such a
		// method stops its item from working.
		mnuItem.addActionListener(_listener.add(this, mnuItem, "saveAction"));
		mnu.add(mnuItem);
		mnuItem = new JMenuItem("Print", KeyEvent.VK_P);
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
		mnuItem.addActionListener(_listener.add(this, mnuItem, "printAction"));
		mnu.add(mnuItem);
		mnu.addSeparator();
		mnuItem = new JMenuItem("Close", KeyEvent.VK_C);
		mnuItem.addActionListener(_listener.add(this, mnuItem, "closeAction"));
		mnu.add(mnuItem);
	mnu = new JMenu("Edit");
	mnu.setMnemonic('E');
	menuBar.add(mnu);
		_undoMenuItem = new JMenuItem("Undo", 'u');
		_undoMenuItem.setEnabled(false);
		_undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK, false));
		_undoMenuItem.addActionListener(_listener.add(this, _undoMenuItem, "undoAction"));
		mnu.add(_undoMenuItem);
		_redoMenuItem = new JMenuItem("Redo", 'r');
		_redoMenuItem.setEnabled(false);
		// The Redo item is built and kept up to date, but it is never added to the menu.
		_redoMenuItem.addActionListener(_listener.add(this, _redoMenuItem, "redoAction"));
		mnu.addSeparator();
		mnuItem = new JMenuItem("Copy", KeyEvent.VK_C);
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
		mnuItem.addActionListener(_listener.add(this, mnuItem, "copyAction"));
		mnu.add(mnuItem);
		mnuItem = new JMenuItem("Cut", 't');
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, false));
		mnuItem.addActionListener(_listener.add(this, mnuItem, "cutAction"));
		mnu.add(mnuItem);
		mnuItem = new JMenuItem("Paste", KeyEvent.VK_P);
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false));
		mnuItem.addActionListener(_listener.add(this, mnuItem, "pasteAction"));
		mnu.add(mnuItem);
		mnu.addSeparator();
		mnuItem = new JMenuItem("Select All", KeyEvent.VK_A);
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK, false));
		mnuItem.addActionListener(_listener.add(this, mnuItem, "selectAllAction"));
		mnu.add(mnuItem);
	mnu = new JMenu("Search");
	mnu.setMnemonic('S');
	menuBar.add(mnu);
		mnuItem = new JMenuItem("Find", KeyEvent.VK_F);
		mnuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK, false));
		mnuItem.addActionListener(_listener.add(this, mnuItem, "displaySearchDialog"));
		mnu.add(mnuItem);
	this.setJMenuBar(menuBar);
}
protected void registerListeners()
{
	SymWindow aSymWindow = new SymWindow();
	this.addWindowListener(aSymWindow);
	// The close button goes through cancelEdit, which closes the dialog itself unless the user
	// keeps it open.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	// Every change to the current document feeds the undo history. A Document set later through
	// setTextDocument has no such listener.
	_txtArea.getDocument().addUndoableEditListener(this);
	_cmdOk.addActionListener(this);
	_cmdCancel.addActionListener(this);
	// Enter and Escape are wired through RmaJDialog, and the OK and Cancel buttons are wired
	// through actionPerformed.
	registerEnterKey(true);
	registerEscapeKey(true);
	_txtArea.requestDefaultFocus();
}
protected void allowEditing(boolean allowEdit)
{
	_allowsEditing = allowEdit;
	_txtArea.setEditable(_allowsEditing);
}
/**
 * Sets the visibility of the dialog.
 * @param b True if this dialog is to be visible, false if this dialog should not be visible.
 */
public void setVisible(boolean b)
{
	// The dialog is placed again each time it is shown, not only when it is built.
	if (b)
		setLocation();
	super.setVisible(b);
}
/**
 * Invoked when an action occurs.
 */
public void actionPerformed(java.awt.event.ActionEvent e)
{
	Object object = e.getSource();
	if (object == _cmdCancel)
		cancelEdit();
	if (object == _cmdOk)
		confirmEdit();
}
void handleWindowClosing(WindowEvent evt)
{
	cancelEdit();
}
/**
 * Reads the hec.io.Identifier into the text area of this SerializerEditDlg.
 */
public void readIdentifier(Identifier id)
{
	// No Identifier or no file means the text is left unchanged. Read errors are printed, and the
	// text area keeps what was read up to the failure.
	if (id == null || id.getFile() == null)
		return;
	try
	{
		_txtArea.read(id.getFile().getBufferedReader(), null);
	}
	catch (Exception e)
	{    System.out.println("Error reading from Identifier.  " + e);
	}
}
public void setEditable(boolean editable)
{
	_txtArea.setEditable(editable);
}
/**
 * Displays a description label in the SerializerEditDlg.
 *
 * @param description The string to be used in the dialog description label.
 */
public void setDescriptionLabel(String description)
{
	// A null description keeps the current label text.
	if (description == null)
		return;
	_descriptionLbl.setText(description);
}
/**
 * Sets the text of the text area.
 */
public void setText(String text)
{
	_txtArea.setText(text);
	// Puts the caret at the start of the text. The undo history is cleared, so the new text cannot
	// be undone back to the old text.
	_txtArea.setCaretPosition(0);
	_txtArray = null;
	_edits.clear();
	updateMenu();
}
/**
 * Appends a string to the SerializerEditDlg.
 * @param text The text appended to the SerializerEditDlg.
 */
public void appendText(String text)
{
	_txtArea.append(text);
	// Appends may be recorded in the undo history, unlike setText, which clears it.
	_txtArray = null;
}
/**
 * Returns the text in the SerializerEditDlg.
 * @return The text in the SerializerEditDlg.
 */
public String getText()
{
	return _txtArea.getText();
}
/**
 * Gets the TextArea of this dialog.  The text
 * to this text component represents any text that will be saved to external memory.
 * Text that is in the description label only goes to the user, but does not get
 * saved to external memory.
 * @return The JTextArea with text intended for display in this dialog.
 */
public JTextArea getTextArea()
{
	return _txtArea;
}
void cancelEdit()
{
	// Asks about saving only when the text can be edited and was changed. Yes saves and closes
	// through confirmEdit, Cancel keeps the dialog open, and No closes it as canceled.
	if (isModified() && _allowsEditing)
	{
		int cmd = JOptionPane.showConfirmDialog(this,
			"Do you want to save the changes made?",
			"Save Changes",
			JOptionPane.YES_NO_CANCEL_OPTION);
			
		if (cmd == JOptionPane.YES_OPTION)
		{
			confirmEdit();
			return;
		}
		else if (cmd == JOptionPane.CANCEL_OPTION)
			return;
	}
	_canceled = true;
	dispose();
}
void confirmEdit()
{
	// Saves only when editing is allowed and the text was changed. The dialog always closes as not
	// canceled.
	if (isModified() && _allowsEditing)
	{
		saveAction();
	}
	_canceled = false;
	dispose();
}
/**
 * Returns the canceled state of this dialog.
 * @return True if this dialog has been canceled by the user, false otherwise.
 */
public boolean isCanceled()
{
	return _canceled;
}
/**
 * Sets the Document for use in the TextDialog
 * If this dialog is already visible some contents may not be painted until focus is lost and regained.
 * @param doc The document to use for the text.
 */
public void setTextDocument(Document doc)
{
	if (doc != null)
		_txtArea.setDocument(doc);
}
public void displaySearchDialog()
{
	if (_findDialog == null)
	{
		 // Built once and reused. Match case is fixed on and wrap-around is off.
		 _findDialog = new FindTextJDialog (this, true);
        _findDialog.setMatchCase(true);
        _findDialog.setMatchCaseEnabled(false);
        _findDialog.setWrapAroundEnabled(false);

		  ((JComponent)getContentPane()).registerKeyboardAction(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
							{
								search(_findDialog.isMatchCase(), _findDialog.getSearchDirection(),
									_findDialog.getSearchText());
							}
                }, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

    _findDialog.setVisible(true);

	// Closing the find dialog with Cancel leaves the caret and selection unchanged.
	if (_findDialog.isCanceled())
		return;

	search(_findDialog.isMatchCase(), _findDialog.getSearchDirection(),
		_findDialog.getSearchText());
}
public void search(boolean matchCase, int searchDirection, String searchText)
{
	// Searches only the text on one side of the caret. When nothing is found, or that side is
	// empty, the selection is left as it is.
	int caretPos = _txtArea.getCaretPosition();

	String txt = null;

	// direction 0 searches before the caret, 1 after it
	try
	{
		if (searchDirection == 0)
			txt = _txtArea.getText(0, caretPos-1);
		else if (searchDirection == 1)
		{
			int gapsz = _txtArea.getText().length() - caretPos;
			txt = _txtArea.getText(caretPos+1, gapsz - 1);
		}
	}
	catch (BadLocationException e)
	{
		System.out.println("badLocation " + e);
		return;
	}
	if (txt == null || txt.length() < 1)
		return;

	int index;

	if (searchDirection == 0)
		index = txt.lastIndexOf(searchText);
	else
		index = txt.indexOf(searchText);

	if (index <= -1)
		return;

	// An index found in the text after the caret is relative to caretPos + 1, so it is shifted
	// back to a document offset.
	if (searchDirection == 1)
		index += caretPos + 1;

	_txtArea.setCaretPosition(index);
	_txtArea.setSelectionStart(index);
	_txtArea.setSelectionEnd(index + searchText.length());
}
class SymWindow extends java.awt.event.WindowAdapter
{
	public void windowClosing(java.awt.event.WindowEvent event)
	{	Object object = event.getSource();
		if (object == SerializerEditDlg.this)
			handleWindowClosing(event);
	}
}
public void undoableEditHappened(UndoableEditEvent e)
{
	UndoableEdit edit = e.getEdit();

	// Edits that cannot be undone are dropped, so the history holds only edits that Undo can act
	// on.
	if (edit.canUndo())
		_edits.add(edit);

	updateMenu();
}
protected void updateMenu()
{
	// Only the newest edit decides the Undo and Redo states and their tool tips.
	UndoableEdit edit = getLastEdit();

	if (edit != null)
	{
		_undoMenuItem.setEnabled(edit.canUndo());
		_redoMenuItem.setEnabled(edit.canRedo());

		_undoMenuItem.setToolTipText(edit.getUndoPresentationName());
		_redoMenuItem.setToolTipText(edit.getRedoPresentationName());
	}
	else
	{
		_undoMenuItem.setEnabled(false);
		_redoMenuItem.setEnabled(false);

		_undoMenuItem.setToolTipText(null);
		_redoMenuItem.setToolTipText(null);
	}
}
protected UndoableEdit popLastEdit()
{
	// Returns null on an empty history and does not throw.
	if (_edits.size() == 0)
		return null;
	return (UndoableEdit)_edits.remove(_edits.size()-1);
}
protected UndoableEdit getLastEdit()
{
	if (_edits.size() == 0)
		return null;
	return (UndoableEdit)_edits.get(_edits.size()-1);
}
public void printAction()
{
	try
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		// The text is split into lines only after the user confirms the print dialog, so a
		// canceled dialog leaves the print state alone.
		job.setPrintable(this);
		if (!job.printDialog())
			return;

		_printDateStr = null;
		_printCache.clear();
		// StringTokenizer treats runs of newlines as one delimiter, so blank lines are not
		// printed.
		_printTokenizer = new StringTokenizer(_txtArea.getText(), "\n");
		job.print();
	}
	catch (PrinterException e)
	{
		e.printStackTrace();
		System.err.println("Printing error: " + e.toString());
	}
}
public int print(Graphics g, PageFormat pf, int pageIndex)
	throws PrinterException
{
	String title = getTitle();

	if (_printDateStr == null)
		_printDateStr = new Date().toString().substring(4);

	// Printing stops once the tokenizer is used up, except for a page whose lines were already
	// cached, which is drawn again.
	if (!_printTokenizer.hasMoreTokens() && !_printCache.containsKey(new Integer(pageIndex)))
		return NO_SUCH_PAGE;

	Graphics2D g2d = (Graphics2D)g;
	g2d.setColor(Color.black);
	g2d.setFont(new Font("Helvetica", Font.PLAIN, 10));
	int fontHeight = g2d.getFontMetrics().getHeight();
	int fontDescent = g2d.getFontMetrics().getDescent();

	int leading = fontHeight + fontDescent;
	double pgImageableHeight = pf.getImageableHeight() - (double)fontHeight;

	double imageableWidth = pf.getImageableWidth();

	 double scale = 1.0;
	 double textWidth = _txtArea.getWidth();

    if (textWidth >= imageableWidth)
            scale = imageableWidth / textWidth;

	int linesPerPage = (int)(pgImageableHeight / leading);
	linesPerPage -= 2;

	int pgImageableX = (int)pf.getImageableX();
	int pgImageableY = (int)pf.getImageableY();

	// fixed vertical distance between printed lines
	int lineSpacing = 12;

	int x = pgImageableX + 10;
	int y = pgImageableY + lineSpacing;

	// Print title
	g.drawString("File: " + title + ", Page: " + (pageIndex+1), x,y);

	// Leaves two blank lines between the title and the body. With lineSpacing 12, the body starts
	// 48 points below the top of the imageable area.
	y += 3 * lineSpacing;

	double range = pf.getImageableY() + pf.getImageableHeight();
	// PrinterJob may ask for the same page more than once. The first call takes lines from the
	// tokenizer and caches them, and later calls redraw the cached lines.
	List lines = (List)_printCache.get(new Integer(pageIndex));
	if (lines == null)
	{
		lines = new ArrayList();
		_printCache.put(new Integer(pageIndex), lines);

		// Stops before the next line would reach the bottom of the imageable area.
		while (y + lineSpacing < range)
		{
			if (!_printTokenizer.hasMoreTokens())
				break;
			String line = _printTokenizer.nextToken();
			lines.add(line);
			g.drawString(line, x, y);
			y += lineSpacing;
		}
	}
	else
	{
		for (int i = 0; i < lines.size(); i++)
		{
			g.drawString((String)lines.get(i), x, y);
			y += lineSpacing;
		}
	}

	return Printable.PAGE_EXISTS;
}
public void undoAction()
{
	UndoableEdit edit = popLastEdit();

	if (edit == null)
		return;
	edit.undo();

	// Puts the edit back if it can still be undone, so it stays the newest entry.
	if (edit.canUndo())
		_edits.add(edit);
	updateMenu();
}
public void cutAction()
{
	_txtArea.cut();
}
public void copyAction()
{
	_txtArea.copy();
}
public void pasteAction()
{
	_txtArea.paste();
}
public void selectAllAction()
{
	_txtArea.selectAll();
}
public void closeAction()
{
	// File > Close closes as the window's close button does.
	cancelEdit();
}
public void saveAction()
{
	if (_dbfFileViewer != null)
	{
		// Does nothing unless the dialog was built with a viewer. The whole text is written to
		// _record.
		_dbfFileViewer.saveRecord(_record, _txtArea.getText());
	}
}
}
