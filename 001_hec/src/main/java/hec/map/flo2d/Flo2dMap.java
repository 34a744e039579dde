package hec.map.flo2d;

// SKELETON12
public class Flo2dMap extends hec.map.MapObject implements hec.map.MapObjectInterface
{
}
