/*
 * Stand-in for the client/server framework's file manager of a workspace. It works on the files
 * of this machine in the caller's own process: a path that is not absolute is taken relative to
 * the workspace folder it was made for. The file objects it hands out are made by class name
 * through {@link Identifier#instantiateRmiFile}. The locks users hold on files are kept for the
 * whole process, so that all file managers and file objects see the same locks.
 */
package hec.server;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.ProcessOutput;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class RmiFileManagerImpl implements RmiFileManager, Serializable
{
	/**
	 * The locks held, by absolute file path.
	 */
	private static final Map<String, List<FileLock>> LOCKS = new HashMap<>();

	private final String _baseDirectory;

	/**
	 * A file manager whose relative paths are taken from the process's working folder.
	 */
	public RmiFileManagerImpl() throws RemoteException
	{
		this(null);
	}

	/**
	 * @param baseDirectory the folder relative paths are taken from
	 */
	public RmiFileManagerImpl(String baseDirectory) throws RemoteException
	{
		_baseDirectory = baseDirectory;
	}

	/**
	 * Sent to another process, the file manager travels as its stub.
	 */
	protected Object writeReplace() throws ObjectStreamException
	{
		return RemoteWrapper.toStub(this, 0);
	}

	private File resolve(String path)
	{
		File file = new File(path);
		if (!file.isAbsolute() && _baseDirectory != null)
		{
			file = new File(_baseDirectory, path);
		}
		return file.getAbsoluteFile();
	}

	private static String key(String path)
	{
		return new File(path).getAbsoluteFile().toPath().normalize().toString();
	}

	/**
	 * A copy of id, as a caller in another process would get it, pointing at the file object
	 * for file.
	 */
	private static Identifier openedCopy(Identifier id, File file)
	{
		Identifier copy = id;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(id);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				copy = (Identifier) in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			// an identifier that cannot be copied is handed back itself
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		Object fileObject = Identifier.instantiateRmiFile(id, dot < 0 ? "" : name.substring(dot),
			new Object[] {file.getPath()});
		HecFile hecFile = fileObject instanceof HecFile ? (HecFile) fileObject : new RmiFileImpl(file.getPath());
		copy.setFile(hecFile);
		copy.initToFile(file);
		return copy;
	}

	@Override
	public Identifier openFile(String user, Identifier id) throws RemoteException
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		File file = resolve(id.getPath());
		if (!file.exists())
		{
			return null;
		}
		return openedCopy(id, file);
	}

	@Override
	public Identifier newFile(String user, Identifier id) throws RemoteException
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		File file = resolve(id.getPath());
		if (file.exists())
		{
			return null;
		}
		try
		{
			if (id.isDirectory())
			{
				if (!file.mkdirs())
				{
					return null;
				}
			}
			else
			{
				File parent = file.getParentFile();
				if (parent != null)
				{
					parent.mkdirs();
				}
				if (!file.createNewFile())
				{
					return null;
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("newFile: failed to create " + file + " " + e);
			return null;
		}
		return openedCopy(id, file);
	}

	@Override
	public boolean fileExists(String path) throws RemoteException
	{
		return path != null && resolve(path).exists();
	}

	@Override
	public boolean fileExists(Identifier id) throws RemoteException
	{
		return id != null && fileExists(id.getPath());
	}

	@Override
	public boolean isDirectory(String path) throws RemoteException
	{
		return path != null && resolve(path).isDirectory();
	}

	@Override
	public boolean deleteFile(String path) throws RemoteException
	{
		if (path == null)
		{
			return false;
		}
		File file = resolve(path);
		return file.exists() && delete(file);
	}

	private static boolean delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child);
			}
		}
		return file.delete();
	}

	@Override
	public boolean copyFile(Identifier from, Identifier to) throws RemoteException
	{
		if (from == null || to == null)
		{
			return false;
		}
		File source = resolve(from.getPath());
		File target = resolve(to.getPath());
		if (!source.isFile())
		{
			return false;
		}
		try
		{
			File parent = target.getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("copyFile: failed to copy " + source + " to " + target + " " + e);
			return false;
		}
	}

	@Override
	public boolean copyDirectory(Identifier from, Identifier to) throws RemoteException
	{
		if (from == null || to == null)
		{
			return false;
		}
		File source = resolve(from.getPath());
		if (!source.isDirectory())
		{
			return false;
		}
		try
		{
			copyTree(source, resolve(to.getPath()));
			return true;
		}
		catch (IOException e)
		{
			System.out.println("copyDirectory: failed to copy " + source + " " + e);
			return false;
		}
	}

	private static void copyTree(File source, File target) throws IOException
	{
		if (source.isDirectory())
		{
			target.mkdirs();
			File[] children = source.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					copyTree(child, new File(target, child.getName()));
				}
			}
		}
		else
		{
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Override
	public Vector getRemoteFileIDList(String user, String directory, String pattern) throws RemoteException
	{
		Vector patterns = new Vector();
		patterns.add(pattern);
		return getRemoteFileIDList(user, directory, patterns);
	}

	@Override
	public Vector getRemoteFileIDList(String user, String directory, Vector patterns) throws RemoteException
	{
		Vector<Identifier> ids = new Vector<>();
		if (directory == null)
		{
			return ids;
		}
		File[] files = resolve(directory).listFiles();
		if (files == null)
		{
			return ids;
		}
		List<Pattern> regexes = new ArrayList<>();
		for (Object pattern : patterns)
		{
			if (pattern != null)
			{
				regexes.add(globToRegex(pattern.toString()));
			}
		}
		Arrays.sort(files);
		for (File file : files)
		{
			for (Pattern regex : regexes)
			{
				if (regex.matcher(file.getName()).matches())
				{
					Identifier id = new Identifier(directory.replace('\\', '/') + "/" + file.getName());
					id.setName(file.getName());
					id.initToFile(file);
					ids.add(id);
					break;
				}
			}
		}
		return ids;
	}

	/**
	 * "*" matches any run of characters, "?" one; case is ignored, and "*.*" matches every
	 * name, with or without a dot.
	 */
	private static Pattern globToRegex(String glob)
	{
		if ("*.*".equals(glob))
		{
			glob = "*";
		}
		StringBuilder regex = new StringBuilder();
		for (char c : glob.toCharArray())
		{
			if (c == '*')
			{
				regex.append(".*");
			}
			else if (c == '?')
			{
				regex.append('.');
			}
			else
			{
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}

	@Override
	public boolean lockFile(Identifier id, FileLock lock) throws RemoteException
	{
		return id != null && lock(resolve(id.getPath()).getPath(), lock);
	}

	@Override
	public boolean unlockFile(Identifier id, FileLock lock) throws RemoteException
	{
		return id != null && unlock(resolve(id.getPath()).getPath(), lock);
	}

	@Override
	public String getLockedBy(Identifier id) throws RemoteException
	{
		if (id == null)
		{
			return "";
		}
		synchronized (LOCKS)
		{
			List<FileLock> locks = LOCKS.get(key(resolve(id.getPath()).getPath()));
			return locks == null || locks.isEmpty() ? "" : locks.get(0).getUserId();
		}
	}

	@Override
	public Vector getLockers(Identifier id) throws RemoteException
	{
		Vector<FileLock> lockers = new Vector<>();
		if (id != null)
		{
			synchronized (LOCKS)
			{
				List<FileLock> locks = LOCKS.get(key(resolve(id.getPath()).getPath()));
				if (locks != null)
				{
					lockers.addAll(locks);
				}
			}
		}
		return lockers;
	}

	/**
	 * Gives the lock's user the lock on the file unless another user holds one there that it cannot
	 * go with (read locks of several users go together); a lock the same user held before is
	 * replaced.
	 */
	static boolean lock(String path, FileLock lock)
	{
		if (path == null || lock == null)
		{
			return false;
		}
		synchronized (LOCKS)
		{
			List<FileLock> locks = LOCKS.computeIfAbsent(key(path), k -> new ArrayList<>());
			for (FileLock held : locks)
			{
				if (!held.getUserId().equals(lock.getUserId()) && (held.isExclusive() || lock.isExclusive()))
				{
					return false;
				}
			}
			locks.removeIf(held -> held.getUserId().equals(lock.getUserId()));
			locks.add(lock);
			return true;
		}
	}

	/**
	 * Takes away the lock's user's lock of the kind the unlock gives up; a read unlock leaves the
	 * user's write lock.
	 *
	 * @return false only when another user holds a lock on the file
	 */
	static boolean unlock(String path, FileLock lock)
	{
		if (path == null || lock == null)
		{
			return false;
		}
		synchronized (LOCKS)
		{
			List<FileLock> locks = LOCKS.get(key(path));
			if (locks == null)
			{
				return true;
			}
			for (Iterator<FileLock> it = locks.iterator(); it.hasNext();)
			{
				FileLock held = it.next();
				if (held.getUserId().equals(lock.getUserId()) && held.getLockType() == lock.getLockTypeUnlocked())
				{
					it.remove();
				}
			}
			if (locks.isEmpty())
			{
				LOCKS.remove(key(path));
			}
			return locks.stream().allMatch(held -> held.getUserId().equals(lock.getUserId()));
		}
	}

	/**
	 * Runs the program in the base folder. An argument wrapped in double quotes (as on a command
	 * line) is passed without them.
	 */
	@Override
	public ProcessOutput executeProcess(String[] command) throws RemoteException
	{
		List<String> arguments = new ArrayList<>();
		for (String argument : command)
		{
			if (argument != null && argument.length() > 1 && argument.startsWith("\"") && argument.endsWith("\""))
			{
				argument = argument.substring(1, argument.length() - 1);
			}
			arguments.add(argument);
		}
		ProcessOutput output = new ProcessOutput();
		List<String> lines = new ArrayList<>();
		try
		{
			ProcessBuilder builder = new ProcessBuilder(arguments).redirectErrorStream(true);
			if (_baseDirectory != null)
			{
				builder.directory(new File(_baseDirectory));
			}
			Process process = builder.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					lines.add(line);
				}
			}
			output.setExitCode(process.waitFor());
		}
		catch (IOException e)
		{
			lines.add(e.toString());
			output.setExitCode(-1);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			lines.add(e.toString());
			output.setExitCode(-1);
		}
		output.setProcessOutput(lines);
		return output;
	}
}
