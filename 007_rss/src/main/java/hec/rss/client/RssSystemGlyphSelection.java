/*
 * A layer-selection entry for a map glyph that keeps the layer's shown checkbox in step with the
 * glyph's attribute set. If the current client mode has no attribute set, the constructor disables
 * the checkbox. Otherwise it listens to the glyph's set and takes its name, which toString
 * returns.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeAttributeManager;

import java.awt.Color;

import javax.swing.JFrame;

public class RssSystemGlyphSelection extends ManagerGlyphSelection
{
	
protected Color _color=null;

public RssSystemGlyphSelection(JLayerSelectionParent frameParent,
                       JFrame frame,
                       MapPanel panel,
                       MapGlyph glyph)
{
	super(frameParent, frame, panel, glyph, null);

	if(ModeAttributeManager.getModeAttributeSet(ClientApp.frame().
		getCurrentMode().toString()) == null)
	{
		System.out.println("RssSystemGlyphSelection: Failed to find the module drawing attribute set");
		// Returns before the glyph's attribute set is taken or listened to.
		_layerShown.setEnabled(false);
		return;
	}
	
	_modelDas = glyph.getAttributeSet();
	_modelDas.addAttributeChangedListener(this);
	setName(_modelDas.getName());
}



/**
* Override GlyphSelection method.  If the module selects
* to show or hide her layer put her shown attribute in synch.
*/
public void attributeChanged(String mode, String das, boolean selection)
{
	// The mode argument is compared with the attribute set's name, and only the "shown" attribute
	// is handled.
	if(mode.equals(_modelDas.getName()))
	{
		if(das.equals("shown"))
		{
			boolean c = _modelDas.isShown(); // current

			// When the reported selection disagrees with the set's current shown state, the event
			// is ignored. When they agree, the checkbox is clicked only if it differs: for
			// example, set shown, selection true and checkbox off gives doClick.
			if(!selection && c)
			{
				return;				
			}
			if(selection && !c)
			{
				return;
			}

			if(!selection && !c)
			{
				if(selection != _layerShown.isSelected()) _layerShown.doClick();
				return;
			}
		
			if(selection && c)
			{
				if(selection != _layerShown.isSelected()) _layerShown.doClick();
				return;
			}
		}
	}	
}


public String toString()
{
	return getName();
}

}
