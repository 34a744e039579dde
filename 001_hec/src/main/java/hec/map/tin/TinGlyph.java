package hec.map.tin;

// SKELETON12
public class TinGlyph extends hec.map.MapGlyph
{
}
