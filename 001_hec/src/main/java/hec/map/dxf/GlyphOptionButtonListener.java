package hec.map.dxf;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class GlyphOptionButtonListener implements ButtonCmdPanelListener
{
  final DxfGlyphOptionDlg dialog;

  GlyphOptionButtonListener(DxfGlyphOptionDlg dlg)
  {
    dialog = dlg;
  }

  /**
   * Event ID 2 means OK, 4 Cancel and 8 Apply. Any other ID is ignored.
   */
  public void buttonCmdActionPerformed(ActionEvent actionEvent)
  {
    switch (actionEvent.getID())  {
      case 2:
        DxfGlyphOptionDlg.okAction(dialog);
        break;
      case 4:
        DxfGlyphOptionDlg.cancelAction(dialog);
        break;
      case 8:
        DxfGlyphOptionDlg.applyAction(dialog);
        break;
    }
  }
}
