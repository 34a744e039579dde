/*
 * Builds a Swing form for editing reservoir draw properties and moves values between its controls
 * and the one RssSystemDPReservoirData object held in rd. The constructor only creates and places
 * controls. fillForm copies rd's fields into them and storeForm copies them back, and
 * setReservoirData and getReservoirData wrap those calls so callers can swap or read the object
 * without syncing by hand. Widths travel as text chosen from a fixed 0 to 15 list and are parsed
 * back to ints. addNotify shifts the children by the panel's insets, once.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;
import rma.util.RMAIO;

public class RssSystemDPReservoir extends JPanel
{
  JButton                    nameFont;
  RmaJColorComboBox          fillColorCB;
  RmaJColorComboBox          conFillColorCB;
  RmaJColorComboBox          conOutlineColorCB;
  RmaJColorComboBox          drawColorCB;
  RmaJColorComboBox          outlineColorCB;
  RmaJCheckBox               drawRNameCHK;
  RmaJCheckBox               drawRPolygonCHK;
  RmaJComboBox               damWidth;
  RmaJComboBox               connectionWidthCB;
  RmaJComboBox               reachWidthCB;
  /**
   * Makes addNotify resize the panel and shift the children only the first time it runs. Without
   * it, each later addNotify would grow the panel again and push every child further right and
   * down.
   */
  boolean fComponentsAdjusted=false;  // used to determine if components have been adjusted for insets
  /**
   * Set from the no-argument static accessor at construction, but the controls do not show its
   * values until fillForm or setReservoirData runs. storeForm writes straight into this object's
   * fields, so any other holder of the same reference sees edits once they are stored.
   */
  RssSystemDPReservoirData   rd = RssSystemDPReservoirData.getReservoirData();


  public RssSystemDPReservoir()
  {
    // Width choices offered by all three width combo boxes.
    String crap[]={"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15"};
    
    // Screen order of the rows follows each control's gridy, not the order of the add calls.
    // GridBagLayout gives row numbers that hold no component zero height.
    setLayout(new GridBagLayout());
    setSize(402,378);
    setForeground(Color.black);
    
    JLabel label;
    GridBagConstraints gbc;

    label = new JLabel("Fill Color");
    label.setDisplayedMnemonic('F');
    gbc = new GridBagConstraints( );
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(label,gbc);
    fillColorCB = new RmaJColorComboBox();
    fillColorCB.setAllowsCustomColor(true)
    ;
    label.setLabelFor(fillColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    // ipadx adds 50 pixels to the combo box's minimum width. Each color combo box gets the same
    // padding so the second column lines up.
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(fillColorCB,gbc);
    
    label = new JLabel("Outline Color");
    label.setDisplayedMnemonic('O');
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(label,gbc);
    outlineColorCB = new RmaJColorComboBox();
    outlineColorCB.setAllowsCustomColor(true);
    label.setLabelFor(outlineColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(outlineColorCB,gbc);
  
    label = new JLabel("Connection Fill Color");
    label.setDisplayedMnemonic('C');
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);

    conFillColorCB = new RmaJColorComboBox();
    conFillColorCB.setAllowsCustomColor(true)
    ;
    label.setLabelFor(conFillColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);

    label = new JLabel("Connection Outline Color");
    label.setDisplayedMnemonic('n');
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);

    conOutlineColorCB = new RmaJColorComboBox();
    conOutlineColorCB.setAllowsCustomColor(true);
    label.setLabelFor(conOutlineColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
  
    label = new JLabel("Connection Width");
    label.setDisplayedMnemonic('W');
    label.setHorizontalAlignment(JLabel.RIGHT);
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);

    connectionWidthCB = new RmaJComboBox(crap);
    label.setLabelFor(connectionWidthCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 7;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    gbc.ipadx = 50;
    
    label = new JLabel("Dam Color");
    label.setDisplayedMnemonic('D');
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 8;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(label,gbc);
    drawColorCB = new RmaJColorComboBox();
    drawColorCB.setAllowsCustomColor(true)
    ;
    label.setLabelFor(drawColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 8;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(drawColorCB,gbc);
    
    label = new JLabel("Minimum Dam Width");
    label.setDisplayedMnemonic('i');
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 9;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(label,gbc);

    // Shares the 0 to 15 choices with the other width boxes and edits rd.minDrawWidth.
    damWidth = new RmaJComboBox(crap);
    label.setLabelFor(damWidth);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 9;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    gbc.ipadx = 50;
    add(damWidth,gbc);
    
    label = new JLabel("Reach Width");
    label.setDisplayedMnemonic('R');
    gbc = new GridBagConstraints( );
    gbc.gridx = 0;
    gbc.gridy = 10;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(label,gbc);

    reachWidthCB = new RmaJComboBox(crap);
    label.setLabelFor(reachWidthCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 10;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    gbc.ipadx = 50;
    add(reachWidthCB,gbc);
    
    drawRPolygonCHK = new RmaJCheckBox("Draw Reservoir Polygon");
    drawRPolygonCHK.setMnemonic('g');
    drawRPolygonCHK.setHorizontalTextPosition(RmaJCheckBox.RIGHT);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 11;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 0, 5, 0, 5);
    add(drawRPolygonCHK,gbc);
    
    drawRNameCHK = new RmaJCheckBox("Draw Reservoir Name");
    drawRNameCHK.setMnemonic('m');
    drawRNameCHK.setHorizontalTextPosition(RmaJCheckBox.RIGHT);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 12;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 0, 5, 0, 5);
    add(drawRNameCHK,gbc);
    
    nameFont = new RmaJFontButton("Name Font...");
    nameFont.setMnemonic('t');
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 13;
    // This last control takes all spare width and height. The rows above therefore keep their
    // preferred sizes and stay packed toward the top-left when the panel is larger than needed.
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    add(nameFont,gbc);
  }
  
  /**
   * set the RssSystemDPReservoirData to draw forms for.
   *
   * @param a_reservoirData drawProperties for reservoirs.
   */
  public void setReservoirData(RssSystemDPReservoirData a_reservoirData)
  {
    // Only the reference is swapped; nothing is stored into the previous object first. Edits not
    // yet passed through storeForm are overwritten on screen by the new object's values, so call
    // storeForm beforehand to keep them.
    rd = a_reservoirData;
    fillForm();
  }
  
  /**
   * get the active drawProperties
   *
   * @return the current data window -- this method
   * calls storeForm so you don't have to.
   */
  public RssSystemDPReservoirData getReservoirData()
  {
    // Storing first makes the returned object match whatever the controls currently show. The
    // result is the very object rd points to, not a copy, so later storeForm calls keep changing
    // it.
    storeForm();
    return rd;
  }
  
  /**
   * fill in the form with rd
   *
   */
  public void fillForm()
  {
    fillColorCB.setSelectedColor(rd.fillColor);
    outlineColorCB.setSelectedColor(rd.outlineColor);
    conFillColorCB.setSelectedColor(rd.conFillColor);
    conOutlineColorCB.setSelectedColor(rd.conOutlineColor);
    drawColorCB.setSelectedColor(rd.drawColor);
    // Widths are matched as text against the list entries, so minDrawWidth 3 selects "3". A width
    // outside 0 to 15 has no matching entry to select.
    damWidth.setSelectedItem(String.valueOf(rd.minDrawWidth));
    connectionWidthCB.setSelectedItem(String.valueOf(rd.conWidth));
    drawRNameCHK.setSelected(rd.drawName);
    drawRPolygonCHK.setSelected(rd.drawRPolygon);
    // The chosen font is kept as the button's own font, which is why storeForm reads it back with
    // getFont rather than from a separate field.
    nameFont.setFont(rd.nameFont);
    reachWidthCB.setSelectedItem(String.valueOf(rd.reachWidth));
    repaint();
  }
  
  /**
   * store the form into rd
   *
   */
  public void storeForm()
  {
    // Each width mirrors fillForm in reverse: the selected entry is turned into text and parsed,
    // so choosing "12" stores 12. The same conversion is used for conWidth and reachWidth below.
    rd.minDrawWidth = RMAIO.parseInt(String.valueOf(damWidth.getSelectedItem()));
    rd.conWidth = RMAIO.parseInt(String.valueOf(connectionWidthCB.getSelectedItem()));
    rd.nameFont = nameFont.getFont();
    rd.fillColor = fillColorCB.getSelectedColor();
    rd.outlineColor = outlineColorCB.getSelectedColor();
    rd.conFillColor = conFillColorCB.getSelectedColor();
    rd.conOutlineColor = conOutlineColorCB.getSelectedColor();
    rd.drawColor = drawColorCB.getSelectedColor();
    rd.reachWidth = RMAIO.parseInt(String.valueOf(reachWidthCB.getSelectedItem()));
    // The checkbox states map one-to-one onto the two draw flags.
    rd.drawName = drawRNameCHK.isSelected();
    rd.drawRPolygon = drawRPolygonCHK.isSelected();
  }
  
  public void clearForm()
  {
  }
  
  public void setVisible(boolean b)
    {
        if(b)
        {
            // Every time the panel is shown, it is first moved to (50, 50) in its parent's
            // coordinates. Hiding it leaves its location untouched.
            setLocation(50, 50);
        }
        super.setVisible(b);
    }
  
  public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        // When the flag is already set, the pass has run before and returning here avoids doubling
        // the offset. Worked example: with insets of 4 on every side and d of 402 by 378, the
        // panel becomes 410 by 386.
        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
        // Each child moves right by the left inset and down by the top inset, so in the example
        // above a child at (10, 20) moves to (14, 24). This keeps the children clear of the border
        // area.
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        // Set only after the resize and every shift are done, so a later addNotify returns early
        // at the guard above.
        fComponentsAdjusted = true;
  }
}
