/*
 * Security manager for the RMI client that refuses sensitive operations whenever a method of a
 * class from a class loader other than the bootstrap, platform or system loader is on the call
 * stack, and allows them otherwise. Each check gets the stack from getClassContext, drops its own
 * helper frames, and searches the result either by loader or by class name. Most checks only ask
 * whether such a class is present. The link and property checks instead look at the exact depth of
 * that class. Connection checks let loaded code reach only the host of its URL security context,
 * and the inCheck flag stops host lookups inside that comparison from re-entering the connection
 * check.
 */
package hec.rss.client;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RMISecurityException;
import java.rmi.RMISecurityManager;
import java.rmi.server.RMIClassLoader;

public class ClientSecurityManager extends RMISecurityManager
{
    /**
     * True while a host lookup made by a check is running.
     */
    protected boolean inCheck;

    /**
     * The classes on the call stack, most recent first, as seen from the check method that asked:
     * entry 0 is that check method's class.
     */
    private Class[] callStack()
    {
        Class[] context = getClassContext();
        // entry 0 is this method and entry 1 the helper that called it
        int skip = Math.min(2, context.length);
        // Math.min keeps the copy length at zero or more when the context has fewer than two
        // entries; a context of 5 classes gives a stack of 3.
        Class[] stack = new Class[context.length - skip];
        System.arraycopy(context, skip, stack, 0, stack.length);
        return stack;
    }

    /**
     * A loader counts as a class loader of its own unless it is the bootstrap, platform or system
     * loader, from which the program itself comes.
     */
    private static boolean isLoadedClass(Class c)
    {
        // A null loader is the bootstrap loader.
        ClassLoader loader = c.getClassLoader();
        return loader != null && loader != ClassLoader.getSystemClassLoader()
            && loader != ClassLoader.getPlatformClassLoader();
    }

    /**
     * The stack depth of the most recent method of a class from a class loader of its own, or -1
     * when there is none.
     */
    protected int classLoaderDepth()
    {
        // When this is called straight from a check method, depth 0 is that check method's frame
        // and depth 1 is its caller.
        Class[] stack = callStack();
        for(int i = 0; i < stack.length; i++)
        {
            if(isLoadedClass(stack[i]))
                return i;
        }
        return -1;
    }

    /**
     * The class loader of the most recent method of a class from a class loader of its own, or
     * null when there is none.
     */
    protected ClassLoader currentClassLoader()
    {
        // This is the same walk as classLoaderDepth but it yields the loader, so
        // getSecurityContext and checkMemberAccess can pass it on or compare it.
        Class[] stack = callStack();
        for(int i = 0; i < stack.length; i++)
        {
            if(isLoadedClass(stack[i]))
                return stack[i].getClassLoader();
        }
        return null;
    }

    /**
     * True when a method of a class from a class loader of its own is on the stack.
     */
    protected boolean inClassLoader()
    {
        return currentClassLoader() != null;
    }

    /**
     * The stack depth of the most recent method of the named class, or -1 when it is not on the
     * stack.
     */
    protected int classDepth(String name)
    {
        Class[] stack = callStack();
        for(int i = 0; i < stack.length; i++)
        {
            // Matching uses the exact binary class name, so a nested class needs its $ form.
            if(stack[i].getName().equals(name))
                return i;
        }
        return -1;
    }

    /**
     * True when a method of the named class is on the stack.
     */
    protected boolean inClass(String name)
    {
        return classDepth(name) >= 0;
    }

    /**
     * Every plain yes/no check below refuses when this is true; it looks at the whole stack, not
     * at a fixed depth.
     */
    private boolean isUntrustedCaller()
    {
        return inClassLoader();
    }

    /**
     * Passes the loader of the nearest loaded class on the stack, or null when there is none;
     * checkConnect treats a URL context as the one host that loaded code may reach.
     */
    public Object getSecurityContext()
    {
        return RMIClassLoader.getSecurityContext(currentClassLoader());
    }

