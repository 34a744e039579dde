package hec.map.aishape;

// SKELETON12
public class AiShapeMap extends hec.map.MapObject implements hec.map.MapObjectInterface
{
}
