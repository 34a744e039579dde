/*
 * Stand-in for control_file_read_write.exe, the W2 control-file tool, a host program this machine
 * lacks. The W2 plug-in (W2Model.findflows) runs it from the W2 executable folder, with the folder
 * of a model's control file as its argument, through the workspace's process call, then reads the
 * table of the model's flows it writes into that folder, table_inflows_outflows.opt; the DSS
 * mapping and BC Assignments tables list those flows. On this machine that executable is
 * control_file_read_write.exe beside this file, a script that runs this program with the JDK's
 * source launcher.
 *
 * It reads the sections "qin file." and "qot file." of the folder's w2_con.npt, each a list of
 * "element file" lines ended by a blank line, naming the inflow and outflow files, and writes a
 * row for each of those files that is in the folder. The table's first line holds the number of
 * rows; a row holds, in fields of 16, 16, 24, 16, 10 and 62 characters, the element, the type
 * (Inflow or Outflow), a description, the units (m^3/s), the count "1/1" (one flow of the file)
 * and the file's path (the folder given, "/" and the file's name).
 */
package w2model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ControlFileReadWrite
{
	private static final String CONTROL_FILE = "w2_con.npt";
	private static final String TABLE_FILE = "table_inflows_outflows.opt";

	public static void main(String[] args)
	{
		String folder = args.length > 0 ? args[0] : ".";
		if (folder.length() > 1 && folder.startsWith("\"") && folder.endsWith("\""))
		{
			folder = folder.substring(1, folder.length() - 1);
		}
		try
		{
			List<String> control = Files.readAllLines(new File(folder, CONTROL_FILE).toPath());
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < control.size(); i++)
			{
				String section = control.get(i).trim().toLowerCase(Locale.ROOT);
				String type = section.startsWith("qin file.") ? "Inflow" : section.startsWith("qot file.") ? "Outflow" : null;
				if (type == null)
				{
					continue;
				}
				for (i++; i < control.size() && control.get(i).trim().length() > 0; i++)
				{
					String[] parts = control.get(i).trim().split(" ", 2);
					if (parts.length == 2 && new File(folder, parts[1].trim()).isFile())
					{
						rows.add(String.format("%-16s%-16s%-24s%-16s%-10s%s", parts[0], type, "Branch " + type.toLowerCase(Locale.ROOT),
							"m^3/s", "1/1", folder + "/" + parts[1].trim()));
					}
				}
			}
			rows.add(0, String.valueOf(rows.size()));
			Files.write(new File(folder, TABLE_FILE).toPath(), rows);
		}
		catch (IOException e)
		{
			System.out.println("control_file_read_write: " + e);
			System.exit(1);
		}
		System.out.println("control_file_read_write: " + TABLE_FILE + " written");
	}
}
