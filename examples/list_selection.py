# Starts the list selection window on the database of the database plug-in: it lists the time series
# of the database; Display > Graphical Edit opens those chosen in the editor, whose Save stores the
# edited values back. With a rating id as second argument, that rating is shown in the rating editor.
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/list_selection.py /tmp/examples/db [RATING_ID]
import sys
from java.lang import System
from java.util import Vector
from javax.swing import SwingUtilities
from hec.cwmsVue import CwmsListSelection
from hec.heclib.util import HecTime
from hec.data.cwmsRating.io import RatingContainer, AbstractRatingContainerWrapper

System.setProperty("cwms.dbi.server", sys.argv[1])

def start():
    global window
    window = CwmsListSelection.createMainWindow()
    end = HecTime(); end.setTimeInMillis(System.currentTimeMillis())
    begin = HecTime(end); begin.subtract(2 * 1440)
    window.setTimeWindow(begin, end, True)   # reading database data needs a time window
    window.setVisible(True)
    window.openCwms(True)                    # the database of cwms.dbi.server, through its plug-in
    if len(sys.argv) > 2:
        rating = RatingContainer()
        rating.a, rating.b, rating.e = "*", sys.argv[2], System.currentTimeMillis()
        window.graphicalEdit([None, None, None, None, Vector([AbstractRatingContainerWrapper(rating)])])
SwingUtilities.invokeAndWait(start)
