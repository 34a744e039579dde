package hec.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Passes on action events only from toggle buttons. Others are ignored.
 */
class MapToolToggleListener implements ActionListener {
	final MapToolPanel toolPanel;

	private MapToolToggleListener(MapToolPanel toolPanel) { 
        this.toolPanel = toolPanel;
    }

	public void actionPerformed(ActionEvent e) { 
		if (e.getSource() instanceof JToggleButton)
			toolPanel.miButton_Action(e);
	}
}
