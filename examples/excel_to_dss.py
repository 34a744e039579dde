# Imports a range of an Excel (.xls) sheet (the first sheet with rows) as time series into a DSS file:
# the range's date column gives the times and each numeric column one series, stored under the
# pathnames given in column order; then reads each series back.
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/excel_to_dss.py BOOK.xls A2..C10 OUT.dss /B/LOC1/FLOW//1DAY/OBS/ /B/LOC2/FLOW//1DAY/OBS/
# The range holds the data rows only. A date typed as text without a time of day is taken as
# the end of that day (24:00); a date cell keeps its time of day (a date alone: 24:00 of the day before).
import sys
from java.io import FileInputStream
from org.apache.poi.hssf.usermodel import HSSFWorkbook
from hec.heclib.dss import HecTimeSeries
from hec.heclib.util import HecTime
from hec.io import TimeSeriesContainer
from hec.plugins.excel import ExcelPanel, ExcelToDSSImportCmd

book, cells, dssFile, pathnames = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
panel = ExcelPanel(None, HSSFWorkbook(FileInputStream(book)))
panel.getSelectedTable().setSelectedRangeString(cells)
for tsc, pathname in zip(ExcelToDSSImportCmd(panel).getTimeSeriesContainers(), pathnames):
    tsc.fileName, tsc.fullName = dssFile, pathname
    HecTimeSeries(dssFile).write(tsc)

for pathname in pathnames:
    tsc = TimeSeriesContainer()
    tsc.fullName = pathname
    HecTimeSeries(dssFile).read(tsc, True)
    print pathname
    t = HecTime()
    for i in range(tsc.numberValues):
        t.set(tsc.times[i])
        print "  %s  %g" % (t.dateAndTime(4), tsc.values[i])
