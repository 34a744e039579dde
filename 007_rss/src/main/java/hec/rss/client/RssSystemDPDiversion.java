/*
 * Lays out a Swing form for one diversion draw-property object and copies values between the
 * form's controls and that object. The controls are color combo boxes, a width combo box, a name
 * check box and a font button, placed in a GridBagLayout grid. setDiversionData and fillForm push
 * the object's public fields into the controls. getDiversionData and storeForm write the controls
 * back into the same object. The field rd is the state shared by both directions, so whichever
 * object was last passed to setDiversionData is the one that storeForm changes.
 */
package hec.rss.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;
import rma.util.RMAIO;

public class RssSystemDPDiversion extends JPanel
{
   /**
    * Starts as the last entry of the shared diversion list, which is the default-scale object, so
    * rd is never null before setDiversionData is called; the constructor does not call fillForm,
    * so the controls stay unset until setDiversionData or fillForm runs.
    */
   RssSystemDPDiversionData rd = RssSystemDPDiversionData.getDiversionData();

    /**
     * The chosen name font is carried as this button's own font: fillForm sets it and storeForm
     * reads it back with getFont.
     */
    JButton nameFont;
    RmaJColorComboBox fillColorCB;
    RmaJColorComboBox ConFillColorCB;
    RmaJColorComboBox disConColorCB;
    RmaJColorComboBox drawColorCB;
    RmaJColorComboBox outlineColorCB;
    RmaJCheckBox drawRNameCHK;
    RmaJCheckBox drawRPolygonCHK;
    RmaJComboBox  divWidth;
    JLabel jLabel9;

    /**
     * Set after the first addNotify so that the inset shift of child components happens only once,
     * even if the panel is added to a container again.
     */
    boolean fComponentsAdjusted=false;

