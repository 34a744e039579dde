package hec.data;

import java.io.Serializable;

/**
 * Receives the data an editor stores.
 */
public interface DataEditorListener
{
	/**
	 * Stores the revised data of an editor.
	 */
	void save(Serializable data);
}
