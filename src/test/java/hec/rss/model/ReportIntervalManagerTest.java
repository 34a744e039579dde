package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The custom intervals of the user reports, kept in the report folder's ReportIntervals.xml.
 */
class ReportIntervalManagerTest
{
	/** An interval saved and read back is found by its name and shown by it in the interval editor. */
	@Test
	void readIntervalIsFoundAndShownByItsName(@TempDir Path dir) throws Exception
	{
		String path = Files.createFile(dir.resolve(ReportIntervalManager.FILE_NAME)).toString();
		ReportIntervalManager saved = new ReportIntervalManager();
		saved.addCustomeInterval(new SeasonalReportInterval("Wet Season"));
		assertTrue(saved.save(new Identifier(path, new HecFileImpl(path))));
		ReportIntervalManager read = new ReportIntervalManager();
		assertTrue(read.readFile(new Identifier(path, new HecFileImpl(path))));
		assertTrue(read.listContain("wet season"));
		assertEquals("Wet Season", read.getCustomInterval(0).toString());
	}
}
