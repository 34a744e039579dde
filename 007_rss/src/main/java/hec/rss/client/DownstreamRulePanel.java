package hec.rss.client;

import hec.data.Parameter;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.RssNode;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 *  Panel for editing a downstream control operating rule.
 */
public class DownstreamRulePanel extends RulePanel 
{
  /**
   * DNSTRM_LIMIT_TYPES
   */
  public static final String[] DNSTRM_LIMIT_TYPES = 
  {
    "Minimum",
    "Maximum"
  };
  /**
   * _locationField
   */
  protected RmaJTextField _locationField;
  ItemListener _locationComboListener;
  /**
   * _parameterCombo
   */
  protected RmaJComboBox _parameterCombo;
  ItemListener _parameterComboListener;
  /**
   *  _downStreamList
   */
  protected List _downStreamList = new ArrayList();

  /**
   * _rocPanel
   */
  protected JPanel _rocPanel;
  /**
   * _advancedOptionsBtn
   */
  private JButton _advancedOptionsBtn;

  /**
   * Builds the downstream location, parameter and option controls.
   */
  protected void buildControls()
  {
    // build the controls from parent, modify the combo items
    // type not used here
    _limitTypes = DNSTRM_LIMIT_TYPES;
    // The limit type labels must be set before the parent builds its controls, since the parent
    // fills its limit type combo from _limitTypes.
    super.buildControls();

    // Create the location panel
    JPanel locationPanel = new JPanel(new GridBagLayout());
    // The location panel sits in row 4 of this panel's grid, below the rows the parent lays out.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = rma.swing.RmaInsets.insets(0, 0, 0, 0);
    add(locationPanel, c);

    // Create the downstream location controls
    JLabel label = new JLabel("Downstream Location:");
    label.setDisplayedMnemonic('o');
    GridBagConstraints cLabel = new GridBagConstraints();
    cLabel.gridx = 0;
    cLabel.gridy = 0;
    cLabel.gridwidth = 1;
    cLabel.anchor = GridBagConstraints.NORTHWEST;
    cLabel.fill = GridBagConstraints.NONE;
    cLabel.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
    locationPanel.add(label, cLabel);
    _locationField = new RmaJTextField();
    _locationField.setEditable(false);
    label.setLabelFor(_locationField);
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 1;
    c2.gridy = 0;
    c2.gridwidth = 1;
    c2.weightx = 1.0;
    c2.anchor = GridBagConstraints.NORTHWEST;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
    locationPanel.add(_locationField, c2);

    // Create the parameter controls
    JLabel controlPtLabel = new JLabel("Parameter:");
    controlPtLabel.setDisplayedMnemonic('P');
    GridBagConstraints cLabel2 = new GridBagConstraints();
    cLabel2.gridx = 0;
    cLabel2.gridy = 1;
    cLabel2.gridwidth = 1;
    cLabel2.anchor = GridBagConstraints.NORTHWEST;
    cLabel2.fill = GridBagConstraints.NONE;
    cLabel2.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
    locationPanel.add(controlPtLabel, cLabel2);
    String[] controlParameterTypes =
      new String[] { "Flow", "Stage" };
    _parameterCombo = new RmaJComboBox(new RmaListModel(false, controlParameterTypes));
    controlPtLabel.setLabelFor(_parameterCombo);
    GridBagConstraints c4 = new GridBagConstraints();
    c4.gridx = 1;
    c4.gridy = 1;
    c4.gridwidth = 1;
    c4.weightx = 1.0;
    c4.anchor = GridBagConstraints.NORTHWEST;
    c4.fill = GridBagConstraints.HORIZONTAL;
    c4.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
    locationPanel.add(_parameterCombo, c4);

    // Create the card panel holding the ROC specific controls
    _rocPanel = new JPanel(new CardLayout());
    // The constraints object c2 is reused here and again for the options button; every field that
    // matters is reset before each add.
    c2.gridx = 0;
    c2.gridy = 0;
    c2.gridwidth = 1;
    c2.weightx = 1.0;
    c2.anchor = GridBagConstraints.NORTHWEST;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = rma.swing.RmaInsets.insets(0, 0, 0, 0);
    _rightPanel.add(_rocPanel, c2);


    // No specific data controls to add; 
    // an empty panel is added
    // must add at least one panel for the cards to work from parent panel
    JPanel empty = new JPanel(new GridBagLayout());
    // The component names double as CardLayout keys, and limitTypeComboChanged shows a card by
    // these exact names.
    empty.setName("ROCPANEL");
    _rocPanel.add(empty.getName(), empty);
    JLabel l = new JLabel("   ");
    l.setName("EMPTYPANEL");
    _rocPanel.add(l.getName(), l);

    // DO NOT Show rising and falling
        _risingFallingConditionCB.setSelected(false);
    _risingFallingConditionCB.setEnabled(false);
    // Hiding is not enough on its own; fillPanel also clears and disables this box again after the
    // parent refills it.
    _risingFallingConditionCB.hide();

    // PeriodAverage always false; unchecked and disabled
    _periodAverageLimitCB.setSelected(false);
    _periodAverageLimitCB.setEnabled(false);

    // The listener is created here but attached only in fillPanel, after the combo selection is
    // set, so the initial selection does not trigger a plot update.
    _parameterComboListener =
      new java.awt.event.ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent evt)
        {
          controlParameterChanged();
        }
      };


    // Create the advanced options button
    _advancedOptionsBtn = new JButton("Advanced Options");
    c2.gridx = 0;
    c2.gridy = 10;
    c2.weightx = 0;
    c2.weighty = 0;
    c2.anchor = GridBagConstraints.NORTHWEST;
    c2.fill = GridBagConstraints.NONE;
    c2.insets = rma.swing.RmaInsets.INSETS5505;

    _rightPanel.add(_advancedOptionsBtn, c2);
    _advancedOptionsBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        advancedOptionsAction();
      }
    });
  } // end buildControls()

  /**
   * advancedOptionsAction
   */
  protected void advancedOptionsAction()
  {
    // The owner window is cast to Dialog, so this panel must be shown inside a dialog; a frame
    // owner throws ClassCastException.
    DownstreamCntrlOpRule rule = (DownstreamCntrlOpRule)_currentRuleRef.getRule();
    DownstreamOptionsDlg dlg = new DownstreamOptionsDlg( (Dialog)SwingUtilities.windowForComponent(
      this),
      rule);
    dlg.setVisible(true);
    // The panel is marked modified only when the dialog reports a change, so cancelling leaves the
    // modified state alone.
    if (dlg.isModified())
    {
      this.setModified(true);
    }
  }

  /**
   * setROCFieldState
   */
  protected void setROCFieldState()
  {
    controlParameterChanged();

  }
  
  /**
   * Sets the downstream location combo model.
   * @param downstreamLocationComboModel
   */
  public void setDownstreamLocationComboModel(Vector downstreamLocationComboModel)
  {
    // The caller's Vector is cloned before removing a leading "Release" entry, so the caller's
    // list is not changed.
    if( downstreamLocationComboModel != null && downstreamLocationComboModel.size() > 0)
    {
      // clone because we remove 'Release'
      downstreamLocationComboModel = (Vector)downstreamLocationComboModel.clone();
      Object first = downstreamLocationComboModel.elementAt( 0);
      if( first instanceof String)
      {
        if( ((String)first).equals( "Release"))
        {
          downstreamLocationComboModel.removeElementAt( 0);
        }
      }
    }
    _downStreamList.clear();
        // A null argument reaches addAll here and throws NullPointerException; an empty Vector
        // leaves the list empty.
        _downStreamList.addAll( downstreamLocationComboModel);
  }

  /**
   * Used to fill the panel fields on side selection changed.
   */
  public void fillPanel()
  {
    super.fillPanel();
    
    DownstreamCntrlOpRule rule = (DownstreamCntrlOpRule)_currentRuleRef.getRule();
    // The listener is removed while the selection is set from the rule, so loading a rule does not
    // count as a user change.
    _parameterCombo.removeItemListener(_parameterComboListener);
    int ctrlParam = rule.getDownstreamControlParameter();
    // Index 1 is "Stage" and index 0 is "Flow", matching the order of the combo items; any other
    // parameter value shows as Flow.
    if( ctrlParam == DownstreamCntrlOpRule.STAGE_PARAMETER)
    {
      _parameterCombo.setSelectedIndex( 1);
    }
    else
    {
      _parameterCombo.setSelectedIndex(0);
    }
    _parameterCombo.addItemListener(_parameterComboListener);
    int locId = rule.getDownstreamControlLocationID();
    
    // Show the rule's control location, or the first entry if it is not found
    if( locId >= 0)
    {
      int size = _downStreamList.size();
      // start at index 1, skipping the first entry
      int i=1;
      for( ; i<size; ++i)
      {
        RssNode node = (RssNode)_downStreamList.get( i);
        if( node.getIndex() == locId)
        {
          _locationField.setText( node.toString());
          break;
        }
      }
      // if didn't find match, use first
      if( i == size)
      {
        // The fallback reads entry 0, so an empty downstream list throws IndexOutOfBoundsException
        // here.
        _locationField.setText( _downStreamList.get( 0).toString());
      }
    }
    else
    {
      // use first
      _locationField.setText( _downStreamList.get( 0).toString());
    }

    // Set the y parameter from the selected control parameter
    _yParamString =_parameterCombo.getSelectedItem().toString();
    if( _parameterCombo.getSelectedIndex() == 1)
    {
      _yParamId = Parameter.PARAMID_STAGE;
    }
    else
    {
      _yParamId = Parameter.PARAMID_FLOW;
    }

    // As in controlParameterChanged, this path allows a null current panel.
    if( _currentPanel != null)
    {
      _currentPanel.updateYParameter();
    }
    plotTable();

    // The location is not editable here
    _locationField.setEditable(false);

    // force these to be unchecked and disabled
    setROCFieldState();
    _risingFallingConditionCB.setSelected(false);
    _risingFallingConditionCB.setEnabled(false);
    _periodAverageLimitCB.setSelected(false);
    _periodAverageLimitCB.setEnabled(false);
  }

  /**
   * Save the panel results to the rule
   *
   * @return boolean - true if saved ok, false otherwise on validation
   * errors.
   */
  public boolean savePanel()
  {
        // With no rule selected there is nothing to save, so this counts as success.
        if( _currentRuleRef == null)
        {
                return true;
        }
        
    DownstreamCntrlOpRule rule = (DownstreamCntrlOpRule)_currentRuleRef.getRule();
    if( rule == null)
    {
      return false;
    }
    // The parent saves first; if its validation fails, the control parameter is left unchanged on
    // the rule.
    if( super.savePanel() == false)
    {
      return false;
    }

    int controlParam = DownstreamCntrlOpRule.FLOW_PARAMETER;
        if( _parameterCombo.getSelectedIndex() == 1)
        {
                controlParam = DownstreamCntrlOpRule.STAGE_PARAMETER;
        }
        rule.setDownstreamControlParameter( controlParam);
    return true;
  }

  /**
   * Updates the y parameter, units and plot after the control parameter changed.
   */
  public void controlParameterChanged()
  {
    // Update the table ID for the plot
    _yParamString = _parameterCombo.getSelectedItem().toString();
    if( _parameterCombo.getSelectedIndex() == 1)
        {
                _yParamId = Parameter.PARAMID_STAGE;
        }
        else
        {
                _yParamId = Parameter.PARAMID_FLOW;
        }
    // _currentPanel is null-checked here, as in fillPanel.
    if( _currentPanel != null)
    {
      _currentPanel.updateYParameter();
    }
    Window window = SwingUtilities.windowForComponent(this);

    // Force the current panel to update for units
    if (window instanceof RmaJDialog)
    {
      ( (RmaJDialog)window).updateUnitSystem(this);
    }
    else
    {
      if (window instanceof RmaJFrame)
      {
        ( (RmaJFrame)window).updateUnitSystem(this);
      }
    }
    plotTable();
  }

  /**
   * isROCType
   * return false for downstream control panel
   */
  protected boolean isROCType()
  {
    return false;
  }

  /**
   * getAdditionalYParamString
   *
   * @return String
   */
  protected String getAdditionalYParamString()
  {
    if (isROCType())
    {
      return " ROC";
    }
    else
    {
      return super.getAdditionalYParamString();
    }
  }

  /**
   * getAdditionalYUnitsString
   *
   * @return String
   */
  protected String getAdditionalYUnitsString()
  {
    return super.getAdditionalYUnitsString();
  }


  /**
   * limitTypeComboChanged
   */
  protected void limitTypeComboChanged()
  {
    // isROCType always returns false here, so the empty card is always the one shown.
    if (isROCType())
    {
      ( (java.awt.CardLayout)_rocPanel.getLayout()).show(_rocPanel, "ROCPANEL");
    }
    else
    {
      ( (java.awt.CardLayout)_rocPanel.getLayout()).show(_rocPanel, "EMPTYPANEL");
    }
    controlParameterChanged();
  }

}
