/*
 * Plain mutable record of one settings entry, with public fields.
 */
package hec.io;

public  class ConfigEntry{
	public String label;
	public boolean enabled;
	public byte level;
	public String description;
	public String units;
}
