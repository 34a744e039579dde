package hec.map.image;

// SKELETON12
public class ImageGlyph extends hec.map.MapGlyph
{
}
