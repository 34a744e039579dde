/*
 * The line symbols page. A combo box names the two cards, single symbol and unique values, and the
 * cards' component names serve both as combo items and as CardLayout keys. setData chooses the
 * card from the record's default-color flag; saveData always saves the single card and saves the
 * unique card too when that one is chosen.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;

import rma.swing.RmaJComboBox;

/**
 * The symbols page for lines: drawn all alike (the single symbol card) or colored by a field's
 * values (the unique values card), as the drawing feature chosen says.
 */
public class AiShapeLineSymbolPanel extends AbstractSymbolSubPanel
{
	RmaJComboBox mDrawingFeatureComboBox = new RmaJComboBox();
	JPanel mPanelContainer = new JPanel(new CardLayout());
	SingleLineSymbolPanel mSinglePanel = new SingleLineSymbolPanel();
	UniqueLineSymbolPanel mUniquePanel = new UniqueLineSymbolPanel();

	public AiShapeLineSymbolPanel()
	{
		super();
		setLayout(new BorderLayout());
		setName("Symbols");
		mDrawingFeatureComboBox.addItem(mSinglePanel.getName());
		mDrawingFeatureComboBox.addItem(mUniquePanel.getName());
		mPanelContainer.add(mSinglePanel, mSinglePanel.getName());
		mPanelContainer.add(mUniquePanel, mUniquePanel.getName());
		mDrawingFeatureComboBox.addActionListener(new LineSymbolFeatureListener(this));
		add(mDrawingFeatureComboBox, BorderLayout.NORTH);
		add(mPanelContainer, BorderLayout.CENTER);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		// Both cards are loaded whatever the choice, so switching cards shows data already set.
		mSinglePanel.setData(record, map);
		mUniquePanel.setData(record, map);
		mDrawingFeatureComboBox.setSelectedItem(record.getDrawUsingDefaultColor() ? mSinglePanel.getName() : mUniquePanel.getName());
	}

	public void saveData()
	{
		// The comparison is by name, so the combo items and the card names must stay equal.
		if (mUniquePanel.getName().equals(mDrawingFeatureComboBox.getSelectedItem()))
		{
			mSinglePanel.saveData();
			mUniquePanel.saveData();
		}
		else
		{
			mSinglePanel.saveData();
		}
	}
}
