/*
 * Marks the DSS output panel's parent panel modified on any table model change, whichever rows,
 * columns or event type the change covers.
 */
package hec.rss.client;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class DssOutputPanelTableListener
implements TableModelListener
{

    final DssOutputPanel outputPanel;

    @Override
    public void tableChanged(TableModelEvent tablemodelevent)
    {
        DssOutputPanel.getParentPanel(outputPanel).setModified(true);
    }

    DssOutputPanelTableListener(DssOutputPanel outputPanel)
    {
        this.outputPanel = outputPanel;
    }

}
