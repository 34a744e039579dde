/*
 * Looks up a mode's attribute set through ModeAttributeSet's static lookup.
 */
package hec.map;

/**
 * Finds the attribute set of a mode of the program by the mode's name.
 */
public class ModeAttributeManager
{
	public static ModeAttributeSet getModeAttributeSet(String modeName)
	{
		return ModeAttributeSet.getModeAttributeSet(modeName);
	}
}
