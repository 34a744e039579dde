# Finds callback services the way the framework registers them: a folder or jar on the class path
# holding META-INF/namedservices/<path>/<interface class name>, a file that lists the classes
# implementing the interface, one a line. Prints the service found under each path.
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/callback_lookup.py SERVICES_DIR_OR_JAR INTERFACE PATH...
import sys
from java.io import File
from java.lang import Class, Thread
from java.net import URLClassLoader
from hec.callback.util import CallbackLookupUtil

services, interface, paths = sys.argv[1], sys.argv[2], sys.argv[3:]
loader = URLClassLoader([File(services).toURI().toURL()], CallbackLookupUtil.getClassLoader())
Thread.currentThread().setContextClassLoader(loader)
lookup = CallbackLookupUtil(Class.forName(interface, True, loader))
for path in paths:
    service = lookup.findInstance(path)
    print "%s: %s" % (path, service.getClass().getName() if service else "no service")
