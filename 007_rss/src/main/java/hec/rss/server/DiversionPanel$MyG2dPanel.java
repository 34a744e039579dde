package hec.rss.server;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;

class DiversionPanel$MyG2dPanel
  extends G2dPanel
{
  final DiversionPanel diversionPanel;

  /**
   * The popup is titled with the diversion's name and is skipped when no diversion has been loaded
   * yet.
   */
  public void showPopupPlot()
  {

    if(diversionPanel._diversion == null)
      return;

    G2dDialog g2dPopupPlot = createPopupPlot();

    String name  = diversionPanel._diversion.getName();

    g2dPopupPlot.setTitle("Diversion Flow: "+name);

    g2dPopupPlot.setVisible(true);

  }


  private DiversionPanel$MyG2dPanel(DiversionPanel panel)
  {
      super();
      diversionPanel = panel;
      }

  /**
   * The listener argument is ignored; every caller in this panel passes null.
   */
  DiversionPanel$MyG2dPanel(DiversionPanel panel, MethodItemListener listener)
  {
      this(panel);
  }
}
