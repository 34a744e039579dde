# Relays a message from a server to a client over an RMI registry on this machine: the client (the
# program's application) binds its ClientMessageHandler in the registry under its user's name; the
# server's relay (RmiMessageHandlerImpl) takes the handler the registry gives out and forwards the
# messages meant for that user. A warning is shown to the client in a dialog; both handlers keep
# logs in the folder given (a path without dots: the relay names its log after the text past the
# last dot).
#   java -cp target/classes:$(cat cp.txt) org.python.util.jython examples/message_relay.py LOGDIR "Reservoir pool above flood control"
import sys
from java.io import File
from java.lang import System
from java.net import InetAddress, ServerSocket
from java.rmi.registry import LocateRegistry
from hec.client import ClientApp, LoginInfo
from hec.msgsystem import ClientMessageHandler, MessageHandle, Msg, RmiMessageHandlerImpl
from hec.rss.client import RSS

logDir, text = File(sys.argv[1]).getAbsolutePath(), sys.argv[2]
out = System.out   # the handlers send the standard output to their logs
host = InetAddress.getLoopbackAddress().getHostAddress()
System.setProperty("java.rmi.server.hostname", host)
System.setProperty("logfile.directory", logDir)
socket = ServerSocket(0)
port = socket.getLocalPort()
socket.close()
registry = LocateRegistry.createRegistry(port)

# the client
ClientApp.setApp(RSS(LoginInfo()))
user = ClientApp.app().getUser()
registry.rebind("messages/" + user, ClientMessageHandler(MessageHandle.WARNING_MSG))

# the server
relay = RmiMessageHandlerImpl(File(logDir, "Relay").getPath())
relay.setClientMsgHandler(user, LocateRegistry.getRegistry(host, port).lookup("messages/" + user))
relay.errMsg(Msg(user, "server", text, MessageHandle.WARNING_MSG))

for log in File(logDir).listFiles():
    out.println("== " + log.getName())
    for line in open(log.getPath()):
        out.println(line.rstrip())
System.exit(0)