    public RssSystemDPDiversion()
    {
        setLayout(new GridBagLayout());
        // This size is what addNotify reads before it grows the panel by its insets.
        setSize(402, 378);

// Rows used are 1, 2, 3, 5, 7, 12 and 13; GridBagLayout gives the unused row numbers no height, so
// the gaps only fix the order. Labels sit in column 0 and controls in column 1.
JLabel fillColorLabel =new JLabel("Fill Color");
fillColorLabel.setDisplayedMnemonic('F');
GridBagConstraints constraints2_9_fillColorLabel = new GridBagConstraints();
constraints2_9_fillColorLabel.gridy = 1;
constraints2_9_fillColorLabel.anchor = GridBagConstraints.EAST;
constraints2_9_fillColorLabel.fill = GridBagConstraints.NONE;
constraints2_9_fillColorLabel.insets = RmaInsets.insets(5,5,0,5);
this.add(fillColorLabel, constraints2_9_fillColorLabel);

fillColorCB =new RmaJColorComboBox();
fillColorCB.setAllowsCustomColor(true);
fillColorLabel.setLabelFor(fillColorCB);
GridBagConstraints constraints2_9_fillColorCB = new GridBagConstraints();
constraints2_9_fillColorCB.gridx = 1;
constraints2_9_fillColorCB.gridy = 1;
// ipadx widens each color combo by 50 pixels beyond its preferred width, and the same padding is
// used on every combo so the column lines up.
constraints2_9_fillColorCB.ipadx = 50;
constraints2_9_fillColorCB.anchor = GridBagConstraints.NORTHWEST;
constraints2_9_fillColorCB.fill = GridBagConstraints.NONE;
constraints2_9_fillColorCB.insets = RmaInsets.insets(5,5,0,5);
this.add(fillColorCB, constraints2_9_fillColorCB);

JLabel outlineColorLabel =new JLabel("Outline Color");
outlineColorLabel.setDisplayedMnemonic('O');
GridBagConstraints constraints3_9_outlineColorLabel = new GridBagConstraints();
constraints3_9_outlineColorLabel.gridx = 0;
constraints3_9_outlineColorLabel.gridy = 2;
constraints3_9_outlineColorLabel.anchor = GridBagConstraints.EAST;
constraints3_9_outlineColorLabel.fill = GridBagConstraints.NONE;
constraints3_9_outlineColorLabel.insets = RmaInsets.insets(5,5,0,5);
this.add(outlineColorLabel, constraints3_9_outlineColorLabel);

outlineColorCB =new RmaJColorComboBox();
outlineColorCB.setAllowsCustomColor(true);
outlineColorLabel.setLabelFor(outlineColorCB);
GridBagConstraints constraints2_9_outlineColorCB = new GridBagConstraints();
constraints2_9_outlineColorCB.gridx = 1;
constraints2_9_outlineColorCB.gridy = 2;
constraints2_9_outlineColorCB.ipadx = 50;
constraints2_9_outlineColorCB.anchor = GridBagConstraints.NORTHWEST;
constraints2_9_outlineColorCB.fill = GridBagConstraints.NONE;
constraints2_9_outlineColorCB.insets = RmaInsets.insets(5,5,0,5);
this.add(outlineColorCB, constraints2_9_outlineColorCB);

JLabel ConFillColorLabel =new JLabel("Connected Fill Color");
ConFillColorLabel.setDisplayedMnemonic('C');
GridBagConstraints constraints3_9_ConFillColorLabel = new GridBagConstraints();
constraints3_9_ConFillColorLabel.gridx = 0;
constraints3_9_ConFillColorLabel.gridy = 3;
constraints3_9_ConFillColorLabel.anchor = GridBagConstraints.EAST;
constraints3_9_ConFillColorLabel.fill = GridBagConstraints.NONE;
constraints3_9_ConFillColorLabel.insets = RmaInsets.insets(5,5,0,5);
this.add(ConFillColorLabel, constraints3_9_ConFillColorLabel);

ConFillColorCB =new RmaJColorComboBox();
ConFillColorCB.setAllowsCustomColor(true);
ConFillColorLabel.setLabelFor(ConFillColorCB);
GridBagConstraints constraints2_9_ConFillColorCB = new GridBagConstraints();
constraints2_9_ConFillColorCB.gridx = 1;
constraints2_9_ConFillColorCB.gridy = 3;
constraints2_9_ConFillColorCB.ipadx = 50;
constraints2_9_ConFillColorCB.anchor = GridBagConstraints.NORTHWEST;
constraints2_9_ConFillColorCB.fill = GridBagConstraints.NONE;
// The bottom inset of 5 on this row and on the disconnected-color row adds space below them; the
// other rows use a bottom inset of 0.
constraints2_9_ConFillColorCB.insets = RmaInsets.insets(5,5,5,5);
this.add(ConFillColorCB, constraints2_9_ConFillColorCB);

JLabel disConColorLabel =new JLabel("DisConnected Color");
disConColorLabel.setDisplayedMnemonic('i');
GridBagConstraints constraints3_9_disConColorLabel = new GridBagConstraints();
constraints3_9_disConColorLabel.gridx = 0;
constraints3_9_disConColorLabel.gridy = 5;
constraints3_9_disConColorLabel.anchor = GridBagConstraints.EAST;
constraints3_9_disConColorLabel.fill = GridBagConstraints.NONE;
constraints3_9_disConColorLabel.insets = RmaInsets.insets(5,5,0,5);
this.add(disConColorLabel, constraints3_9_disConColorLabel);

disConColorCB =new RmaJColorComboBox();
disConColorCB.setAllowsCustomColor(true);
disConColorLabel.setLabelFor(disConColorCB);
GridBagConstraints constraints2_9_disConColorCB = new GridBagConstraints();
constraints2_9_disConColorCB.gridx = 1;
constraints2_9_disConColorCB.gridy = 5;
constraints2_9_disConColorCB.ipadx = 50;
constraints2_9_disConColorCB.anchor = GridBagConstraints.NORTHWEST;
constraints2_9_disConColorCB.fill = GridBagConstraints.NONE;
constraints2_9_disConColorCB.insets = RmaInsets.insets(5,5,5,5);
this.add(disConColorCB, constraints2_9_disConColorCB);

JLabel divWidthLabel =new JLabel("Diversion Width",SwingConstants.RIGHT);
divWidthLabel.setDisplayedMnemonic('W');
GridBagConstraints constraints5_9_jLabel9 = new GridBagConstraints();
constraints5_9_jLabel9.gridx = 0;
constraints5_9_jLabel9.gridy = 7;
constraints5_9_jLabel9.anchor = GridBagConstraints.NORTHEAST;
constraints5_9_jLabel9.fill = GridBagConstraints.HORIZONTAL;
constraints5_9_jLabel9.insets = RmaInsets.insets(5,5,0,5);
this.add(divWidthLabel, constraints5_9_jLabel9);

// Widths are offered as strings so that fillForm can select by String.valueOf(rd.diversionWidth)
// and storeForm can parse the selection back; the choices are 0 and then 3 through 15.
String[] values = new String[14];
values[0]="0";
values[1]="3";
values[2]="4";
values[3]="5";
values[4]="6";
values[5]="7";
values[6]="8";
values[7]="9";
values[8]="10";
values[9]="11";
values[10]="12";
values[11]="13";
values[12]="14";
values[13]="15";
divWidth =new RmaJComboBox(values);
divWidthLabel.setLabelFor(divWidth);
GridBagConstraints constraints8_9_divWidth = new GridBagConstraints();
constraints8_9_divWidth.gridx = 1;
constraints8_9_divWidth.gridy = 7;
constraints8_9_divWidth.fill = GridBagConstraints.NONE;
constraints8_9_divWidth.anchor = GridBagConstraints.NORTHWEST;
constraints8_9_divWidth.insets = RmaInsets.insets(5,5,0,5);
constraints8_9_divWidth.ipadx = 50;
this.add(divWidth, constraints8_9_divWidth);

// Placed in column 1 with no label of its own, under the combo boxes, with a top inset of 0.
drawRNameCHK =new RmaJCheckBox("Draw Diversion Name");
drawRNameCHK.setMnemonic('D');
drawRNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
GridBagConstraints constraints5_9_drawRNameCHK = new GridBagConstraints();
constraints5_9_drawRNameCHK.gridx = 1;
constraints5_9_drawRNameCHK.gridy = 12;

constraints5_9_drawRNameCHK.anchor = GridBagConstraints.NORTHWEST;
constraints5_9_drawRNameCHK.fill = GridBagConstraints.NONE;
constraints5_9_drawRNameCHK.insets = RmaInsets.insets(0,5,0,5);
this.add(drawRNameCHK, constraints5_9_drawRNameCHK);

nameFont = new RmaJFontButton("Name Font...");
nameFont.setMnemonic('t');
GridBagConstraints constraints5_9_nameFont = new GridBagConstraints();
constraints5_9_nameFont.gridx = 1;
constraints5_9_nameFont.gridy = 13;
// This is the last component, so giving it weight in both directions makes it absorb the panel's
// extra space; together with the NORTHWEST anchor this keeps the whole form packed at the top
// left.
constraints5_9_nameFont.weightx = 1.0;
constraints5_9_nameFont.weighty = 1.0;
constraints5_9_nameFont.anchor = GridBagConstraints.NORTHWEST;
constraints5_9_nameFont.fill = GridBagConstraints.HORIZONTAL;
constraints5_9_nameFont.insets = RmaInsets.insets(5,5,0,5);
this.add(nameFont, constraints5_9_nameFont);
    }

