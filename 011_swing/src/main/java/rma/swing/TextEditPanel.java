package rma.swing;

import hec.io.Identifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Panel showing a label, a wrapping text area and a command button row stacked in one grid column,
 * rows 0 to 2. Cancel or Close only sets a flag that callers read through isCanceled.
 */
public class TextEditPanel extends JPanel {

	JPanel jPanel1;
	ButtonCmdPanel _cmdPanel;
	JLabel _descriptionLbl; 
	RmaJTextArea _txtArea;
	JScrollPane _textAreaScrollPane;
	private boolean _canceled = false;
	DocumentListener _documentListener;
	private boolean _scrollOnAppend = false;			

	public TextEditPanel() {
		super(new GridBagLayout() );
		createControls();
	}

	/**
	 * This will display the text from an Identifier instance in a JTextArea
	 * as a Cancel/Ok edit panel.
	 * @param id
	 */
	public TextEditPanel(Identifier id) {
		// Builds every control first, so readIdentifier finds the text area in place.
		this();
		readIdentifier(id);
	}

	protected void createControls() {
		_descriptionLbl = new JLabel( "" );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx			= 0;
		c.gridy			= 0;
		c.anchor		= GridBagConstraints.NORTHWEST;
		c.fill			= GridBagConstraints.NONE;
		c.insets		= RmaInsets.insets( 5, 5, 0, 0 );
		// Widens the label by 300 pixels past its text, which starts out empty.
		c.ipadx			= 300;
		add( _descriptionLbl, c );

		_txtArea = new RmaJTextArea( 30, 80 );
		_txtArea.setWrapStyleWord( true );
		_txtArea.setLineWrap( true );
        _txtArea.setDragEnabled( true );
		_textAreaScrollPane = new JScrollPane( _txtArea );

		c				= new GridBagConstraints();
		c.gridx			= 0;
		c.gridy			= 1;
		c.weightx		= 1.0;
		// Only the text area takes extra space when the panel grows.
		c.weighty		= 1.0;
		c.anchor		= GridBagConstraints.NORTHWEST;
		c.fill			= GridBagConstraints.BOTH;
		c.insets		= RmaInsets.insets( 5, 5, 5, 5 );
		add( _textAreaScrollPane, c );

		// The button set is passed as or-ed flags; setEditable(false) swaps this row for a row
		// built from 256.
		addCmdPanel( 0x04 | 0x08 );

		_txtArea.requestDefaultFocus();
	}
	protected void addCmdPanel( int buttons ) {
		// Takes off any earlier button row so row 2 never holds two of them.
		if ( _cmdPanel != null ) {
			remove( _cmdPanel );
			_cmdPanel = null;
		}
		_cmdPanel = new ButtonCmdPanel( buttons );
		

		GridBagConstraints c = new GridBagConstraints();
		c.gridx			= 0;
		c.gridy			= 2;
		c.weightx		= 1.0;
		c.anchor		= GridBagConstraints.NORTHWEST;
		c.fill			= GridBagConstraints.HORIZONTAL;
		c.insets		= RmaInsets.insets( 5, 5, 0, 5 );
		add( _cmdPanel, c );
		_cmdPanel.addCmdPanelListener(
			new CmdPanelListener() {

				public void cmdPanelCmdPerformed(String cmd) {
					if ( cmd.equals(ButtonCmdPanel.CMD_CANCEL) ) {
						cancel();
					} else if ( cmd.equals(ButtonCmdPanel.CMD_CLOSE) ) {
						cancel();
					}
				}
			}
		);
	}
	/**
	 * A null id or an id without a file leaves the text unchanged. A read failure is only printed
	 * and leaves the text area as the read left it.
	 */
	public void readIdentifier( final Identifier id ) {
		if ( id == null || id.getFile() == null )
			return;

		try {
			_txtArea.read( id.getFile().getBufferedReader(), null );
		}
		catch ( Exception ex_ ) {
			System.out.println("Error reading from Identifier.  " + ex_);
		}
	}
	public void setEditable( boolean tf ) {
		_txtArea.setEditable( tf );
		// Making the text editable again keeps the current button row.
		if ( !tf ) {
			addCmdPanel( 256 );
		}
	}
	public void setDescriptionLabel( String desc ) {
		// Null keeps the current label text; an empty string clears it.
		if ( desc == null )
			return;
		_descriptionLbl.setText( desc );
	}

	/**
	 * This sets the text of the text area and
	 * places the position at position("0") of the text.
	 * @param txt
	 */
	public void setText( String txt ) {
		_txtArea.setText( txt );
		_txtArea.setCaretPosition( 0 );
	}
	public void setToolTipTextDisabled( boolean tf ) {
		_txtArea.setToolTipTextDisabled( tf );
	}
	public boolean getToolTipTextDisabled() {
		return _txtArea.getToolTipTextDisabled();
	}
	/**
	 * This is am attribute that determines whether the text area
	 * will scroll automatically if text is appended.
	 * @return
	 */
	public boolean getScrollOnAppend() {
		return _scrollOnAppend;	
	}
	/**
	 * This is am attribute that determines whether the text area
	 * will scroll automatically if text is appended.
	 * @param sap boolean 
	 */
	public void setScrollOnAppend( boolean sap ) {
		// append listener
		if ( sap == true && _documentListener == null )	{
			_documentListener = new DocumentListener() {
				public void insertUpdate( DocumentEvent event ) {
					scheduleOnEventThread();
				}
				public void removeUpdate( DocumentEvent event ) {
				}
				public void changedUpdate( DocumentEvent event ) {
				}
			};
			_txtArea.getDocument().addDocumentListener( _documentListener );
		}
		else if (sap == false ) {
			// Calling with false when no listener was added passes null to removeDocumentListener.
			_txtArea.getDocument().removeDocumentListener( _documentListener );
			_documentListener = null;
		}
		_scrollOnAppend = sap;
	}
	// moves the caret to the end of the text on the event thread
	private void scheduleOnEventThread() {
		// Deferred so the caret moves only after the insert that fired the event has finished.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				_txtArea.setCaretPosition( _txtArea.getDocument().getLength() );
			}
		} );
	}
	/**
	 * This appends a String to the end of the text area.
	 * @param txt
	 */
	public void appendText( String txt ) {
		_txtArea.append( txt );
	}
	public String getText() {
		return _txtArea.getText();
	}
	public JTextArea getTextArea() {
		return this._txtArea;
	}
	void cancel() {
		_canceled = true;
	}
	void uncancel() {
		_canceled = false;
	}
	/**
	 * This tells outside objects whether the EditPanel was canceled or not.
	 * @return
	 */
	public boolean isCanceled() {
		return _canceled;
	}
    /**
     * This sets the document of the text area to the input document.
     * @param doc Document
     */
    public void setTextDocument(Document doc) {
        if ( doc != null ) {
            _txtArea.setDocument(doc);
        }
    }
}
