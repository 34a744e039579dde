# Shows the gage interpolation editor in a frame: the output settings (GIPropsPanel) and the gages
# of a grid. The frame is the editor's AbstractGIFrame, which the caller hands in: this one gives
# the grid cell file named here to "Import From HMS". The gages come from a text file, a line a
# gage: name, longitude, latitude, elevation. Closing the window saves the panels into the grid
# and prints it.
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/gage_editor.py CELLS.mod GAGES.txt
import sys
from java.io import File
from java.awt.event import WindowAdapter
from javax.swing import JTabbedPane
from hec.gageInterp import AbstractGIFrame, GIGage, GIGageParentPanel, GIGrid, GIPropsPanel

class GageEditorFrame(AbstractGIFrame):
    def getFile(self, fileName):
        return File(sys.argv[1])

grid = GIGrid()
grid.setOutDssPath("//BASIN/PRECIP///GAGES/")
for line in open(sys.argv[2]):
    fields = [f.strip() for f in line.split(",")]
    if len(fields) == 4:
        gage = GIGage(grid)
        gage.setName(fields[0])
        gage.setLongitude(fields[1])
        gage.setLatitude(fields[2])
        gage.setElevation(float(fields[3]))

frame = GageEditorFrame("Gage Interpolation")
panels = [GIPropsPanel(frame), GIGageParentPanel(frame)]
tabs = JTabbedPane()
for panel in panels:
    panel.fillPanel(grid)
    tabs.addTab(panel.getTabname(), panel)
frame.getContentPane().add(tabs)

class SaveOnClose(WindowAdapter):
    def windowClosing(self, event):
        for panel in panels:
            panel.savePanel(grid)
        print "grid %s, cells x %d..%d, y %d..%d, output %s %s" % (grid.getGridType(), grid.getOriginX(),
            grid.getOriginX() + grid.getGridRows(), grid.getOriginY(), grid.getOriginY() + grid.getGridCols(),
            grid.getOutDssFile(), grid.getOutDssPath())
        for gage in grid.getGages():
            print "gage %s at %s, %s, elevation %g" % (gage.getName(), gage.getLongitude(), gage.getLatitude(), gage.getElevation())
        frame.dispose()

frame.addWindowListener(SaveOnClose())
frame.setSize(1000, 500)
frame.setVisible(True)
