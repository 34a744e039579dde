/*
 * A JSpinner that keeps a modified flag. A change listener sets the flag on each model change, but
 * only while forwarding is on, and setModified then marks the parent modified through RMAUtil.
 * Clearing resets the value according to the model type. A model of type RmaSpinnerNumberModel
 * also gets an RmaSpinnerNumberEditor. Setting editability just enables or disables the spinner,
 * which also swaps its background color.
 */
package rma.swing;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

public class RmaJSpinner extends JSpinner implements EditableComponent, FormManagementListener, Modifiable
{

	private ChangeListener _changeListener;

	private boolean _modified;
	private Color _changeColor;
	private boolean _forwardModifiedEvents = true;
	public RmaJSpinner()
	{
		this.addListeners();
	}

	public RmaJSpinner(SpinnerModel model)
	{
		super(model);

		this.addListeners();
	}

	protected void addListeners()
	{
		_changeListener = new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				RmaJSpinner thisSpinner = RmaJSpinner.this;
				// With forwarding off, a change leaves the flag untouched, so the spinner never
				// reports itself modified.
				if (thisSpinner.forwardModifiedEvents())
				{
					thisSpinner.setModified(true);
				}
			};
		};
		this.addChangeListener( _changeListener);
	}
	@Override
	public void setIsEditable(boolean isEditable)
	{
		// There should probably be some sort of distinction between
		// editable and enabled where the display of the component
		// is grayed, but not as grayed as disabled.
		this.setEnabled(isEditable);
	}
	@Override
	public void clearPerformed()
	{
		SpinnerModel model = this.getModel();
		if (model instanceof SpinnerNumberModel)
		{
			// Number models are cleared to their minimum. A model with no minimum keeps its current value.
			Object minimum = ((SpinnerNumberModel)model ).getMinimum();
			if (minimum != null)
			{
				this.setValue(minimum);
			}
		}
		else if (model instanceof RmaSpinnerNumberModel)
		{
			model.setValue(null);
		}
		else
		{
			try
			{
				// Some models reject an empty string by throwing IllegalArgumentException;
				// catching it leaves the current value in place.
				this.setValue("");	
			}
			catch (IllegalArgumentException iae)
			{
				// the model does not accept an empty value
			}
		}
	}
	@Override
	public boolean isModified()
	{
		return _modified;
	}
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (enabled)
			this.setBackground(UIManager.getColor( "Spinner.background" ));
		else
			this.setBackground(UIManager.getColor( "TextField.disabledBackground" ));
	}
	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
		// The foreground goes back to the look-and-feel color only when the flag is cleared and
		// the current foreground equals the change color. A null change color never matches a
		// non-null foreground.
		if (modified == false
			&& this.getForeground().equals(_changeColor))
		{
			this.setForeground(UIManager.getColor( "Spinner.foreground" ));
		}
		// Only setting the flag to true reaches the parent; clearing it does not.
		if (modified && this.forwardModifiedEvents())
			RMAUtil.setParentModified(this);
	}
	public void setChangeColor(Color changeColor)
	{
		if (changeColor == null)
		{
			_changeColor = changeColor;
			return;
		}
		this._changeColor = changeColor;
	}
	public boolean forwardModifiedEvents()
	{
		return _forwardModifiedEvents;
	}
	public void setFowardModifiedEvents(boolean shouldForward)
	{
		_forwardModifiedEvents = shouldForward;
	}
	@Override
	protected JComponent createEditor(SpinnerModel model)
	{
		// This runs during the JSpinner constructor, before this class's fields are set, and reads
		// none of them.
		if (model instanceof RmaSpinnerNumberModel)
		{
			return new RmaSpinnerNumberEditor(this);
		}
		else
		{
			return super.createEditor(model); 
		}		

	}
}
