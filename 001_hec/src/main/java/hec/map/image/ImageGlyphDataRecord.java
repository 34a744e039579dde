package hec.map.image;

// SKELETON12
public class ImageGlyphDataRecord
{
}