    /**
     * Keeps the caller's object, not a copy, and refreshes the controls from it, so a later
     * storeForm edits that same instance.
     */
    public void setDiversionData(RssSystemDPDiversionData data)
    {
        this.rd=data;
        fillForm();
    }

    /**
     * Stores first so that the returned object reflects the current state of the controls.
     */
    public RssSystemDPDiversionData getDiversionData()
    {
        storeForm();
        return this.rd;
    }

    public void fillForm()
    {
        fillColorCB.setSelectedColor(rd.fillColor);
        outlineColorCB.setSelectedColor(rd.outlineColor);
        ConFillColorCB.setSelectedColor(rd.conColor);
        disConColorCB.setSelectedColor(rd.disConColor);
        // Selected as a string because the combo box items are strings.
        divWidth.setSelectedItem(String.valueOf(rd.diversionWidth));
        drawRNameCHK.setSelected(rd.drawName);
        nameFont.setFont(rd.nameFont);

        repaint();
    }

    public void storeForm()
    {
        // The fallback width 6 is the same value that setDefaults and loadProps use as the default
        // width.
        rd.diversionWidth = RMAIO.parseInt( (String) divWidth.getSelectedItem(), 6);

        rd.nameFont = nameFont.getFont();
        rd.fillColor = fillColorCB.getSelectedColor();
        rd.outlineColor = outlineColorCB.getSelectedColor();
        rd.conColor = ConFillColorCB.getSelectedColor();
        rd.disConColor = disConColorCB.getSelectedColor();

        rd.drawName = drawRNameCHK.isSelected();
    }
    public void clearForm()
    {

    }

    /**
     * Moves the panel to 50,50 each time it is shown, before delegating to the superclass.
     */
    @Override
    public void setVisible(boolean bVisible)
   	{
   	if ( bVisible )
   		{
   		setLocation(50, 50);
   		}

   	super.setVisible(bVisible);
   	}

   /**
    * Grows the panel by its insets once and shifts each child down and right by the left and top
    * insets, so that sizes and positions set before the peer existed stay inside the border.
    */
   @Override
   public void addNotify()
   	{
       	// Record the size of the window prior to calling parents addNotify.
       	Dimension d = getSize();

       	super.addNotify();

	   	// Skipping here keeps repeated addNotify calls from growing the panel and shifting
	   	// children again.
	   	if (fComponentsAdjusted)
       		{
           	return;
           	}

       	// Adjust components according to the insets
       	setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
       	// Each child's current location is translated by the left and top insets.
       	Component components[] = getComponents();
       	for (int i = 0; i < components.length; i++){

           	Point p = components[i].getLocation();
           	p.translate(getInsets().left, getInsets().top);
       		components[i].setLocation(p);
           }
       	fComponentsAdjusted = true;
   	}
}
