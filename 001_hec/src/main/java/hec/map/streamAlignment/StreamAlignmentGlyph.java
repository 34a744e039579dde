package hec.map.streamAlignment;

// SKELETON12
public class StreamAlignmentGlyph extends hec.map.MapGlyph
{
}
