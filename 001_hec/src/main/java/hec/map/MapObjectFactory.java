/*
 * Works in two steps: it first attaches an open file to an identifier that has none, and then
 * picks the map class from the path's extension.
 */
package hec.map;

import hec.appInterface.Workspace;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.map.aidem.AiDemFltMap;
import hec.map.aishape.AiShapeMap;
import hec.map.dem.DemMap;
import hec.map.dxf.DxfMap;
import hec.map.mrsid.MrSidMap;

import java.io.File;

/**
 * Makes the map object of a map file from the file's extension: .shp shape files, .dem USGS
 * DEMs, .flt ArcInfo float grids, .dxf drawings, .sid images. Other kinds give null. A file
 * that is not open yet is opened through the workspace, or where it is when there is none.
 */
public class MapObjectFactory
{
	public static MapObject newMapObject(Workspace workspace, MapIdentifier mapId)
	{
		if (mapId == null || mapId.getPath() == null)
		{
			return null;
		}
		// With a workspace the file is opened through it; if that fails the identifier stays
		// without a file, and the map object is still made.
		if (mapId.getFile() == null && workspace != null)
		{
			Identifier opened = workspace.openFile(mapId, false);
			if (opened != null)
			{
				mapId.setFile(opened.getFile());
			}
		}
		else if (mapId.getFile() == null && new File(mapId.getPath()).isFile())
		{
			// Without a workspace only an existing regular file is attached; a missing path leaves
			// the identifier with no file.
			mapId.setFile(new HecFileImpl(mapId.getPath()));
		}
		// Lower-casing makes the match ignore case, so "Rivers.SHP" ends with ".shp" and gives an
		// AiShapeMap.
		String path = mapId.getPath().toLowerCase();
		if (path.endsWith(".shp"))
		{
			return new AiShapeMap(mapId);
		}
		if (path.endsWith(".dem"))
		{
			return new DemMap(mapId);
		}
		if (path.endsWith(".flt"))
		{
			return new AiDemFltMap(mapId);
		}
		if (path.endsWith(".dxf"))
		{
			return new DxfMap(mapId);
		}
		if (path.endsWith(".sid"))
		{
			return new MrSidMap(mapId);
		}
		return null;
	}
}
