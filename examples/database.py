# Makes (or adds to) the database of the database plug-in and stores two hourly time series of the
# last two days and a rating in it, through the database access library.
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/database.py /tmp/examples/db
# The argument is the database: an H2 file path or a JDBC URL.
import sys, math
from java.lang import System
from hec.db import DataAccessFactoryManager, DbConnection, TimeSeriesDao, CwmsRatingDao
from hec.data.tx import DataSetTx, DescriptionTx
from hec.data.cwmsRating.io import c as TableRating

connection = DbConnection("db-dbi")
connection.setDatabaseUrl(sys.argv[1])
connection.setUserName(System.getProperty("user.name"))
factory = DataAccessFactoryManager.newInstance(connection)
factory.connect()

hour = 3600000
now = System.currentTimeMillis() // hour * hour
times = [now - (47 - i) * hour for i in range(48)]
series = [("KEYS.Elev.Inst.1Hour.0.Raw", "ft", [722.0 + 0.5 * math.sin(i / 8.0) for i in range(48)]),
          ("KEYS.Flow-Out.Ave.1Hour.1Hour.Raw", "cfs", [4000.0 + 50 * i for i in range(48)])]
conn = factory.getPooledConnection()
dao = factory.getDao(TimeSeriesDao, conn)
for tsId, units, values in series:
    dao.storeTimeSeriesData(DataSetTx(DescriptionTx("SWT", tsId), times, values, None, units), 101, False)
    print "stored", tsId, len(values), "values"
rating = TableRating()
rating.a, rating.b, rating.e = "SWT", "KEYS.Elev;Stor.Linear.Step", now - 30 * 24 * hour
rating.indValues, rating.depValues = [700.0, 720.0, 740.0], [100000.0, 300000.0, 600000.0]
rating.notes = [None, None, None]
factory.getDao(CwmsRatingDao, conn).storeRating(rating, True)
print "stored rating", rating.b
factory.closeConnection(conn, True)
