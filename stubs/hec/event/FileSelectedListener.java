/*
 * Stand-in for the hec library's hec.event.FileSelectedListener: told when a file is chosen in a file
 * field.
 */
package hec.event;

import java.util.EventListener;

public interface FileSelectedListener extends EventListener
{
	void fileSelected(FileSelectedEvent event);
}
