package hec.map.dem;

// SKELETON12
public class DemMap extends hec.map.MapObject implements hec.map.MapObjectInterface
{
}
