/*
 * Reads small topology and basin grid cell files written to a temporary folder and checks what the
 * readers keep. TopologyFile parses host blocks that begin at hostip and links each coop host to
 * its primary. It stops at endfile, or at a field that comes before any hostip.
 * BasinGridFileReader groups GRIDCELL lines under upper-cased SUBBASIN names, with columns set by
 * an optional Parameter Order line.
 */
package hec.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The topology file of the COOP hosts and the basin grid cell file, read from small files.
 */
class TopologyAndBasinFilesTest
{
	@TempDir
	Path dir;

	/**
	 * Writes the text and wraps its path in the HecFileImpl the readers take.
	 */
	private HecFileImpl write(String name, String text) throws IOException
	{
		Path p = dir.resolve(name);
		Files.writeString(p, text);
		return new HecFileImpl(p.toString());
	}

	@Test
	void topologyFilePairsCoopHostWithItsPrimary() throws IOException
	{
		// Keys match regardless of case (HOSTIP) and leading blanks (the indented coop type). The
		// port 48x does not parse and is kept as -1, and hostC, after endfile, is never read.
		TopologyFile tf = new TopologyFile(write("topology.conf", "hostip=hostA\nhost.name=alpha\n"
				+ "  host.coop.type=primary\nhost.startup.state=active\ncwms.system.type=DB,MO\n"
				+ "remoteserver.coop.hostip=hostB\nendhost\nHOSTIP=hostB\nhost.name=beta\nhost.coop.type=coop\n"
				+ "host.startup.state=standby\ncwms.system.type=DA\nhost.coop.server.port=48x\nendhost\nendfile\nhostip=hostC\n"));
		HostEntry alpha = tf.getMasterEntry();
		assertEquals("alpha", alpha.name);
		// Name lookup ignores case.
		HostEntry beta = tf.getEntryForName("BETA");
		assertEquals("hostB", beta.ip);
		assertEquals("DB,MO", beta.systemType); // a coop host takes its primary's types
		assertEquals("hostA", beta.remoteIp);
		assertEquals(-1, beta.serverPort);
		assertNull(tf.getEntryForIP("hostC")); // after endfile
		assertEquals(1, tf.getPrimaryHosts().size());
		// Each host of the pair lists the other as its remote host.
		assertEquals(beta, tf.getRemoteHosts(alpha).get(0));
		assertEquals(alpha, tf.getRemoteHosts(beta).get(0));
		assertTrue(tf.getLocalHosts(alpha, false).isEmpty());
	}

	@Test
	void coopHostWithoutSystemTypeIsNotWarnedAbout() throws IOException
	{
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		// Console output is captured for the warning check and put back in finally, even if the
		// read throws.
		System.setOut(new java.io.PrintStream(log, true));
		try
		{
			new TopologyFile(write("coop.conf", "hostip=hostA\nhost.name=alpha\nhost.coop.type=primary\n"
					+ "host.startup.state=active\ncwms.system.type=DB\nremoteserver.coop.hostip=hostB\nendhost\n"
					+ "hostip=hostB\nhost.name=beta\nhost.coop.type=coop\nhost.startup.state=standby\nendhost\n"));
		}
		finally
		{
			System.setOut(out);
		}
		assertFalse(log.toString().contains("has system type set"), log.toString());
	}

	@Test
	void coopHostWithoutItsPrimaryIsRead() throws IOException
	{
		// A coop host with no primary in the file is still kept and found by name.
		TopologyFile tf = new TopologyFile(write("alone.conf", "hostip=hostB\nhost.name=beta\nhost.coop.type=coop\n"
				+ "host.startup.state=standby\ncwms.system.type=DA\nendhost\n"));
		assertEquals("hostB", tf.getEntryForName("beta").ip);
	}

	@Test
	void topologyFileRules() throws IOException
	{
		HostEntry h = new HostEntry("x");
		// Types are matched regardless of case, with blanks after commas allowed; one unknown
		// type, XX here, fails the whole list.
		h.systemType = "db, MO";
		assertTrue(TopologyFile.isValidSystemType(h));
		h.systemType = "DB,XX";
		assertFalse(TopologyFile.isValidSystemType(h));
		// a field before any hostip ends the read, keeping nothing
		TopologyFile tf = new TopologyFile(write("bad.conf", "host.name=orphan\nhostip=hostA\n"));
		assertNull(tf.getMasterEntry());
		assertTrue(tf.getLocalHosts(null).isEmpty());
	}

	@Test
	void basinGridFileIsReadByBasin() throws IOException
	{
		// Keywords are matched regardless of case. GRIDCELL lines between END and the next
		// SUBBASIN are dropped, and a three-number line is skipped when no Parameter Order is
		// given.
		HecFileImpl f = write("cells.txt", "SUBBASIN Upper Creek\nGRIDCELL 1 2 3.5 4.0\nGRIDCELL 2 2 1.5\n"
				+ "END\nGRIDCELL 9 9 9 9\nsubbasin lower\ngridcell 5 6 7.0 8.0\n");
		BasinGridFileReader reader = new BasinGridFileReader();
		assertTrue(reader.readFile(new Identifier(f.getPath(), f)));
		assertEquals(2, reader.size());
		assertNull(reader.getEntry("Upper Creek")); // names are kept upper case
		BasinEntry upper = reader.getEntry("UPPER CREEK");
		assertEquals(1, upper.getCells().size()); // the short line is skipped
		GridCell c = upper.getCells().get(0);
		assertEquals("x=1 y=2 travel=3.5 area=4.0\n", c.toString());
		assertEquals(1, reader.getEntry("LOWER").getCells().size()); // no END: still kept
	}

	@Test
	void basinGridColumnsFollowTheParameterOrder() throws IOException
	{
		BasinGridFileReader reader = new BasinGridFileReader();
		// AREA, XCOORD and YCOORD take the first three columns in that order, and bogus takes
		// none. The four-number line is not kept, and travel stays 0.0 because no column names it.
		reader.readFile(new BufferedReader(new StringReader("Parameter Order: AREA XCOORD bogus YCOORD\n"
				+ "SUBBASIN A\nGRIDCELL 2.5 3 4\nGRIDCELL 1 2 3 4\nSUBBASIN B\nGRIDCELL 1 1 1\nSUBBASIN a\nGRIDCELL 7 8 9\n")));
		assertEquals(2, reader.size()); // the second "a" section adds to A
		assertEquals("x=3 y=4 travel=0.0 area=2.5\nx=8 y=9 travel=0.0 area=7.0\n",
				reader.getEntry("A").getCells().get(0).toString() + reader.getEntry("A").getCells().get(1));
		// A null identifier reads nothing and reports false.
		assertFalse(reader.readFile((Identifier) null));
	}
}
