package hec.gageInterp;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The controls and adjustments of a gage interpolation grid, shown from the grid and saved back into it.
 */
class GIControlsPanelTest
{
	/** A search range that is not a whole number of kilometers is saved back as it was loaded. */
	@Test
	void rangeIsSavedAsLoaded()
	{
		GIGrid grid = new GIGrid();
		grid.setStartTime("01Jan2020 0100");
		grid.setEndTime("02Jan2020 0100");
		grid.setRange(1001);
		GIControlsPanel panel = new GIControlsPanel(null);
		panel.fillPanel(grid);
		assertTrue(panel.savePanel(grid));
		assertEquals(1001, grid.getRange());
	}

	/** Disabling the adjustments of a grid adjusted by bias disables its options too. */
	@Test
	void disabledAdjustmentsKeepTheirOptionsOff()
	{
		GIGrid grid = new GIGrid();
		grid.setAdjustMethod("bias");
		GIAdjustmentsPanel panel = new GIAdjustmentsPanel(null);
		panel.fillPanel(grid);
		panel.setEnabled(false);
		assertFalse(panel.getComponent(1).isEnabled()); // the options below the check box
	}

	/** Daylight savings chosen in a gage's row is saved into the gage. */
	@Test
	void daylightSavingsIsSavedIntoTheGage()
	{
		GIGrid grid = new GIGrid();
		GIGage gage = new GIGage(grid);
		gage.setLongitude("-90.5");
		gage.setLatitude("38.2");
		gage.setElevation(150);
		GIGagesPanel panel = new GIGagesPanel(null, null);
		panel.fillPanel(grid);
		JTable table = (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		table.setValueAt("Yes", 0, 8); // the daylight savings column
		assertTrue(panel.savePanel(grid));
		assertTrue(gage.usesDaylightSavings());
	}

	/** The one HRAP cell size, 4762.5, is read with its fraction when the output settings are saved. */
	@Test
	void hrapCellSizeKeepsItsFraction()
	{
		assertEquals(4762.5, new GIPropsPanel(null).getCellSize("4762.5"));
	}

	/** An SHG grid's cell size is shown in the output settings and saved back as it was. */
	@Test
	void shgCellSizeIsSavedAsLoaded()
	{
		GIGrid grid = new GIGrid();
		grid.setGridType("SHG");
		grid.setCellSize(500);
		GIPropsPanel panel = new GIPropsPanel(null);
		panel.fillPanel(grid);
		assertTrue(panel.savePanel(grid));
		assertEquals(500, grid.getCellSize());
	}
}
