/*
 * A ModelAttributes subtype whose static lookup returns the registry's set for a named mode.
 */
package hec.map;

/**
 * The drawing attribute sets of the models shown in one mode of the program, found by the mode's
 * name (see ModelAttributes).
 */
public class ModeAttributeSet extends ModelAttributes
{
	public ModeAttributeSet()
	{
		super();
	}

	public static ModeAttributeSet getModeAttributeSet(String modeName)
	{
		// The cast throws ClassCastException if the registry returns an object of another kind for
		// the mode.
		return (ModeAttributeSet)ModelAttributes.getModeAttributeSet(modeName);
	}
}
