/*
 * Edits a user report's page header and footer: left, center and right text for each, plus a flag
 * that omits each from the first page. fillPanel copies a report's values into the fields and
 * remembers the report. savePanel writes the fields back into that same report, so fillPanel must
 * run first for a save to have a target. Three toolbar buttons insert placeholder tokens, held in
 * their component names, at the caret of whichever text field last had focus, which a shared focus
 * listener tracks.
 */
package hec.rss.client.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTextField;

public class ReportPageHeaderFooterTab extends CutCopyPastePanel
{
	private RmaJTextField _headerLeftTxt;
	private RmaJTextField _headerRightTxt;
	private RmaJTextField _headerCenterTxt;
	private RmaJTextField _footerLeftTxt;
	private RmaJTextField _footerRightTxt;
	private RmaJTextField _footerCenterTxt;
	private RmaJCheckBox _omitHeaderCheck;
	private RmaJCheckBox _omitFooterCheck;
	/**
	 * Report last passed to fillPanel and the target of savePanel; while it is null, saving writes
	 * nothing.
	 */
	private UserReport _selectedReport;
	/**
	 * Last header or footer field to gain focus. It keeps this value after focus moves to a
	 * button, which is what lets the buttons insert into it. It stays null until some field has
	 * had focus.
	 */
	protected RmaJTextField _currentTxtFld;
	
	public ReportPageHeaderFooterTab()
	{
		buildControls();
	}
	
