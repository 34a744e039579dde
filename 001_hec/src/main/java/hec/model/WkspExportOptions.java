/*
 * Has no fields, so an instance carries only its type when serialized.
 */
package hec.model;

import java.io.Serializable;

/**
 * The options of an export of a workspace, handed to the workspace server.
 */
public class WkspExportOptions implements Serializable
{
	private static final long serialVersionUID = 1L;

	public WkspExportOptions()
	{
	}
}
