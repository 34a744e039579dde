package hec.map.aishape.ui;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//listen for changes in the selected field in the drawing feature combo box
class PolygonSymbolFeatureListener implements ActionListener
{
    /**
     * Owning panel; its drawing feature combo box and card container are read on every event.
     */
    final AiShapePolygonSymbolPanel panel;
    PolygonSymbolFeatureListener(AiShapePolygonSymbolPanel panel)
    {
        this.panel = panel;
    }
	public void actionPerformed(ActionEvent arg0) 
	{
		Object obj = this.panel.mDrawingFeatureComboBox.getSelectedItem();
		if (obj == null)
			return;
		String name = obj.toString();
		((CardLayout)this.panel.mPanelContainer.getLayout()).show(this.panel.mPanelContainer, name);
		
	}
}
