/*
 * Filled by AiShapeMap.readIndex, one per 8-byte big-endian .shx entry after the 100-byte header.
 */
package hec.map.aishape;

/**
 * One record of a shapefile's .shx index: where its record starts in the .shp file and the
 * length of its content, both in 16-bit words.
 */
public class AiShapeIndex
{
	public int offset;
	public int contentLength;
}
