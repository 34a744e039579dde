/*
 * Makes a check box that tracks its own modified state, follows its form's editable state and
 * writes a units string into its label. Each action event marks it modified and passes the change
 * to its parent. setDisplayUnitsSystem takes the units from the linked component, or else from the
 * parameter id, and substitutes them into the template kept by setText. The template, not the text
 * shown, is always the source, so switching between systems again and again works.
 */
package rma.swing;

import hec.data.Parameter;
import hec.data.Units;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

import rma.lang.Modifiable;
import rma.services.units.UnitsComponent;
import rma.util.RMAUtil;

/**
 * A check box that marks its form modified when it is clicked, can be made read only, and can
 * show the units of a linked field in its label (the "%L" or "%S" of the label text).
 */
public class RmaJCheckBox extends JCheckBox
	implements ActionListener,
	FormManagementListener,
	RmaValidComponent,
	Modifiable,
	EditableComponent,
	UnitsComponent
        {

	/**
	 * The default is null. setModified(false) restores the foreground only when it is this exact
	 * Color object, compared by reference.
	 */
	Color     _changeColor = null;
	/**
	 * Set by clicks and by setModified; clearing it does not unmark the parent.
	 */
	private boolean _modified = false;
	private boolean _modifiable = true;
        /**
         * A component that is not a UnitsComponent is ignored, which leaves the parameter id, if
         * set, to supply units.
         */
        private Component          _comp = null;
          
        // For Unit Conversion
        private String            _templateLabel = null;
        private int               _unitSystem;
        /**
         * -1 means no parameter, so the units string must come from the linked component.
         */
        private int               _paramId = -1;

	public RmaJCheckBox()
	{
		// The button listens to itself, so every action event marks it modified while it is
		// modifiable.
		this.addActionListener(this);
	}

	public RmaJCheckBox(Icon icon)
	{
		super(icon);
		this.addActionListener(this);
	}

	public RmaJCheckBox(String str)
	{
		super(str);
		this.addActionListener(this);
                
            // The label is kept as a template whose "%L" or "%S" is replaced by a units string.
            _templateLabel = str;  //For Units Conversion
	}

	public RmaJCheckBox(String str, Icon icon)
	{
		super(str, icon);
		this.addActionListener(this);
                
            // The template must be set here even though setText stores it, because the field's "=
            // null" initializer runs after the JCheckBox constructor and wipes what setText stored
            // during super.
            _templateLabel = str;  //For Units Conversion
	}

	/**
	 * With no text, the template stays null and units substitution never changes the label.
	 */
	public RmaJCheckBox(Icon icon, boolean setTo)
	{
		super(icon, setTo);
		this.addActionListener(this);
	}


	public RmaJCheckBox(String str, boolean setTo)
	{
		super(str, setTo);
		this.addActionListener(this);
                
            _templateLabel = str;  //For Units Conversion
	}

	public RmaJCheckBox(String str, Icon icon, boolean setTo)
	{
		super(str, icon, setTo);
		this.addActionListener(this);
                
            _templateLabel = str;  //For Units Conversion
	}

	/**
	 * Clearing the form leaves the check state as it is.
	 */
	@Override
	public void clearPerformed()
	{
		// Do Nothing
	}

	//--------------------------------------------------------------------------
	/**
	 * @description
	 *	Sets whether actions mark this button modified and whether
	 *	<code>setIsEditable</code> changes its enabled state.
	 */
	public void setModifiable(boolean setTo)
	{
		_modifiable = setTo;
	}

	public void setChangeColor(Color newColor)
	{
		_changeColor = newColor;
	} // end setChangeColor()

	@Override
	public boolean isValid(boolean doDialog)
	{
		// This is not a validated component
		return true;

	}

	// Marks the button modified when it is modifiable
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Every click counts as a change while the box is modifiable, even one that returns it to
		// its earlier state.
		if (_modifiable)
		{
			setModified(true);
		}
	}

	@Override
	public boolean isModified()
	{
	   return _modified;
	}

	@Override
	public void setModified(boolean mod) {
		_modified = mod;
		// Only a true value reaches the parent; false clears this box alone.
		if(mod) {
			RMAUtil.setParentModified(this);
		}
		if(!mod && this.getForeground() == _changeColor) {
			this.setForeground(UIManager.getColor("CheckBox.foreground"));
		}
		repaint();
	}

	@Override
	public void setIsEditable(boolean isEditable)
	{
		if (_modifiable)
			setEnabled(isEditable);
	}

	/**
	 * Sets the component whose display units string fills in the
	 * label template.
	 */
	public void setLabelFor(Component c)
	{
		_comp = c;
	}

	// Sets the scale factor for the requested unit system
	@Override
	public void setDisplayScaleFactor(int displayUnitsType, double scaleFactor)
	{
		// no use ...
	}

	// Converts the label from the current units system to the new one
	@Override
	public void setDisplayUnitsSystem(int unitSystem)
	{
		// An invalid system throws before any state changes.
		if (!Units.isValidUnitsSystem(unitSystem))  {
			throw new IllegalArgumentException("Invalid Unit System");
		}
		// Stored before the placeholder check, so it is kept even when the label has none.
		_unitSystem = unitSystem;

		String unitString = null;

		// Get the string from the connected component and use that instead
		// and if there is no connected component, get the string from the
		// parameter Id and use that.
		//
		int longIdx;
		// "%L" takes precedence over "%S", and only the first occurrence is replaced. For example,
		// "Flow (%L)" with "cfs" becomes "Flow (cfs)".
		if (_templateLabel != null
			&& ((longIdx = _templateLabel.indexOf("%L")) != -1 || _templateLabel.indexOf("%S") != -1))
		{
			StringBuffer sb = new StringBuffer(_templateLabel);

			// A linked units component wins over the parameter id.
			if (_comp != null && _comp instanceof UnitsComponent && _templateLabel.length() > 0)
			{
				unitString = ((UnitsComponent) _comp).getDisplayUnitsString(_unitSystem);
			}
			else if (_paramId != -1)
			{
				// NOTE: should be the document's _displayUnitsType
				unitString = Parameter.getUnitsStringForSystem(_paramId, unitSystem);
			}

			// With no units source the label is left unchanged.
			if (unitString == null) return;

			if (longIdx >= 0)
			{
				sb.replace(longIdx,longIdx+2,"");
				sb.insert(longIdx, unitString);
				// super.setText is used so the template is not overwritten by the substituted
				// text, which keeps later system changes working.
				super.setText(sb.toString());
			}
			else
			{
				int shortIdx;
				// Reached only when there is no "%L": "Stage %S" with "ft" finds shortIdx 6 and
				// shows "Stage ft".
				if ((shortIdx = _templateLabel.indexOf("%S")) >= 0)
				{
					sb.replace(shortIdx,shortIdx+2,"");
					sb.insert(shortIdx, unitString);
					super.setText(sb.toString());
				}
			}
		}
	} // end setDiaplayUnitsSystem()

	public void setParameterId(int id)
	{
		// Used only when no UnitsComponent is linked; -1 turns it off.
		_paramId = id;
	} // end setParameterId()

	// This button has no units string of its own
	@Override
	public String getDisplayUnitsString(int unitSystem)
	{
		// A check box linked to this one through setLabelFor therefore shows an empty units
		// string.
		return "";
	}

	// Sets the text and keeps it as the template label for unit conversion
	@Override
	public void setText(String value)
	{
		// Any text set here becomes the new template.
		super.setText(value);
		// Because the shown text and the template are both replaced, a label with a placeholder
		// shows "%L" until setDisplayUnitsSystem runs again.
		_templateLabel = value;
	}
        }
