package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.NameDescriptionPanel;
import hec.model.SeasonalPairedValues;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaNavigationPanel;

/**
 * How the reservoir editor learns of a change: the modified flag passed up to its form.
 */
class ReservoirEditorFormsTest
{
	/** A form that, like the reservoir editor, also reports the flag of one of its panels. */
	static class Form extends JPanel implements Modifiable
	{
		final DefaultJPanel panel = new DefaultJPanel();
		boolean marked;

		Form()
		{
			add(panel);
		}

		public boolean isModified()
		{
			return panel.isModified() || marked;
		}

		public void setModified(boolean modified)
		{
			marked = modified;
		}
	}

	/** The panel's flag is set before it is passed up; the form is still told (its Apply lights). */
	@Test
	void aFormReadingItsPanelsFlagIsStillMarked()
	{
		Form form = new Form();
		form.panel.setModified(true);
		assertTrue(form.marked);
	}

	/** A panel that ignores changes while it is filled keeps them from its form. */
	@Test
	void aPanelBeingFilledKeepsItsBoxesFromTheForm()
	{
		Form form = new Form();
		RmaJComboBox box = new RmaJComboBox(new Object[] { "Increasing", "Decreasing" });
		form.panel.add(box);
		form.panel.setIgnoreModifiedEvents(true);
		box.setSelectedIndex(1);
		assertFalse(form.marked);
	}

	/** The box that picks the reservoir shown is no value of the form. */
	@Test
	void pickingTheItemShownIsNoChange()
	{
		Form form = new Form();
		RmaJComboBox box = new RmaJComboBox(new Object[] { "Res1", "Res2" });
		form.add(box);
		new RmaNavigationPanel().fillForm(box);
		box.setSelectedIndex(1);
		assertFalse(form.marked);
	}

	/** A description typed in a rule's name and description rows marks the rule's panel modified. */
	@Test
	void aTypedDescriptionMarksTheRulePanel()
	{
		DefaultJPanel rulePanel = new DefaultJPanel();
		NameDescriptionPanel names = new NameDescriptionPanel(NameDescriptionPanel.DESCRIPTION_FIELD);
		rulePanel.add(names);
		// typed into the description row, the panel's last field
		((JTextField) names.getComponent(3)).replaceSelection("spill first");
		assertTrue(rulePanel.isModified());
	}

	/** A function without seasons yet shows one season column, and its empty table is read back. */
	@Test
	void aFunctionWithoutSeasonsHasOneSeasonColumn()
	{
		SeasonalPairedValuesTableModel model = new SeasonalPairedValuesTableModel("Elevation",
				new SeasonalPairedValues(), "01JAN");
		assertEquals(2, model.getColumnCount());
		model.storeData(new SeasonalPairedValues());
	}
}
