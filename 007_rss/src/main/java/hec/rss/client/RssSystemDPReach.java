/*
 * Swing form for editing how reaches are drawn: width, fill and outline colour, whether the name
 * and a flow-direction arrow are shown, and the name font. Every editor sits in grid column 1,
 * from the width combo on row 0 down to the arrow checkbox on row 5. The form starts bound to
 * RssSystemDPReachData.getReachData(). setReachData binds another object and fillForm pushes its
 * fields into the widgets, while getReachData runs storeForm to write the widgets back into that
 * bound object before returning it. addNotify pads the panel and its children for the border
 * insets, once.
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

public class RssSystemDPReach
  extends JPanel
{
  /**
   * Set after the first addNotify so the inset adjustment is not repeated on a later re-add.
   */
  boolean fComponentsAdjusted = false;    
  /**
   * Evaluated separately for each panel when it is constructed.
   */
  RssSystemDPReachData rd = RssSystemDPReachData.getReachData();
  JLabel jLabel2;
  JLabel jLabel5;
  RmaJColorComboBox fillColorCB;
  RmaJColorComboBox outlineColorCB;
  RmaJCheckBox drawNameCHK;
  RmaJCheckBox drawArrowCHK;  
  JLabel jLabel3;
  JButton nameFont;
  JLabel jLabel1;
  RmaJComboBox widthTxt;  
  
  public RssSystemDPReach()
  {
    setLayout(new GridBagLayout());
    setSize(405, 305);

    jLabel2 = new JLabel("Fill Color");
    jLabel2.setDisplayedMnemonic('F');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);    
    add(jLabel2, gbc);

    jLabel5 = new JLabel("Outline Color");
    jLabel5.setDisplayedMnemonic('O');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);    
    add(jLabel5, gbc);    
    
    fillColorCB = new RmaJColorComboBox();
    fillColorCB.setAllowsCustomColor(true);
    jLabel2.setLabelFor(fillColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);
    add(fillColorCB, gbc);

    outlineColorCB = new RmaJColorComboBox();
    outlineColorCB.setAllowsCustomColor(true);
    jLabel5.setLabelFor(outlineColorCB);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);
    add(outlineColorCB, gbc);
    
    drawNameCHK = new RmaJCheckBox("Draw Reach Name");  
    drawNameCHK.setMnemonic('D');
    drawNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);    
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(0,5,0,5); 
    add(drawNameCHK, gbc);
    
    nameFont = new RmaJFontButton("Name Font...");
    nameFont.setMnemonic('t');
    nameFont.setActionCommand("Name Font...");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;    
    gbc.insets = RmaInsets.insets(5,5,0,5);
    add(nameFont, gbc);
    
    jLabel1 = new JLabel("Reach Width");
    jLabel1.setDisplayedMnemonic('R');
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.anchor = GridBagConstraints.EAST;
    gridBagConstraints9.fill = GridBagConstraints.NONE;    
    gridBagConstraints9.insets = RmaInsets.insets(5,5,0,5);    
    add(jLabel1, gridBagConstraints9);
    
    // Same width choices as the junction form, without 1 or 2; fillForm selects an item by the
    // width's decimal text.
    widthTxt = new RmaJComboBox(
      new String[] { "0", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"});    
    jLabel1.setLabelFor(widthTxt);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    gbc.ipadx = 50;
    add(widthTxt, gbc);
    
    drawArrowCHK = new RmaJCheckBox("Draw Flow Direction Arrow");
    drawArrowCHK.setMnemonic('A');
    drawArrowCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    // Only this last row takes spare space, keeping the rows above packed at the top-left.
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(0,5,0,5);
    add(drawArrowCHK, gbc);  
  }
public void setReachData(RssSystemDPReachData rd)
{
  // Binds the object and shows its values at once; later widget edits are not copied back until
  // storeForm or getReachData runs.
  this.rd = rd;
  fillForm();
}
public RssSystemDPReachData getReachData()
{
  // Writes the widgets into rd first so the returned object matches the form; it is the bound
  // object changed in place, not a copy.
  storeForm();
  return rd;
}

public void fillForm()
{
    // Selects by text, e.g. a width of 8 selects the item "8".
    widthTxt.setSelectedItem("" + rd.reachWidth);
    fillColorCB.setSelectedColor(rd.fillColor);
    outlineColorCB.setSelectedColor(rd.outlineColor);
    drawNameCHK.setSelected(rd.drawReachName);
    drawArrowCHK.setSelected(rd.drawReachArrow);
    this.repaint();
    // The name font is carried as the font button's own font, which storeForm reads back.
    nameFont.setFont(rd.nameFont);
}
public void storeForm()
{
  // The cast relies on the combo holding the strings it was built with; "15" parses to 15.
  rd.reachWidth = RMAIO.parseInt((String)widthTxt.getSelectedItem());
  rd.nameFont = nameFont.getFont();
  rd.fillColor  = fillColorCB.getSelectedColor();
  rd.outlineColor   = outlineColorCB.getSelectedColor();
  rd.drawReachName  = drawNameCHK.isSelected();
  // Each widget writes straight into the bound object, so after this call the object matches what
  // is currently shown.
  rd.drawReachArrow  = drawArrowCHK.isSelected();  
}
public void clearForm()
{

}  
  
  public void setVisible(boolean fVis)
  { 
    // Each showing moves the panel to (50, 50) in its parent's coordinates; hiding keeps its
    // location.
    if (fVis)
      setLocation(50, 50);
    super.setVisible(fVis);
  }

  public void addNotify()
  {
      // The size is captured before super.addNotify and then grown once by the insets, e.g.
      // 405x305 with 3-pixel insets on every side becomes 411x311.
      Dimension d = getSize();
      super.addNotify();
      if (fComponentsAdjusted)
          return;
      setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
      Component components[] = getComponents();
      for (int i = 0; i < components.length; i++)
      {
          Point p = components[i].getLocation();
          // Moves every child right and down by the left and top insets so it starts inside the
          // border.
          p.translate(getInsets().left, getInsets().top);
          components[i].setLocation(p);
      }
      fComponentsAdjusted = true;
   }
}
