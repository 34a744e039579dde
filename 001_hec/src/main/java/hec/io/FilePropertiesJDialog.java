/*
 * Shows a read-only properties dialog for an Identifier: buildUi lays out one General tab with an
 * icon, name, type, location, size and last-modified labels and two disabled attribute checkboxes,
 * and fillForm copies the identifier's values into them. Both constructors run buildUi, so the
 * label fields exist before clearForm or fillForm is called. fillForm clears first, then picks the
 * icon and type text by whether the identifier is a directory and, for files, by the FILE_TYPES
 * suffix table, and finally packs the dialog to fit.
 */
package hec.io;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;

public class FilePropertiesJDialog
  extends RmaJDialog
{

  /**
   * Pairs of file-name suffix and display text; fillForm checks them in order and uses the text of
   * the first suffix the name ends with, so a name matching none is labelled File.
   */
  public static final String[][] FILE_TYPES = new String[][]{
      {
      ".dss", "HEC DSS File"}
      , {
      ".wksp", "Watershed Configuration File"}
      , {
      ".conf", "Child workspace Configuration File"}
      , {
      ".tsl", "Time Series Location Set File"}
  };

  /**
   * Value labels and checkboxes created once in buildUi and rewritten by clearForm and fillForm.
   */
  JLabel fileTypeIcon;
  JLabel fileName;
  JLabel size;
  JLabel modified;
  JLabel type;
  JLabel location;
  RmaJCheckBox readOnly;
  RmaJCheckBox hidden;

  /**
   * Creates new dialog
   */
  public FilePropertiesJDialog(Dialog parent, boolean modal)
  {
    super(parent, modal);
    buildUi();
  }

  public FilePropertiesJDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    buildUi();
  }

  /**
   * The content pane holds the tab pane in row 0 and the Close button in row 2; the General panel
   * puts captions in column 0 and values in column 1, with separators and the attribute panel
   * spanning both columns.
   */
  private void buildUi()
  {
    getContentPane().setLayout(new GridBagLayout());
    setSize(350, 250);
    setLocation();
    registerEscapeKey(true);
    setCancelButtonSearchString("Close");

    // Each add stores a clone of its constraints, insets included, so this one Insets object can
    // be shared by every component without later edits reaching components already placed.
    Insets standardInsets = new Insets(5, 5, 0, 0);
    GridBagConstraints gbc;

    JTabbedPane properties = new JTabbedPane();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    getContentPane().add(properties, gbc);

    JPanel general = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    properties.addTab("General", general);

    fileTypeIcon = new JLabel();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(fileTypeIcon, gbc);

    fileName = new JLabel("");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(fileName, gbc);

    JSeparator separator = new JSeparator();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = standardInsets;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(separator, gbc);

    JLabel typeLabel = new JLabel("Type:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(typeLabel, gbc);

    type = new JLabel("");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(type, gbc);

    JLabel locationLabel = new JLabel("Location:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(locationLabel, gbc);

    location = new JLabel("");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(location, gbc);

    JLabel sizeLabel = new JLabel("Size:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(sizeLabel, gbc);

    size = new JLabel("");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(size, gbc);

    JLabel modifiedLabel = new JLabel("Last Modified:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(modifiedLabel, gbc);

    modified = new JLabel("");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(modified, gbc);

    separator = new JSeparator();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.insets = standardInsets;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(separator, gbc);

    JLabel attributesLabel = new JLabel("Attributes:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    general.add(attributesLabel, gbc);

    // weighty 1 gives this panel the tab's spare vertical space, keeping the rows above packed at
    // the top.
    JPanel attributes = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.insets = standardInsets;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    general.add(attributes, gbc);

    readOnly = new RmaJCheckBox("Read Only");
    // Disabled so the box only displays the state that fillForm sets; the user cannot toggle it.
    readOnly.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1;
    attributes.add(readOnly, gbc);

    hidden = new RmaJCheckBox("Hidden");
    hidden.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    // A left inset of 15 instead of 5 puts extra space between the two checkboxes.
    gbc.insets = new Insets(5, 15, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    attributes.add(hidden, gbc);

    JButton close = new JButton("Close");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.insets = standardInsets;
    gbc.fill = GridBagConstraints.NONE;
    // The tab pane has no vertical weight, so with weighty 1 and a SOUTHEAST anchor this button
    // takes any extra height and sits in the bottom-right corner.
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.weightx = 1;
    gbc.weighty = 1;
    getContentPane().add(close, gbc);
    close.addActionListener(new FilePropertiesCloseListener(this));

  }

  @Override
  public void clearForm()
  {
    super.clearForm();
    fileTypeIcon.setIcon(null);
    fileName.setText("");
    size.setText("");
    modified.setText("");
    type.setText("");
    location.setText("");
  }

  public void fillForm(Identifier identifier)
  {
    // Clearing must come first: the type fallback below tests for an empty label, so a type left
    // from a previous identifier would otherwise survive.
    clearForm();
    if(identifier == null)
    {
      return;
    }
    setTitle(identifier.getName() + " Properties");
    fileName.setText(identifier.getName());
    // Shows the raw byte count from Identifier.length(), which is the attached HecFile's length or
    // the stored value, -1 if setLength was never called.
    size.setText(identifier.length() + "");
    modified.setText(new Date(identifier.lastModified()).toString());
    // isReadOnly() comes from the HecFile's canWrite when one is attached, otherwise from the
    // stored flag.
    readOnly.setSelected(identifier.isReadOnly());
    hidden.setSelected(identifier.isHidden());
    Icon icon = null;
    if(!identifier._directory)
    {
      try
      {
        // getIcon returns null for a missing key and any exception is swallowed, so the icon label
        // may simply stay blank.
        icon = UIManager.getIcon("FileView.fileIcon");
      }
      catch(Exception e)
      {
      }
      for(int i = 0; i < FILE_TYPES.length; i++)
      {
        // Case-sensitive suffix test: basin.dss gives HEC DSS File, while BASIN.DSS matches
        // nothing and falls back to File.
        if(identifier.getName().endsWith(FILE_TYPES[i][0]))
        {
          type.setText(FILE_TYPES[i][1]);
          break;
        }
      }
      if(type.getText().equals(""))
      {
        type.setText("File");
      }
    }
    else
    {
      try
      {
        icon = UIManager.getIcon("FileView.directoryIcon");
      }
      catch(Exception e)
      {
      }
      type.setText("File Folder");
    }
    fileTypeIcon.setIcon(icon);
    location.setText(identifier.getPath());
    // Resizes the dialog to its filled contents, replacing the 350 by 250 size set in buildUi.
    pack();
  }

  public static void main(String[] args)
  {
    // Demo: initToFile reads the directory flag, length, modification time, writability and hidden
    // flag from the local path; for a missing path File reports false, 0, 0 and not writable, so
    // Read Only shows checked. The name is set by hand because the path constructor leaves it
    // untouched.
    Identifier identifier = new Identifier("/apps/jar");
    identifier.initToFile(new File(identifier.getPath()));
    identifier._name = "jar";
    FilePropertiesJDialog dialog = new FilePropertiesJDialog(new Frame(), false);
    dialog.fillForm(identifier);
    dialog.setVisible(true);
  }
}
