package rma.swing;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.HecTime;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import rma.swing.logging.DetailedLogRecordFormatter;
import rma.swing.table.RmaJTableExportDialog;
import rma.swing.table.RmaTableModel;
import rma.util.DBFFileViewer;

/**
 * The rules of the controls every window is built from.
 */
class SwingControlsTest
{
	@Test
	void decimalFieldParsesAndFormatsNumbers()
	{
		RmaJDecimalField field = new RmaJDecimalField();
		field.setValue(1234.5);
		assertEquals("1234.5", field.getText());
		field.setPrecision(2);
		assertEquals("1234.50", field.getText());
		field.setText("-0.125");
		assertEquals(-0.125, field.getValue());
		field.setText("12,5");
		assertEquals(Double.NEGATIVE_INFINITY, field.getValue());
		assertFalse(field.isValid(false));
		field.setText("");
		assertEquals(7.0, field.getValueUndefined(7.0));
	}

	/** a key typed into a decimal field that leaves no number is refused and the number kept; a number being typed is taken */
	@Test
	void decimalFieldRefusesTypedTextThatIsNoNumber() throws Exception
	{
		RmaJDecimalField field = new RmaJDecimalField();
		field.setShowErrorMsg(false);
		double[] kept = new double[1];
		SwingUtilities.invokeAndWait(() ->
		{
			field.setValue(10);
			field.selectAll();
			field.replaceSelection("a");
			kept[0] = field.getValue();
			field.selectAll();
			for (String key : new String[] { "-", "5", "e", "-", "1", "x" })
			{
				field.replaceSelection(key);
			}
		});
		assertEquals(10.0, kept[0]);
		assertEquals("-5e-1", field.getText());
		assertEquals(-0.5, field.getValue());
	}

	@Test
	void decimalFieldShowsParameterInDisplayUnitsAndReadsBackInDataUnits()
	{
		RmaJDecimalField field = new RmaJDecimalField();
		field.setValue(new ParamDouble(1.0, Parameter.PARAMID_ELEV, Units.SI_ID, 2));
		assertEquals("1.00", field.getText());
		field.setDisplayUnitsSystem(Units.ENGLISH_ID);
		// 1 m = 3.28084 ft, shown with 2 decimals; the value itself is not rounded
		assertEquals("3.28", field.getText());
		assertEquals(1.0, field.getValue());
		field.setText("10");
		assertEquals(3.048, field.getValue(), 1e-12);
		assertEquals(Units.SI_ID, field.getParamValue().getUnitSystem());
	}

	/** a text field with a maximum length keeps that many characters and tells that maximum */
	@Test
	void textFieldKeepsAndTellsItsMaximumLength()
	{
		RmaJTextField field = new RmaJTextField();
		field.setMaxLength(8);
		field.setText("Keystone Lake");
		assertEquals("Keystone", field.getText());
		field.setText("abc");
		assertEquals(8, field.getMaxLength());
	}

	/** a date typed into the date and time panel stays when the shown time zone changes */
	@Test
	void dateTimePanelKeepsATypedDateAcrossAZoneChange()
	{
		DateTimePanel panel = new DateTimePanel();
		panel.setDateTime(new HecTime("01Jan2020", "1200"), TimeZone.getTimeZone("GMT"));
		panel.jDateField.selectAll();
		panel.jDateField.replaceSelection("05Jan2020");
		panel.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
		assertEquals("05Jan2020", panel.getDateUnconverted());
		assertEquals("1300", panel.getTimeUnconverted());
	}

	/** a date typed into a new date and time panel is read back as typed */
	@Test
	void dateTimePanelReadsADateTypedBeforeAnyWasSet()
	{
		DateTimePanel panel = new DateTimePanel(DateTimePanel.HORIZONTAL_LAYOUT, "Date:", "Time:", "DDMMMYYYY");
		panel.jDateField.setText("15Mar2024");
		panel.jTimeField.setText("1200");
		assertEquals("15Mar2024 1200", panel.getDateTime().element(0).date(4) + " " + panel.getTime());
	}

	@Test
	void tableModelKeepsDisabledRowsAndCellsWithTheirRows()
	{
		RmaTableModel model = new RmaTableModel(new Object[] { "X" }, 3, null, 0.0);
		model.setRowEnabled(false, 1);
		model.setCellEnabled(false, 2, 0);
		model.insertRow(0, new Object[] { 9.0 });
		assertTrue(model.isRowEnabled(1));
		assertFalse(model.isRowEnabled(2));
		assertFalse(model.isCellEditable(3, 0));
		model.removeRow(2);
		assertFalse(model.isCellEditable(2, 0));
		for (int r = 0; r < 3; r++)
		{
			assertTrue(model.isRowEnabled(r));
		}
		model.setColEnabled(false, 0);
		assertFalse(model.isCellEditable(0, 0));
	}

