package hec.rss.client;

import hec.client.ClientApp;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

/**
 * Parent for any of the panels that use a table to display data
 * @see JStorageZonePanel$SeasonalRecordExtPanel
 * @see JStorageZonePanel$PairedValuesExtPanel
 * @see JStorageZonePanel$TwoVariableRuleCurvesPanel
 */
public class JStorageZonePanel$ZoneTablePanel extends JPanel implements CellEditorListener,
TableChangeListener
{
	/**
	 * Each table panel holds the storage zone panel it was created for.
	 */
	final JStorageZonePanel storagePanel;

    JStorageZonePanel$ZoneTablePanel(JStorageZonePanel panel, LayoutManager lm)
    {
       super(lm);
       storagePanel = panel;
    }

	/**
	 * Required as CellEditorListener but we don't use
	 * @param e ChangeEvent
	 */
	@Override
	public void editingCanceled(ChangeEvent e)
	{
	}

	/**
	 * Required as CellEditorListener but we don't use
	 * @param e ChangeEvent
	 */
	@Override
	public void editingStopped(ChangeEvent e)
	{
	}

	/**
	 * Required listener
	 */
	public void tableDataChanged(TableUpdateEvent e)
	{
		int system = ClientApp.app().getClientUnitSystem();
	}

    /**
     * The base versions do nothing and report no data. Subclasses override the ones their table
     * supports.
     */
    void setTableValue(Object value)
    {

       return;
    }

    Object getTableValue()
    {
        return null;
    }

    Object saveTable()
    {
        return null;
    }

    void replot()
    {
        return;
    }


    boolean hasTableData()
    {
        return false;
    }

    void reset()
    {
        return;
    }

}
