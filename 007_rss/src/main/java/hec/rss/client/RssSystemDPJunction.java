/*
 * Swing form for editing how junctions are drawn: width, fill and outline colour, whether the name
 * is shown, and the name font. It starts bound to the last entry of RssSystemDPJunctionData's
 * shared scale list. setJunctionData binds another entry and fillForm copies its fields into the
 * widgets. getJunctionData copies the widget values back into that same object and returns it, so
 * edits reach the bound entry only when getJunctionData is called. The chosen name font is carried
 * as the font button's own font.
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

public class RssSystemDPJunction
  extends JPanel
{
  /**
   * Set after the first addNotify so the inset adjustment runs once; without it, each re-add would
   * grow the panel and shift the children again.
   */
  boolean fComponentsAdjusted = false;    
  /**
   * Evaluated at construction as the last element of the shared static list, so construction
   * throws if that list is empty.
   */
  RssSystemDPJunctionData jd = RssSystemDPJunctionData.getJunctionData();
  RmaJColorComboBox fillColorCB;
  RmaJColorComboBox outlineColorCB;
  RmaJCheckBox drawNameCHK;
  JButton nameFont;
  RmaJComboBox widthTxt;  
  
  public RssSystemDPJunction()
  {
    setLayout(new GridBagLayout());
    setSize(405, 305);
    JLabel jLabel4 = new JLabel("Junction Width");
    jLabel4.setDisplayedMnemonic('J');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);    
    add(jLabel4, gbc);
    
    // Width choices skip 1 and 2; fillForm looks the stored width up by its decimal text, e.g. a
    // width of 12 selects "12".
    widthTxt = new RmaJComboBox(
      new String[] { "0", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"});    
    jLabel4.setLabelFor(widthTxt);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);
    gbc.ipadx = 50;
    add(widthTxt, gbc);   
    
    JLabel jLabel2 = new JLabel("Fill Color");
    jLabel2.setDisplayedMnemonic('F');
    gbc = new GridBagConstraints();
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(5,5,0,5);    
    add(jLabel2, gbc);

    JLabel jLabel5 = new JLabel("Outline Color");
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
    
    drawNameCHK = new RmaJCheckBox("Draw Junction Name");  
    drawNameCHK.setMnemonic('D');
    drawNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);    
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;    
    gbc.insets = RmaInsets.insets(0,15,10,5); 
    add(drawNameCHK, gbc);
    
    nameFont = new RmaJFontButton("Name Font...");
    nameFont.setMnemonic('t');
    nameFont.setActionCommand("Name Font...");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    // Only this last row is given weight, so it absorbs spare space and the rows above stay packed
    // at the top-left.
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;    
    gbc.insets = RmaInsets.insets(5,5,5,5);
    add(nameFont, gbc);
  }
  
  public void setJunctionData(RssSystemDPJunctionData jd)
  {
    this.jd = jd;
    fillForm();
  }
  
  public RssSystemDPJunctionData getJunctionData()
  {
    // The cast relies on the combo holding the strings it was built with; "12" parses to 12.
    jd.junctionWidth  = RMAIO.parseInt((String)widthTxt.getSelectedItem());  
    System.out.println("getJunctionData:" + jd._mapScale+ " width=" + jd.junctionWidth);          
    // The font picked through the button is read back from the button's own font, which fillForm
    // set from jd.
    jd.nameFont = nameFont.getFont();
    jd.fillColor  = fillColorCB.getSelectedColor();
    jd.outlineColor = outlineColorCB.getSelectedColor();
    jd.drawName = drawNameCHK.isSelected();        
    // This is the bound object changed in place, not a copy.
    return jd;
  }
  
  void fillForm()
  {
      widthTxt.setSelectedItem("" + jd.junctionWidth);
      fillColorCB.setSelectedColor(jd.fillColor);
      outlineColorCB.setSelectedColor(jd.outlineColor);
      drawNameCHK.setSelected(jd.drawName);
      nameFont.setFont(jd.nameFont);
  }
      
  public void setVisible(boolean fVis)
  { 
    // Each showing moves the panel to (50, 50) in its parent's coordinates; hiding leaves its
    // location alone.
    if (fVis)
      setLocation(50, 50);
    super.setVisible(fVis);
  }

  public void addNotify()
  {
      // The size is captured before super.addNotify so the growth below starts from the size the
      // panel already had.
      Dimension d = getSize();
      super.addNotify();
      if (fComponentsAdjusted)
          return;
      // Grows the panel by its border insets, e.g. a 405x305 panel with 2-pixel insets on every
      // side becomes 409x309.
      setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
      Component components[] = getComponents();
      for (int i = 0; i < components.length; i++)
      {
          Point p = components[i].getLocation();
          // Moves each child right and down by the left and top insets so it starts inside the
          // border.
          p.translate(getInsets().left, getInsets().top);
          components[i].setLocation(p);
      }
      fComponentsAdjusted = true;
   }
}
