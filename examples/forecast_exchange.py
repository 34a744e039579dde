# Extracts, exchanges and posts a forecast (F1, one run: alternative Alt1) between the data stores of
# this machine: the database of the database plug-in (made by database.py) and DSS files of the
# workspace's forecast folder. It runs in the program, which opens the workspace (made when missing):
#   java -cp target/classes:$(cat cp.txt) hec.rss.client.RSS examples/forecast_exchange.py WORKSPACE DATABASE
# 1. ExtractJob (WORKSPACE/shared/extract-configuration.xml): the database's two KEYS series of the
#    last day go to the forecast's DSS file, WORKSPACE/forecast/F1/forecast.dss.
# 2. ForecastExchangeTask (shared/exchange-configuration.xml): they go on to the run's DSS file Alt1.dss,
#    in place of a compute, and the e-mail entry's SMTP server (127.0.0.1:3025, user forecast) is sent
#    word of it.
# 3. PostJDialog: Post hands the runs checked to ForecastPostTask (shared/post-configuration.xml), which
#    stores the run's series in the database under the version Alt1; its log is forecast/F1/post.log.
# The shared configuration files are written when missing; edit them to change stores, series or mail.
import sys, os
from java.io import File
from java.lang import System
from java.util import Date, TimeZone
from org.jdom.input import SAXBuilder
from hec.client import ClientApp
from hec.heclib.util import HecTime
from hec.io import Identifier
from hec.model import IForecast, IForecastRun, RunTimeWindow
from hec.dataexchange.model import ExtractJob, ForecastExchangeTask
from hec.dataexchange.gui import PostJDialog
from hec.dataexchange.services.data import DataExchangeConfiguration

workspaceDir = os.path.abspath(sys.argv[1])
System.setProperty("cwms.dbi.server", sys.argv[2])   # the database the plug-in reaches
if not os.path.isdir(workspaceDir + "/shared"): os.makedirs(workspaceDir + "/shared")
app = ClientApp.app()
app.openWorkspace(workspaceDir)
workspace = app.getWorkspace()
forecastDir = workspaceDir + "/forecast/F1"
SERIES = [("KEYS.Elev.Inst.1Hour.0", "ELEV"), ("KEYS.Flow-Out.Ave.1Hour.1Hour", "FLOW-OUT")]

def configuration(stores, setId, a, b, mappings, more=""):
    maps = "".join(['<mapping><%s datastore-id="%s" %s/><%s datastore-id="%s" %s/></mapping>' % m for m in mappings])
    return ('<dataexchange-configuration>%s<dataexchange-set id="%s"><datastore-ref id="%s"/><datastore-ref id="%s"/>'
            '<mapping-set>%s</mapping-set></dataexchange-set>%s</dataexchange-configuration>') % (stores, setId, a, b, maps, more)
def dss(store, part, f): return ("dss-timeseries", store, 'pathname="/KEYS/KEYS/%s//1HOUR/%s/"' % (part, f))
def db(store, tsId, version): return ("cwms-timeseries", store, 'office-id="SWT" timeseries-id="%s.%s"' % (tsId, version))
DATABASE = '<cwms id="database" office-id="SWT"/><dssfile id="forecast dss" path=""/>'
SHARED = {
    "extract-configuration.xml": configuration(DATABASE, "primary extract", "database", "forecast dss",
        [db("database", i, "Raw") + dss("forecast dss", p, "OBS") for i, p in SERIES]),
    "post-configuration.xml": configuration(DATABASE, "post", "forecast dss", "database",
        [dss("forecast dss", p, "%%%") + db("database", i, "$ALTERNATIVENAME") for i, p in SERIES]),
    "exchange-configuration.xml": configuration('<dssfile id="forecast-dss" path=""/><dssfile id="run" path="forecast/F1/Alt1.dss"/>',
        "run Alt1", "forecast-dss", "run", [dss("forecast-dss", p, "OBS") + dss("run", p, "ALT1F1") for i, p in SERIES],
        '<post-exchange><email host="127.0.0.1" port="3025" user="forecast" password="forecast" from="forecast@localhost"'
        ' subject="Forecast F1 exchanged"><to>forecast@localhost</to><body>Forecast F1: run Alt1 has its data.</body>'
        '</email></post-exchange>')}
for name, xml in SHARED.items():
    path = workspaceDir + "/shared/" + name
    if not os.path.exists(path):
        with open(path, "w") as f: f.write(xml)

hour = 3600000
start = HecTime(); start.setTimeInMillis(System.currentTimeMillis() // hour * hour)
end, lookback = HecTime(start), HecTime(start)
end.add(1440); lookback.subtract(1440)
window = RunTimeWindow(start, end, lookback)

class Run(IForecastRun):
    def getKey(self): return "ALT1F1"
    def getDescription(self): return "the run of alternative Alt1"
    def toString(self): return "Alt1"
class Forecast(IForecast):
    def getName(self): return "F1"
    def getRunTimeWindow(self): return window
    def getTimestep(self): return 1
    def getTimeIncrementType(self): return HecTime.HOUR_INCREMENT
    def getForecastRuns(self): return [Run()]
    def getForecastDirectory(self): return forecastDir
    def getForecastDSSFilename(self): return forecastDir + "/forecast.dss"
    def getOutDssPath(self): return forecastDir + "/Alt1.dss"
    def getPostLog(self): return workspace.openFile(Identifier(forecastDir + "/post.log"), True)
    def printMessage(self, message): print message
forecast, utc = Forecast(), TimeZone.getTimeZone("UTC")
def report(title, statistics):
    for key in statistics.keySet():
        if statistics[key] is not None: print title, key, statistics[key].getHeaderString()

report("extract", ExtractJob(app, workspace, forecast, utc).call())
exchange = ForecastExchangeTask()
exchange.setDataExchangeConfiguration(DataExchangeConfiguration(
    SAXBuilder().build(File(workspaceDir + "/shared/exchange-configuration.xml")).getRootElement()))
exchange.setForecastName("F1"); exchange.setForecastDirectory(forecastDir); exchange.setWatershedDir(workspaceDir)
exchange.setDefaultStartDate(Date(lookback.getTimeInMillis(0))); exchange.setDefaultEndDate(Date(end.getTimeInMillis(0)))
exchange.setExtract(False)   # from the forecast's store to the other
report("exchange", exchange.call())
dialog = PostJDialog(ClientApp.frame(), app, workspace, forecast, utc)
dialog.setVisible(True)      # modal: Post, then Close
System.exit(0)
