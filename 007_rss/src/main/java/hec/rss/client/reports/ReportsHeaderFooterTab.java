package hec.rss.client.reports;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.FontChooser;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;

/**
 * Class that handles the editing of the header and footer tab for a UserReport
 * object.
 */
public class ReportsHeaderFooterTab extends CutCopyPastePanel
{

    /**
     * Text area for the title text
     */
    private RmaJTextArea _titleTxt;

    /**
     * Text Area for the header text
     */
    private RmaJTextArea _headerTxt;

    /**
     * Text area for the footer text
     */
    private RmaJTextArea _footerTxt;

    /**
     * The selected UserReport
     */
    private UserReport _selectedReport;

    /**
     * Default constructor
     */
    public ReportsHeaderFooterTab()
    {
        // The parent constructor runs first, so the text areas exist only after buildControls
        // returns and no field may be used before then.
        super();
        buildControls();
    }

    /**
     * Method used to build the user interface.
     */
    protected void buildControls() {
        // One GridBagConstraints object is reused for every cell, so each add must reset every
        // field it changes or the previous cell's fill and weights carry over.
        setLayout(new GridBagLayout());
        GridBagConstraints gc;

        //Build the labels and text areas for the title, header and footer sections.
        JLabel titleLabel = new JLabel("Title:");
        titleLabel.setDisplayedMnemonic('T');
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.insets = RmaInsets.insets(5,5,0,5);
        add(titleLabel,gc);

        // The text areas take all extra space through weight 1.0 while the labels keep weight 0,
        // so resizing grows only the text.
        _titleTxt = new RmaJTextArea(4,40);
        _titleTxt.setDragEnabled(true);
        // Only the title and footer labels are bound to their areas; the header label's mnemonic
        // has no target component.
        titleLabel.setLabelFor(_titleTxt);
        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        add(new JScrollPane(_titleTxt),gc);

        JLabel headerLabel = new JLabel("Header Text:");
        headerLabel.setDisplayedMnemonic('H');
        gc.fill = GridBagConstraints.NONE;
        gc.gridy = 1;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        add(headerLabel,gc);

        _headerTxt = new RmaJTextArea(4,40);
        _headerTxt.setDragEnabled(true);
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 1;
        add(new JScrollPane(_headerTxt),gc);

        JLabel footerLabel = new JLabel("Footer Text:");
        footerLabel.setDisplayedMnemonic('F');
        gc.fill = GridBagConstraints.NONE;
        gc.gridy = 2;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        add(footerLabel,gc);

        _footerTxt = new RmaJTextArea(4,40);
        footerLabel.setLabelFor(_footerTxt);
        _footerTxt.setDragEnabled(true);
        // gridy is already 2 from the footer label; it is set again here so this cell does not
        // depend on that earlier step.
        gc.gridy = 2;
        gc.gridx = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        add(new JScrollPane(_footerTxt),gc);

        // The listener reacts on click, and the right-button test is kept alongside isPopupTrigger
        // because some platforms report the trigger on press or release rather than on click.
        _titleTxt.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    // The point is in the text area's coordinates, which is what JPopupMenu.show
                    // expects when the invoker is that area.
                    displayPopup(_titleTxt,e.getPoint());
                }
            }
        });

        _headerTxt.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    displayPopup(_headerTxt,e.getPoint());
                }
            }
        });

        _footerTxt.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    displayPopup(_footerTxt,e.getPoint());
                }
            }
        });
    }

    /**
     * This method is used to display the popup menu for the text area that was
     * clicked on.
     * 
     * @param area the RmaJTextArea that the right click occurred on
     * @param point the position of the click
     */
    protected void displayPopup(final RmaJTextArea area, Point point)
    {
        //Create the popup menu and menu items for the dialog.
        JPopupMenu popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Set Font...");
        menuItem.addActionListener(new ActionListener()
        {
            /**
             * Listener method called when the Set Font option is selected.
             *
             * @param ae the ActionEvent that occured.
             */
            public void actionPerformed(ActionEvent ae)
            {
               // area is final so the anonymous listener can capture it.
               displayFontChooser(area);
            }
        });
        popup.add(menuItem);

        // The menu is shown relative to the area, not this panel, so the click point needs no
        // conversion.
        popup.show(area,point.x,point.y);
    }

    /**
     * Method used to display the font chooser for the text area.
     * 
     * @param area the area that we are going to get the font for.
     * 
     */
    protected void displayFontChooser(RmaJTextArea area)
    {
        Font newFont = null;

        //Find the window that contains this panel.
        Window parent = SwingUtilities.windowForComponent(this);
        // windowForComponent returns null when the panel is not in a window; null is not a Dialog,
        // so it reaches the Frame branch.
        FontChooser fontChooser = null;

        //Figure out if our parent is a Dialog or Frame and create the font chooser.
        if (parent instanceof Dialog)
        {
            // FontChooser is built with the matching owner type so the modal chooser stays
            // attached to the enclosing window.
            Dialog dialog = (Dialog)parent;
            fontChooser = new FontChooser(dialog, "Change Font", true, area.getFont());
        }
        else
        {
            // This cast only succeeds when the owner is a Frame; any other Window type throws
            // ClassCastException.
            Frame frame = (Frame)parent;
            fontChooser = new FontChooser(frame, "Change Font", true, area.getFont());
        }

        //Pull up the dialog
        newFont = fontChooser.getSelectedFont();
        // A null font means the user cancelled, so the area and the modified flag are left
        // untouched.
        if (newFont == null)
        {
            return;
        }

        //Set the new font on the area.
        area.setFont(newFont);

        //Mark that the panel needs to be saved
        setModified(true);
    }

    /**
     * Method used to clear the panel when we have a new UserReport selected.
     */
    protected void clearPanel()
    {
        // Old text is cleared first so that a null or empty report leaves blank fields, not the
        // previous report's values.
        _titleTxt.setText("");
        _headerTxt.setText("");
        _footerTxt.setText("");

        // Resetting the font to null lets isFontSet report false until a font is chosen or loaded,
        // and savePanel relies on that.
        _titleTxt.setFont(null);
        _headerTxt.setFont(null);
        _footerTxt.setFont(null);
    }

    /**
     * Method used to fill the panel with the new UserReport.
     * 
     * @param report the UserReport that was selected
     */
    public void fillPanel(UserReport report)
    {
        // The report is stored before the null checks, so savePanel writes into this report even
        // when it has no header/footer object yet.
        _selectedReport = report;
        clearPanel();

        if(_selectedReport == null)
        {
            return;
        }

        //From the report get the header footer object.
        UserReportHeaderFooter headerFooter = report.getHeaderFooter();
        // With no header/footer object the fields stay blank; savePanel creates the object on
        // demand.
        if(headerFooter == null)
        {
            return;
        }

        _titleTxt.setText(headerFooter.getTitleText());
        _headerTxt.setText(headerFooter.getHeaderText());
        _footerTxt.setText(headerFooter.getFooterText());

        _titleTxt.setFont(headerFooter.getTitleTextFont());
        _headerTxt.setFont(headerFooter.getHeaderTextFont());
        _footerTxt.setFont(headerFooter.getFooterTextFont());
    }

    /**
     * Method used to save the information in the panel to the current UserReport.
     * @return true if the panel was saved sucessfully.
     */
    @Override
    public boolean savePanel()
    {

        //If there is no UserReport don't do anything.
        if(_selectedReport == null)
        {
            // Returns true because, with no report selected, there is nothing to save and nothing
            // that could fail.
            return true;
        }

        UserReportHeaderFooter headerFooter = _selectedReport.getHeaderFooter();
        if(headerFooter == null)
        {
            // Created lazily so a report that was loaded without a header/footer gets one the
            // first time it is saved.
            headerFooter = new UserReportHeaderFooter();
            _selectedReport.setHeaderFooter(headerFooter);
        }

        // Text is always written back, even when empty, so clearing a field removes the stored
        // value.
        headerFooter.setTitleText(_titleTxt.getText());
        headerFooter.setHeaderText(_headerTxt.getText());
        headerFooter.setFooterText(_footerTxt.getText());

        // Fonts are written only when set, so a report without a chosen font keeps its stored
        // value instead of taking the look-and-feel default.
        if(_titleTxt.isFontSet())
        {
            headerFooter.setTitleTextFont(_titleTxt.getFont());
        }

        if(_headerTxt.isFontSet())
        {
            headerFooter.setHeaderTextFont(_headerTxt.getFont());
        }

        if(_footerTxt.isFontSet())
        {
            headerFooter.setFooterTextFont(_footerTxt.getFont());
        }

        return true;
    }

}