	@Test
	void commandPanelFiresItsButtonsToItsListeners()
	{
		ButtonCmdPanel panel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		List<String> fired = new ArrayList<String>();
		panel.addCmdPanelListener((ButtonCmdPanelListener) e -> fired.add(e.getID() + " " + e.getActionCommand()));
		panel.addCmdPanelListener(new CmdPanelAdapter()
		{
			public void okEvent(CmdPanelEvent e)
			{
				fired.add("ok");
			}

			public void cancelEvent(CmdPanelEvent e)
			{
				fired.add("cancel " + e.getID());
			}
		});
		panel.getButton(ButtonCmdPanel.OK_BUTTON).doClick(0);
		panel.getButton(ButtonCmdPanel.CMD_CANCEL).doClick(0);
		assertEquals(List.of("8 OK", "ok", "4 Cancel", "cancel 4"), fired);
		assertNull(panel.getButton(ButtonCmdPanel.APPLY_BUTTON));
	}

	@Test
	void applyButtonFollowsModifiedStateUnlessAlwaysOn()
	{
		ButtonCmdPanel panel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON);
		panel.setModified(true);
		assertTrue(panel.getButton(ButtonCmdPanel.APPLY_BUTTON).isEnabled());
		panel.setModified(false);
		assertFalse(panel.getButton(ButtonCmdPanel.APPLY_BUTTON).isEnabled());
		panel.setApplyAlwaysOn(true);
		assertTrue(panel.getButton(ButtonCmdPanel.APPLY_BUTTON).isEnabled());
		int[] applied = new int[1];
		panel.addCmdPanelListener(new CmdPanelListener()
		{
			public void apply()
			{
				applied[0]++;
			}
		});
		panel.getButton(ButtonCmdPanel.OK_BUTTON).doClick(0);
		panel.getButton(ButtonCmdPanel.APPLY_BUTTON).doClick(0);
		assertEquals(2, applied[0]);
	}

	/** an empty cell of a check box column, below a checked one, is drawn unchecked */
	@Test
	void checkBoxColumnShowsAnEmptyCellUnchecked()
	{
		RmaJTable table = new RmaJTable(null, new Object[][] { { Boolean.TRUE }, { null } }, new String[] { "On" });
		table.setCheckBoxCellEditor(0);
		assertTrue(((JCheckBox)table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).isSelected());
		assertFalse(((JCheckBox)table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0)).isSelected());
	}

	/** a table exported through the export dialog onto a full disk tells the user it was not written */
	@Test
	void tableExportOntoAFullDiskShowsAnError() throws Exception
	{
		RmaJTable table = new RmaJTable(null, new Object[][] { { "1" } }, new String[] { "A" });
		SwingUtilities.invokeLater(table::exportData);
		try
		{
			RmaJTableExportDialog dlg = (RmaJTableExportDialog)waitForShown(RmaJTableExportDialog.class);
			SwingUtilities.invokeAndWait(() -> dlg.buttonCmdActionPerformed(new ActionEvent(dlg, ButtonCmdPanel.OK_BUTTON, "OK")));
			JFileChooser chooser = (JFileChooser)waitForShown(JFileChooser.class);
			SwingUtilities.invokeAndWait(() ->
			{
				chooser.setSelectedFile(new File("/dev/full"));
				chooser.approveSelection();
			});
			JOptionPane error = (JOptionPane)waitForShown(JOptionPane.class);
			assertTrue(error != null && String.valueOf(error.getMessage()).contains("/dev/full"), "no error was shown");
		}
		finally
		{
			// what the export left open is closed, so that it returns
			SwingUtilities.invokeAndWait(() ->
			{
				for (Class<?> type : new Class<?>[] { RmaJTableExportDialog.class, JFileChooser.class, JOptionPane.class })
				{
					Component c = shown(type);
					if (c != null)
					{
						(c instanceof Window ? (Window)c : SwingUtilities.getWindowAncestor(c)).dispose();
					}
				}
			});
		}
	}

	/** @return the first component of the type in a showing window, waited for up to 10 s; null if none */
	private static Component waitForShown(Class<?> type) throws InterruptedException
	{
		Component c = shown(type);
		for (int i = 0; c == null && i < 200; i++)
		{
			Thread.sleep(50);
			c = shown(type);
		}
		return c;
	}

	private static Component shown(Class<?> type)
	{
		for (Window w : Window.getWindows())
		{
			Component c = w.isShowing() ? find(w, type) : null;
			if (c != null)
			{
				return c;
			}
		}
		return null;
	}

	private static Component find(Component c, Class<?> type)
	{
		if (type.isInstance(c))
		{
			return c;
		}
		for (Component child : c instanceof Container ? ((Container)c).getComponents() : new Component[0])
		{
			Component found = find(child, type);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** the print system asks for a page more than once; the last page of the text is still there when asked again */
	@Test
	void serializerDialogPrintsItsLastPageWhenAskedForItAgain() throws Exception
	{
		SerializerEditDlg dlg = new SerializerEditDlg(new JFrame(), "text", false);
		// the lines printAction hands to the print system once the user confirms the print dialog
		java.lang.reflect.Field lines = SerializerEditDlg.class.getDeclaredField("_printTokenizer");
		lines.setAccessible(true);
		lines.set(dlg, new StringTokenizer("one\ntwo", "\n"));
		Graphics g = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).getGraphics();
		PageFormat pf = new PageFormat();
		assertEquals(Printable.PAGE_EXISTS, dlg.print(g, pf, 0));
		assertEquals(Printable.PAGE_EXISTS, dlg.print(g, pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, dlg.print(g, pf, 1));
		dlg.dispose();
	}

	/** a description given to the text dialog is shown above its text */
	@Test
	void serializerDialogShowsItsDescription()
	{
		SerializerEditDlg dlg = new SerializerEditDlg(new JFrame(), "record", false);
		dlg.setDescriptionLabel("Operation record of Keystone");
		assertEquals("Operation record of Keystone", ((JLabel)find(dlg.getContentPane(), JLabel.class)).getText());
		dlg.dispose();
	}

	/** an edited record closed with the window's close button asks about its changes; No closes it as canceled */
	@Test
	void serializerDialogClosedByItsWindowAsksAndCancels() throws Exception
	{
		SerializerEditDlg dlg = new SerializerEditDlg(new DBFFileViewer(), "record", false, 1.0);
		try
		{
			SwingUtilities.invokeAndWait(() ->
			{
				dlg.setVisible(true);
				dlg.appendText("I=5\n");
			});
			SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
			JOptionPane ask = (JOptionPane)waitForShown(JOptionPane.class);
			assertNotNull(ask, "closing did not ask about the changes");
			SwingUtilities.invokeAndWait(() -> ask.setValue(JOptionPane.NO_OPTION));
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(dlg.isCanceled());
		}
		finally
		{
			SwingUtilities.invokeAndWait(dlg::dispose);
		}
	}

	/** File > Close of the text dialog closes it as canceled */
	@Test
	void serializerDialogClosesFromItsFileMenu()
	{
		SerializerEditDlg dlg = new SerializerEditDlg(new JFrame(), "record", false);
		javax.swing.JMenu file = dlg.getJMenuBar().getMenu(0);
		file.getItem(file.getItemCount() - 1).doClick();
		assertTrue(dlg.isCanceled());
	}

	/** the lower of two lined-up tables takes the upper table's column widths when its columns come after the upper's; its own header still resizes it */
	@Test
	void lowerTableTakesTheUpperTablesColumnWidths()
	{
		rma.swing.table.TwoTablesOneFixedPanel panel = new rma.swing.table.TwoTablesOneFixedPanel();
		panel.getUpperTable().setNumColumns(2);
		panel.getUpperTable().setColumnWidths(new int[] { 150, 150 });
		panel.getLowerTable().setNumColumns(2);
		assertEquals(150, panel.getLowerTable().getColumnModel().getColumn(1).getWidth());
		// a lower column dragged wider, as its header does it
		javax.swing.table.TableColumn dragged = panel.getLowerTable().getColumnModel().getColumn(0);
		panel.getLowerTable().getTableHeader().setResizingColumn(dragged);
		dragged.setWidth(200);
		assertEquals(200, dragged.getWidth());
	}

	/** a partly typed date in a date and time pair reads as no date/time at all */
	@Test
	void dateTimeGroupReadsAPartlyTypedDateAsNone()
	{
		RmaJCalendarField date = new RmaJCalendarField();
		DateTimeGroup group = new DateTimeGroup(date, new RmaJ24HourTimeField());
		group.setDateTime(new HecTime("01Jan2020", "1200"), TimeZone.getTimeZone("GMT"));
		assertEquals("1200", group.getDateTime().element(0).hourMinutes());
		date.setText("01Ja");
		assertNull(group.getDateTime());
	}

	/** a record logged in the afternoon shows its hour on the 24-hour clock */
	@Test
	void logRecordShowsAnAfternoonHourOnThe24HourClock()
	{
		LogRecord record = new LogRecord(Level.INFO, "logged");
		record.setMillis(new GregorianCalendar(2020, 0, 2, 13, 5).getTimeInMillis());
		assertTrue(new DetailedLogRecordFormatter().format(record).startsWith("02/01/2020 13:05:00"));
	}

	/** a record logged with parameters shows its message with them filled in */
	@Test
	void logRecordShowsItsMessageWithItsParameters()
	{
		LogRecord record = new LogRecord(Level.WARNING, "Pool at {0} is above {1}");
		record.setParameters(new Object[] { "Keystone", "flood control" });
		assertTrue(new DetailedLogRecordFormatter().format(record).contains("\n\nPool at Keystone is above flood control\n\n"));
	}
}
