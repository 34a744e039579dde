package hec.map.dxf;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

class GlyphOptionButtonListener implements ButtonCmdPanelListener
{
  final DxfGlyphOptionDlg dialog;

  GlyphOptionButtonListener(DxfGlyphOptionDlg dlg)
  {
    dialog = dlg;
  }

  /**
   * The event ID is the ButtonCmdPanel button: OK, Cancel or Apply. Any other ID is ignored.
   */
  public void buttonCmdActionPerformed(ActionEvent actionEvent)
  {
    switch (actionEvent.getID())  {
      case ButtonCmdPanel.OK_BUTTON:
        DxfGlyphOptionDlg.okAction(dialog);
        break;
      case ButtonCmdPanel.CANCEL_BUTTON:
        DxfGlyphOptionDlg.cancelAction(dialog);
        break;
      case ButtonCmdPanel.APPLY_BUTTON:
        DxfGlyphOptionDlg.applyAction(dialog);
        break;
    }
  }
}
