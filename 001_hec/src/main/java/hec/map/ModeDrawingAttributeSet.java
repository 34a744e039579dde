/*
 * The mode attribute set subtype, with a lookup that casts the registry's result to this type.
 */
package hec.map;

/**
 * The kind of mode attribute set that the registry of ModelAttributes makes for each mode.
 */
public class ModeDrawingAttributeSet extends ModeAttributeSet
{
	public ModeDrawingAttributeSet()
	{
		super();
	}

	public static ModeDrawingAttributeSet getModeAttributeSet(String modeName)
	{
		// Like the parent lookup, this throws ClassCastException when the stored set is of a
		// different class.
		return (ModeDrawingAttributeSet)ModelAttributes.getModeAttributeSet(modeName);
	}
}
