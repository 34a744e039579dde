# Loads grid files (XMRG or NetCDF) into grid records of a DSS file with the unified grid loader,
# then lists the file's grid records.
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/grid_to_dss.py OUT.dss //BASIN/PRECIP///RADAR/ GRIDFILE...
# The A part, when left empty, comes from the grid system (HRAP or SHG); the D and E parts are the
# grid's time window.
import sys
from java.util import ArrayList, Hashtable
from hec.heclib.dss import DSSPathname
from hec.heclib.grid import GriddedData
from hec.heclib.util import HecTime
from hec.heclib.grid.UnifiedGridLoader import GridAction, GridProfile, GridTransformFactory, GridWriterFactory, ProcessGrid

dssFile, pathname = sys.argv[1], sys.argv[2]
action = GridAction()
action.setGridTransform(GridTransformFactory.getTransform("null"))
writer = GridWriterFactory.getWriter("dss")
writer.setDssFileName(dssFile)
writer.setDssPathName(pathname)
action.setGridWriter(writer)
profiles = Hashtable()
profiles.put(GridProfile(), ArrayList([action]))   # a profile without grid type takes every grid
for name in sys.argv[3:]:
    loader = ProcessGrid()
    loader.setFileName(name)
    loader.process(profiles)

store = GriddedData()
store.setDSSFileName(dssFile)
for p in store.getCatalogedPathnames():
    parts = DSSPathname(p)
    record = GriddedData()
    record.setDSSFileName(dssFile)
    record.setGriddedPathnameParts(parts.aPart(), parts.bPart(), parts.cPart(), parts.fPart())
    record.setGriddedTimeWindow(HecTime(parts.dPart().replace(":", " ")), HecTime(parts.ePart().replace(":", " ")))
    grid = record.retrieveGriddedData()
    info = grid.getGridInfo()
    values = [v for v in grid.getData() if v > -1e30]   # missing cells hold -Float.MAX_VALUE
    print "%s  %d x %d cells from (%d, %d), %d with data, max %g %s" % (p, info.getNumberOfCellsX(),
        info.getNumberOfCellsY(), info.getLowerLeftCellX(), info.getLowerLeftCellY(), len(values), max(values), info.getDataUnits())