    public synchronized void checkCreateClassLoader()
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("classloader");
    }

    /**
     * The check refuses for any thread or thread group, not only system ones, once loaded code is
     * on the stack.
     */
    public synchronized void checkAccess(Thread thread)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("thread");
    }

    public synchronized void checkAccess(ThreadGroup threadgroup)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("threadgroup");
    }

    /**
     * The exit status appears only in the exception message.
     */
    public synchronized void checkExit(int i)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("exit", String.valueOf(i));
    }

    public synchronized void checkExec(String s)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("exec", s);
    }

    public synchronized void checkLink(String s)
    {
        // Only depths 2 and 3 from this check's frame are refused; a loaded class at depth 0, 1 or
        // 4 and beyond, or no loaded class at all (-1), lets the library load.
        switch(classLoaderDepth())
        {
            case 2:
            case 3:
                throw new RMISecurityException("link", s);

        }
    }

    public synchronized void checkPropertiesAccess()
    {
        // A loaded class at exactly depth 2 is refused; at any other depth, or with no loaded
        // class, access to the whole property set is allowed.
        if(classLoaderDepth() == 2)
            throw new RMISecurityException("properties");
        else
            return;
    }

    public synchronized void checkPropertyAccess(String s)
    {
        // The depth rule is the same as in checkPropertiesAccess, but single properties can be
        // opened up: for key user.dir, setting user.dir.rmi to true in any letter case allows it.
        if(classLoaderDepth() != 2)
            return;
        if("true".equalsIgnoreCase(System.getProperty(s + ".rmi")))
            return;
        else
            throw new RMISecurityException("properties");
    }

    public synchronized void checkRead(String s)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("file.read", s);
    }

    /**
     * The context argument is not used, so the result matches checkRead(String).
     */
    public void checkRead(String s, Object obj)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("file.read", s);
    }

    public synchronized void checkWrite(String s)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("file.write", s);
    }

    public void checkDelete(String s)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("file.delete", s);
    }

    public synchronized void checkRead(FileDescriptor filedescriptor)
    {
        // Loaded code may still read a descriptor while a socket input stream method is on the
        // stack, which lets socket reads through.
        if(isUntrustedCaller() && !inClass("java.net.SocketInputStream"))
            throw new RMISecurityException("fd.read");
        // An invalid descriptor is refused for every caller, even when no loaded class is on the
        // stack.
        if(!filedescriptor.valid())
            throw new RMISecurityException("fd.read");
        else
            return;
    }

    public synchronized void checkWrite(FileDescriptor filedescriptor)
    {
        // This mirrors checkRead(FileDescriptor) for writes, with the socket output stream class
        // as the exception.
        if(isUntrustedCaller() && !inClass("java.net.SocketOutputStream"))
            throw new RMISecurityException("fd.write");
        if(!filedescriptor.valid())
            throw new RMISecurityException("fd.write");
        else
            return;
    }

    public synchronized void checkListen(int i)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("socket.listen", String.valueOf(i));
    }

    /**
     * Host and port are joined as host:port only for the message.
     */
    public synchronized void checkAccept(String s, int i)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("socket.accept", s + ":" + String.valueOf(i));
    }

    public void checkMulticast(InetAddress inetaddress)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("checkmulticast");
    }

    public void checkMulticast(InetAddress inetaddress, byte byte0)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("checkmulticast");
    }

    public synchronized void checkConnect(String s, int i)
    {
        // inCheck is true while checkSameHost resolves names, and InetAddress lookups can call
        // back into this check, so returning here ends that recursion. Program code with no loaded
        // class on the stack may always connect.
        if(inCheck || !isUntrustedCaller())
            return;
        // A connection passes when the RMI TCP channel class is more than one frame above this
        // check; depth 0, depth 1 or absence (-1) fall through to the host rule.
        int j = classDepth("sun.rmi.transport.tcp.TCPChannel");
        if(j > 1)
        {
            return;
        } else
        {
            // A URL context allows the connection only to the host it names; a null or non-URL
            // context refuses it. The port appears only in the message.
            Object obj = getSecurityContext();
            if(obj != null && (obj instanceof URL))
            {
                checkSameHost(((URL) (obj)).getHost(), s);
                return;
            } else
            {
                throw new RMISecurityException("checkConnect", "To " + s + ":" + i);
            }
        }
    }

    /**
     * s is the allowed host and s1 is the target host.
     */
    private synchronized void checkSameHost(String s, String s1)
    {
        boolean flag = false;
        try
        {
            inCheck = true;
            // Different names may still be the same machine, so both are resolved and their
            // addresses compared; if either name cannot be resolved, the connection is refused.
            if(!s.equals(s1))
            {
                try
                {
                    InetAddress inetaddress1 = InetAddress.getByName(s1);
                    InetAddress inetaddress = InetAddress.getByName(s);
                    if(inetaddress.equals(inetaddress1))
                    {
                        flag = true;
                    }
                }
                catch(UnknownHostException unknownhostexception) { }
                if(!flag)
                    throw new RMISecurityException("checkConnect", "To " + s1);
            } else
            {
                // Identical names pass only if the name resolves.
                flag = true;
                try
                {
                    InetAddress.getByName(s1);
                }
                catch(UnknownHostException unknownhostexception1)
                {
                    throw new RMISecurityException("checkConnect", "To " + s1);
                }
            }
        }
        finally
        {
            // Clearing the flag in finally stops later connect checks from being skipped after a
            // refusal or a lookup failure.
            inCheck = false;
        }
    }

    public void checkConnect(String s, int i, Object obj)
    {
        // The plain check runs first, so its refusals apply here too. The context then adds a rule
        // of its own: null adds nothing, a URL must share the target's host, and any other type is
        // refused.
        checkConnect(s, i);
        if(obj == null)
        {
            return;
        }
        if(obj instanceof URL)
            checkSameHost(((URL) (obj)).getHost(), s);
        else
            throw new RMISecurityException("checkConnect (unknown context)", "To " + s);
    }

    public synchronized boolean checkTopLevelWindow(Object obj)
    {
        // Every caller, loaded or not, may open top-level windows without a warning.
        return true;
    }

    public synchronized void checkPackageAccess(String s)
    {
        if(!isUntrustedCaller())
            return;
        // Each dot-prefix of the package is tested: for a.b.c the properties are
        // package.restrict.access.a and then package.restrict.access.a.b. The full name is not
        // tested, and a name with no dot, or one starting with a dot, tests nothing.
        for(int i = s.indexOf('.'); i > 0; i = s.indexOf('.', i + 1))
        {
            String s1 = s.substring(0, i);
            if(Boolean.getBoolean("package.restrict.access." + s1))
                throw new RMISecurityException("checkpackageaccess", s);
        }

    }

    public synchronized void checkPackageDefinition(String s)
    {
        if(!isUntrustedCaller())
            return;
        // This uses the same prefix walk as checkPackageAccess, with the
        // package.restrict.definition. properties.
        for(int i = s.indexOf('.'); i > 0; i = s.indexOf('.', i + 1))
        {
            String s1 = s.substring(0, i);
            if(Boolean.getBoolean("package.restrict.definition." + s1))
                throw new RMISecurityException("checkpackagedefinition", s);
        }

    }

    public synchronized void checkSetFactory()
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("cannotsetfactory");
        else
            return;
    }

    public void checkPrintJobAccess()
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("getPrintJob");
        else
            return;
    }

    public void checkSystemClipboardAccess()
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("checksystemclipboardaccess");
        else
            return;
    }

    public void checkAwtEventQueueAccess()
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("checkawteventqueueaccess");
        else
            return;
    }

    public void checkMemberAccess(Class class1, int i)
    {
        // Member.PUBLIC is 0, so public access always passes. Declared access is refused only when
        // the nearest loaded class on the stack comes from a different loader than the target
        // class.
        if(i != 0)
        {
            ClassLoader classloader = currentClassLoader();
            if(classloader != null && classloader != class1.getClassLoader())
                throw new RMISecurityException("checkmemberaccess");
        }
    }

    public void checkSecurityAccess(String s)
    {
        if(isUntrustedCaller())
            throw new RMISecurityException("checksecurityaccess", s);
        else
            return;
    }
}