	protected void buildControls()
	{
		setLayout(new GridBagLayout());
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		// One constraints object is reused for every component in the tab, so settings not reset
		// later, such as the insets and WEST anchor, carry into the header and footer panels.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(buttonPanel,gbc);
		
		JButton pageBtn = new JButton(RmaImage.getImageIcon("Images/printer/pageNum.gif"));
		// The button name is the token that buttonClickedAction inserts, so changing it changes
		// the text written into the field.
		pageBtn.setName("%p");
		pageBtn.setToolTipText("Add the page number");
		pageBtn.setMargin(RmaInsets.INSETS0000);
		
		gbc.gridx = 0;
		gbc.weightx = 0.0D;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(pageBtn,gbc);
		
		JButton pages = new JButton(RmaImage.getImageIcon("Images/printer/totalPages.gif"));
		pages.setName("%n");
		pages.setToolTipText("Add the total pages");
		pages.setMargin(RmaInsets.INSETS0000);
		
		gbc.gridx = 1;
		gbc.weightx = 0.0D;
		buttonPanel.add(pages,gbc);
		
		JButton todayBtn = new JButton(RmaImage.getImageIcon("Images/printer/date.gif"));
		todayBtn.setName("%d");
		todayBtn.setToolTipText("Add the current date");
		todayBtn.setMargin(RmaInsets.INSETS0000);
		gbc.weightx = 0.0D;
		gbc.gridx = 2;
		buttonPanel.add(todayBtn,gbc);
		
		JPanel headerPanel = new JPanel(new GridBagLayout());
		headerPanel.setBorder(BorderFactory.createTitledBorder("Page Header"));
		// Header and footer both take weighty 1.0 while the button row takes 0, so extra height is
		// split between the two panels.
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		add(headerPanel,gbc);
		JLabel labelHeaderLeft = new JLabel("Left Text");
		labelHeaderLeft.setDisplayedMnemonic('L');
		gbc.fill = GridBagConstraints.NONE;
		// Rows restart at 0 because these constraints now place components inside headerPanel
		// rather than this tab.
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(labelHeaderLeft,gbc);

		
		_headerLeftTxt = new RmaJTextField();
		labelHeaderLeft.setLabelFor(_headerLeftTxt);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(_headerLeftTxt,gbc);
		
		JLabel labelHeaderCenter = new JLabel("Center Text");
		labelHeaderCenter.setDisplayedMnemonic('C');
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(labelHeaderCenter,gbc);

		_headerCenterTxt = new RmaJTextField();
		labelHeaderCenter.setLabelFor(_headerCenterTxt);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(_headerCenterTxt,gbc);
		
		JLabel labelHeaderRight = new JLabel("Right Text");
		labelHeaderRight.setDisplayedMnemonic('R');
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(labelHeaderRight,gbc);

		_headerRightTxt = new RmaJTextField();
		labelHeaderRight.setLabelFor(_headerRightTxt);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(_headerRightTxt,gbc);
		
		_omitHeaderCheck = new RmaJCheckBox("omit from first page");
		_omitHeaderCheck.setMnemonic('o');
		gbc.gridy = 3;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		headerPanel.add(_omitHeaderCheck,gbc);
		
		
		
		JPanel footerPanel = new JPanel(new GridBagLayout());
		footerPanel.setBorder(BorderFactory.createTitledBorder("Page Footer"));
		// Constraints are set again in full here because the header's check box left fill at NONE
		// and the weights at 0.
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(footerPanel,gbc);
		
		JLabel labelFooterLeft = new JLabel("Left Text");
		gbc.gridy = 0;
		// The footer mnemonics f, e, T and m differ from the header's L, C, R and o, so each key
		// reaches one control in the tab.
		labelFooterLeft.setDisplayedMnemonic('f');
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(labelFooterLeft,gbc);

		_footerLeftTxt = new RmaJTextField();
		labelFooterLeft.setLabelFor(_footerLeftTxt);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(_footerLeftTxt,gbc);
		
		JLabel labelFooterCenter = new JLabel("Center Text");
		labelFooterCenter.setDisplayedMnemonic('e');
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(labelFooterCenter,gbc);

		_footerCenterTxt = new RmaJTextField();
		labelFooterCenter.setLabelFor(_footerCenterTxt);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(_footerCenterTxt,gbc);
		
		JLabel labelFooterRight = new JLabel("Right Text");
		labelFooterRight.setDisplayedMnemonic('T');
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(labelFooterRight,gbc);

		_footerRightTxt = new RmaJTextField();
		labelFooterRight.setLabelFor(_footerRightTxt);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(_footerRightTxt,gbc);
		
		_omitFooterCheck = new RmaJCheckBox("omit from first page");
		_omitFooterCheck.setMnemonic('m');
		gbc.gridy = 3;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		footerPanel.add(_omitFooterCheck,gbc);
		
		// One shared listener records which of the six text fields is current. The check boxes
		// have no such listener, so focusing them leaves the last text field as the target.
		FocusAdapter listener = new FocusAdapter()
		{
			public void focusGained(FocusEvent evt)
			{
				_currentTxtFld = (RmaJTextField)evt.getSource();
			}
		};
		
		_headerCenterTxt.addFocusListener(listener);
		_headerLeftTxt.addFocusListener(listener);
		_headerRightTxt.addFocusListener(listener);

		_footerCenterTxt.addFocusListener(listener);
		_footerLeftTxt.addFocusListener(listener);
		_footerRightTxt.addFocusListener(listener);
		
		// Each button passes itself, and its name carries the token to insert.
		ActionListener btnListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				buttonClickedAction((JButton)evt.getSource());
			}
		};
		
		todayBtn.addActionListener(btnListener);
		pages.addActionListener(btnListener);
		pageBtn.addActionListener(btnListener);
	}
	
	protected void buttonClickedAction(JButton btn)
	{
		// Nothing happens if no text field has gained focus yet.
		if(_currentTxtFld==null || btn==null)
		{
			return;
		}
		
		// A negative caret is clamped to 0 so the token goes at the start of the field.
		int carPos = _currentTxtFld.getCaretPosition();
		if(carPos < 0)
		{
			carPos = 0;
		}
		try
		{
			// Inserting into the document puts the token at the caret without replacing any
			// selected text. For example, caret 5 in "Page " gives "Page %p".
			_currentTxtFld.getDocument().insertString(carPos,btn.getName(),null);
			// The tab is marked modified only after a successful insert.
			setModified(true);
		}
		catch(BadLocationException ble)
		{
			// A bad offset is only printed; the field stays unchanged and the modified flag is not
			// set.
			System.out.println("buttonClickedAction:BadLocationException occurred " + ble);
		}

	}

	
	/**
	 * Resets all eight controls. fillPanel calls it first so a null report, or one with no
	 * header/footer, shows an empty form rather than the previous report's values.
	 */
	public void clearForm()
	{
		_headerLeftTxt.setText("");
		_headerRightTxt.setText("");
		_headerCenterTxt.setText("");
		_omitHeaderCheck.setSelected(false);
		_footerLeftTxt.setText("");
		_footerRightTxt.setText("");
		_footerCenterTxt.setText("");
		_omitFooterCheck.setSelected(false);
		
	}
	public void fillPanel(UserReport report) 
	{
		clearForm();
		_selectedReport = report;
		// A null report is still stored, so a later savePanel returns true without writing
		// anything.
		if(_selectedReport==null)
		{
			return;
		}
		
		UserReportPageHeaderFooter pb = report.getPageHeaderFooter();
		// With no header/footer object the form stays blank; savePanel creates one when the form
		// is saved.
		if(pb==null)
		{
			return;
		}
		
		_headerLeftTxt.setText(pb.getHeaderLeftText());
		_headerRightTxt.setText(pb.getHeaderRightText());
		_headerCenterTxt.setText(pb.getHeaderCenterText());
		_omitHeaderCheck.setSelected(pb.isOmitHeaderFirstPage());
		_footerLeftTxt.setText(pb.getFooterLeftText());
		_footerRightTxt.setText(pb.getFooterRightText());
		_footerCenterTxt.setText(pb.getFooterCenterText());
		_omitFooterCheck.setSelected(pb.isOmitFooterFirstPage());
	}

	@Override
	public boolean savePanel() 
	{
		// Having no report to write to counts as a successful save.
		if(_selectedReport==null)
		{
			return true;
		}
		
		UserReportPageHeaderFooter pb = _selectedReport.getPageHeaderFooter();
		// A report without a header/footer object gets a new one attached before the fields are
		// copied in, so a save here leaves the report with one.
		if(pb==null)
		{
			pb = new UserReportPageHeaderFooter();
			_selectedReport.setPageHeaderFooter(pb);
		}
		
		pb.setHeaderLeftText(_headerLeftTxt.getText());
		pb.setHeaderRightText(_headerRightTxt.getText());
		pb.setHeaderCenterText(_headerCenterTxt.getText());
		pb.setOmitHeaderFirstPage(_omitHeaderCheck.isSelected());
		pb.setFooterLeftText(_footerLeftTxt.getText());
		pb.setFooterRightText(_footerRightTxt.getText());
		pb.setFooterCenterText(_footerCenterTxt.getText());
		pb.setOmitFooterFirstPage(_omitFooterCheck.isSelected());
		
		// The fields are not validated, so this save cannot fail.
		return true;
	}
	
}
