package hec.map.aishape;

// SKELETON12
public class AiShapeGlyph extends hec.map.MapGlyph
{
}
