/*
 * Builds and runs the unique-value symbol editor: field choice, symbol style and size, gradation
 * switch and count, start and end ramp colors, and a table of colors backed by
 * FieldColorTableModel. setData loads a glyph data record and the map's field descriptors into
 * these controls and the table model. saveData writes the controls back into that same record, so
 * setData must run first. The fields are package-private and the listeners built in buildLayout
 * receive this panel.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.list.RmaSymbolRenderer;
import rma.swing.table.RmaColorRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RmaSymbol;
import rma.util.TwoColorColorContour;

public class UniqueSymbolPanel extends AbstractSymbolSubPanel 
{
    /**
     * Default ramp ends. They stay selected until setData finds a non-null stored color.
     */
    private static final Color START_COLOR = Color.BLUE;
    private static final Color END_COLOR = Color.RED;
    /**
     * Its items are the map's field descriptors, and its selected index is the field index saved
     * to the record.
     */
    RmaJComboBox mShapeFieldComboBox = null;
    RmaJComboBox mStyleComboBox = null;
    JSpinner mSizeSpinBox = null;
    /**
     * Created with the object, so buildLayout only needs to give it a model.
     */
    final JSpinner mNumGradationsSpinner = new JSpinner();
    final JCheckBox mUseGradationsCheck = new JCheckBox("Use Gradations");
    RmaJColorComboBox mStartColor = null;
    RmaJColorComboBox mEndColor = null;
    RmaJTable mColorTable  = null;
    /**
     * Receives mColorContour in buildLayout and the shape, record and field index in setData.
     * saveData calls commitData on it.
     */
    FieldColorTableModel mColorTableModel = null;
    TwoColorColorContour mColorContour = null;
    /**
     * Null until setData runs, and saveData writes into it.
     */
    AiShapeGlyphDataRecord mGlyphRecord = null;
    
    public UniqueSymbolPanel()
    {
       super();
       buildLayout();
    }

    private void buildLayout()
    {
        // Created first because the table model built later in this method is given this contour.
        mColorContour = new TwoColorColorContour();
        
      //build row 0
        GridBagConstraints pan1GBC = new GridBagConstraints(); 
       JLabel valueLabel = new JLabel("Field for Values");
       pan1GBC.gridx = 0; pan1GBC.gridy = 0; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx = 0.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.NONE;
       pan1GBC.insets = RmaInsets.insets(5, 5, 0, 15);
       add(valueLabel,pan1GBC);
       
       mShapeFieldComboBox = new RmaJComboBox();
       mShapeFieldComboBox.setModifiable(true);
       mShapeFieldComboBox.addItemListener(new SymbolFieldItemListener(this));
       pan1GBC.gridx = 1; pan1GBC.gridy = 0; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx =1.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.HORIZONTAL;
       pan1GBC.insets = RmaInsets.insets(5, 5, 0, 15);
       add(mShapeFieldComboBox,pan1GBC);
       
       //build row 1
       JLabel styleLabel = new JLabel("Style");
       pan1GBC.gridx = 0; pan1GBC.gridy = 1; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx = 0.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.NONE;
       pan1GBC.insets = RmaInsets.insets(5, 5, 0, 15);
       add(styleLabel,pan1GBC);
       
       mStyleComboBox = new RmaJComboBox();
       mStyleComboBox.setModifiable(true);
       // The items are the Integers 0 to numSymbols()-1. An item's value is the symbol index that
       // saveData stores; with three symbols the items are 0, 1 and 2.
       Integer[] styleData = new Integer[RmaSymbol.numSymbols()];
       final int len = RmaSymbol.numSymbols();
       for(int i = 0; i < len; ++i)
       {
           styleData[i] = new Integer(i);
       }
       DefaultComboBoxModel model = new DefaultComboBoxModel(styleData);
       mStyleComboBox.setModel(model);
       // pan1GBC is reused for every later add, so this ipady of 5 applies to rows 1 through 5
       // until it is reset to 0 before the table is added.
       pan1GBC.ipady = 5;
       mStyleComboBox.setRenderer(new RmaSymbolRenderer(Color.blue,Color.blue));

       pan1GBC.gridx = 1; pan1GBC.gridy = 1; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx =1.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.HORIZONTAL;
       pan1GBC.insets = RmaInsets.insets(5, 5, 0, 15);
       add(mStyleComboBox,pan1GBC);


       // Build row 2
       JLabel sizeLabel = new JLabel("Size");
       pan1GBC.gridx = 0; pan1GBC.gridy = 2; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx = 0.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.NONE;
       pan1GBC.insets = RmaInsets.insets(5, 5, 0, 15);
       add(sizeLabel,pan1GBC);
       
       mSizeSpinBox = new JSpinner();
       // Default size 5, allowed from 1 to 64 in steps of 1.
       SpinnerNumberModel model1 = new SpinnerNumberModel(5,1,64,1);
       mSizeSpinBox.setModel(model1);

       pan1GBC.gridx = 1; pan1GBC.gridy = 2; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx =1.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.HORIZONTAL;
       pan1GBC.insets = RmaInsets.insets(5, 5, 0, 15);
       add(mSizeSpinBox,pan1GBC);
       mSizeSpinBox.addChangeListener(new SymbolSizeChangeListener(this));


       // Build row 4
       mUseGradationsCheck.setMargin(RmaInsets.INSETS0000);
       // No component is placed at gridy 3, and GridBagLayout gives an empty row no height, so row
       // 4 sits directly under row 2.
       pan1GBC.gridx = 0; pan1GBC.gridy = 4; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx = 0.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.WEST;
       pan1GBC.fill = GridBagConstraints.HORIZONTAL;
       pan1GBC.insets = RmaInsets.INSETS5000;
       add(mUseGradationsCheck,pan1GBC);
       // Starts unchecked, and the count spinner is disabled below to match.
       mUseGradationsCheck.setSelected(false);
       mUseGradationsCheck.addActionListener(new SymbolGradationsActionListener(this));
       
       // numGradSpinner
       SpinnerNumberModel model2 = new SpinnerNumberModel(1,1,25,1);
       // Gradation count defaults to 1 and is limited to 1 to 25.
       mNumGradationsSpinner.setModel(model2);

       pan1GBC.gridx = 1; pan1GBC.gridy = 4; pan1GBC.gridwidth = 1; pan1GBC.gridheight = 1;
       pan1GBC.weightx =1.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.WEST;
       pan1GBC.fill = GridBagConstraints.HORIZONTAL;
       pan1GBC.insets = RmaInsets.INSETS5500;
       add(mNumGradationsSpinner,pan1GBC);
       // Stays off until the check box is selected; setData and updateGradationControls set it
       // again later.
       mNumGradationsSpinner.setEnabled(false);
       mNumGradationsSpinner.addChangeListener(new UniqueSymbolGradationCountListener(this));

       // Build row 5
       JPanel colorPanel = new JPanel(new GridBagLayout());
       colorPanel.setBorder(BorderFactory.createTitledBorder("Color"));
       // The color group spans both columns of the outer grid.
       pan1GBC.gridx = 0; pan1GBC.gridy = 5; pan1GBC.gridwidth = 2; pan1GBC.gridheight = 1;
       pan1GBC.weightx = 1.00d;
       pan1GBC.weighty = 0.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.HORIZONTAL;
       pan1GBC.insets = RmaInsets.insets(5, 10, 0, 10);
       add(colorPanel,pan1GBC);

       
       //label for Start
       JLabel startLabel = new JLabel("Start");
       // These are separate constraints for the inner grid of colorPanel, whose rows count from 0
       // again.
       GridBagConstraints gbc2 = new GridBagConstraints();
       gbc2.gridx = 0; gbc2.gridy = 0; gbc2.gridwidth = 1; gbc2.gridheight = 1;
       gbc2.weightx = 0.00d;
       gbc2.weighty = 0.00d;
       gbc2.anchor = GridBagConstraints.NORTHWEST;
       gbc2.fill = GridBagConstraints.NONE;
       gbc2.insets = RmaInsets.insets(5, 5, 0, 0);
       // gbc2 is also reused, so this ipady of 3 carries over to the other three components in
       // colorPanel.
       gbc2.ipady = 3;
       colorPanel.add(startLabel,gbc2);
       
       // color combo boxes for the start of the ramp
       mStartColor = new RmaJColorComboBox();
       mStartColor.setModifiable(true);
       mStartColor.addItemListener(new UniqueSymbolStartColorListener(this));
       mStartColor.setSelectedItem(START_COLOR);  //default color
       mStartColor.setModifiable(true);
       gbc2.gridx = 1; gbc2.gridy = 0; gbc2.gridwidth = 1; gbc2.gridheight = 1;
       gbc2.weightx =1.00d;
       gbc2.weighty = 0.00d;
       gbc2.anchor = GridBagConstraints.NORTHWEST;
       gbc2.fill = GridBagConstraints.HORIZONTAL;
       gbc2.insets = RmaInsets.insets(5, 5, 0, 5);
       colorPanel.add(mStartColor,gbc2);
       
       //label for End
       JLabel endLabel = new JLabel("End");
       gbc2.gridx = 0; gbc2.gridy = 1; gbc2.gridwidth = 1; gbc2.gridheight = 1;
       gbc2.weightx = 0.00d;
       // Giving the End row all the inner panel's spare height, with a NORTHWEST anchor, keeps
       // both color rows at the top of the group.
       gbc2.weighty = 1.00d;
       gbc2.anchor = GridBagConstraints.NORTHWEST;
       gbc2.fill = GridBagConstraints.NONE;
       gbc2.insets = RmaInsets.insets(5, 5, 0, 0);
       colorPanel.add(endLabel,gbc2);
       
       // color combo boxes for the end of the ramp
       mEndColor = new RmaJColorComboBox();
       mEndColor.setModifiable(true);
       mEndColor.addItemListener(new UniqueSymbolEndColorListener(this));
       mEndColor.setSelectedItem(END_COLOR);  //default color
       gbc2.gridx = 1; gbc2.gridy = 1; gbc2.gridwidth = 1; gbc2.gridheight = 1;
       gbc2.weightx =1.00d;
       gbc2.weighty = 1.00d;
       gbc2.anchor = GridBagConstraints.NORTHWEST;
       gbc2.fill = GridBagConstraints.HORIZONTAL;
       gbc2.insets = RmaInsets.insets(5, 5, 0, 5);
       colorPanel.add(mEndColor,gbc2);

       // color ramp table
       mColorTableModel = new FieldColorTableModel();
       // The model gets the contour before the table is built on it.
       mColorTableModel.setColorContour(mColorContour);
       mColorTable = new RmaJTable();
       // The mouse listener is given both this panel and the table it listens on.
       UniqueSymbolTableMouseListener mouseListener = new UniqueSymbolTableMouseListener(this,mColorTable);
       mColorTable.addMouseListener(mouseListener);
       mColorTable.setModel(mColorTableModel);
       // Column 0 is drawn by RmaColorRenderer as a color cell.
       mColorTable.getColumnModel().getColumn(0).setCellRenderer(new RmaColorRenderer());
       JScrollPane colorScrollPane = new JScrollPane(mColorTable);
       pan1GBC.gridx = 0; pan1GBC.gridy = 6; pan1GBC.gridwidth = 2; pan1GBC.gridheight = 1;
       pan1GBC.weightx = 1.00d;
       // The table's scroll pane is the only component in the outer grid with a vertical weight,
       // so it takes all the panel's spare height.
       pan1GBC.weighty = 1.00d;
       pan1GBC.anchor = GridBagConstraints.NORTHWEST;
       pan1GBC.fill = GridBagConstraints.BOTH;
       pan1GBC.insets = RmaInsets.INSETS5555;
       // Resets the ipady of 5 set for the style row, so the table gets no extra padding.
       pan1GBC.ipady = 0;
       add(colorScrollPane,pan1GBC);
    }
    
    @Override
    public void setData(AiShapeGlyphDataRecord theData,AiShapeMap shape)
    {
        mGlyphRecord = theData;
        List theFields = shape.getFieldDescriptors();
        mShapeFieldComboBox.setModel(new RmaListModel(false,theFields));
        // Index 0 is selected first so that a stored index outside the list falls back to the
        // first field. With 5 fields, a stored -1 or 7 leaves field 0 selected, theField at 0 and
        // fieldType at 'c'.
        mShapeFieldComboBox.setSelectedIndex(0);
        int fieldIndex = mGlyphRecord.getFieldIndex();
        int theField = 0;
        // 'c' is not one of F, f, N or n, so a fallback field gets no gradations.
        char fieldType = 'c';
        if (fieldIndex >= 0 && fieldIndex < theFields.size())
        {
            mShapeFieldComboBox.setSelectedIndex(fieldIndex);
            theField = fieldIndex;
            fieldType = ((AiShapeFieldDescriptor)mShapeFieldComboBox.getSelectedItem()).getType();
        }
        Color startColor = mGlyphRecord.getColorContourStart();
        Color endColor = mGlyphRecord.getColorContourEnd();
        // A null stored color keeps the current selection, which on first load is the default blue
        // or red.
        if (startColor != null)
        {
            mStartColor.setSelectedColor(startColor);
        }
        if (endColor != null)
        {
            mEndColor.setSelectedColor(endColor);
        }
        
        int theSymbol = theData.getSymbolIndex();
        // The Integer is matched against the style items by equals, so a stored index picks the
        // matching item.
        mStyleComboBox.setSelectedItem(new Integer(theSymbol));
        mSizeSpinBox.setValue(theData.getPointSize());

        //use gradations checkbox
        boolean useGrad = theData.getUseGradations();
        mUseGradationsCheck.setSelected(useGrad);
        mNumGradationsSpinner.setValue(theData.getNumGradations());
        mNumGradationsSpinner.setEnabled(useGrad);
        // The model gets the stored count and flag first. updateGradationControls may then force
        // the flag off for a non-numeric field, and the table model receives its data last, after
        // these settings.
        mColorTableModel.setNumGradations(theData.getNumGradations());
        mColorTableModel.setUseGradations(useGrad);
        updateGradationControls(fieldType);
        mColorTableModel.setData(shape,theData,theField);
    }
    
    @Override
    public void saveData()
    {
        // An undefined size falls back to 5, the same default as the spinner.
        int theSize = RMAIO.parseInt(mSizeSpinBox.getValue());
        if (RMAConst.isUndefinedValue(theSize))
        {
            theSize = 5;
        }
        mGlyphRecord.setPointSize(theSize);
        // The selected position in the field list is stored as the field index; setData reads it
        // back the same way.
        int field = mShapeFieldComboBox.getSelectedIndex();
        mGlyphRecord.setFieldIndex(field);
        // An undefined symbol index falls back to 0, the first style.
        int index = RMAIO.parseInt(mStyleComboBox.getSelectedItem());
        if (RMAConst.isUndefinedValue(index))
            index = 0;
        if (mGlyphRecord != null)
        {
            mGlyphRecord.setSymbolIndex(index);
        }

        Color startColor = mStartColor.getSelectedColor();
        Color endColor = mEndColor.getSelectedColor();
        mGlyphRecord.setColorContourEnd(endColor);
        mGlyphRecord.setColorContourStart(startColor);
        // Commits the table model's own edits to the record, after the ramp colors above are
        // stored.
        mColorTableModel.commitData();
        // Saving from this panel always turns off drawing with the default color.
        mGlyphRecord.setDrawUsingDefaultColor(false);
        //save gradation information.
        mGlyphRecord.setUseGradations(mUseGradationsCheck.isSelected());
        mGlyphRecord.setNumGradations(RMAIO.parseInt(mNumGradationsSpinner.getValue().toString(),5));
    }
    
    /**
     * Only F, f, N and n enable gradations. For a field of type 'C', the box and spinner are
     * disabled and the model flag forced off, but the check box keeps its selection. Returning to
     * a numeric field therefore restores the user's earlier choice.
     */
    private void updateGradationControls(char fieldType)
    {
        boolean enabled = (fieldType == 'F' || fieldType == 'f' || fieldType == 'N' || fieldType == 'n');
        mUseGradationsCheck.setEnabled(enabled);
        if (enabled)
        {
            // The spinner and model follow the check box's current state rather than turning
            // gradations on outright.
            mNumGradationsSpinner.setEnabled(mUseGradationsCheck.isSelected());
            mColorTableModel.setUseGradations(mUseGradationsCheck.isSelected());
        }
        else
        {
            mNumGradationsSpinner.setEnabled(false);
            mColorTableModel.setUseGradations(false);
        }
    }

    // lets the field listener update the gradation controls for a newly selected field type
    static void updateGradationControls(UniqueSymbolPanel panel, char fieldType)
    {
        panel.updateGradationControls(fieldType);
    }
}
