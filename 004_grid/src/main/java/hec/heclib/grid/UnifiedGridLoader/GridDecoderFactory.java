/*
 * Maps a case-insensitive name to a decoder: "xmrg" gives XMRGGridDecoder, while "grib" and "cdf"
 * both give NetCDFGridDecoder.
 */
package hec.heclib.grid.UnifiedGridLoader;

public class GridDecoderFactory {

	public static GridDecoder getDecoder(String type) throws GridException {
		
		if (type.toLowerCase().equals("xmrg")) {
			return new XMRGGridDecoder();
		}
		
		if (type.toLowerCase().equals("grib")) {
			return new NetCDFGridDecoder();
		}
		
		if (type.toLowerCase().equals("cdf")) {
			return new NetCDFGridDecoder();
		}

		// Any other name throws GridException built from that name.
		throw new GridException(type);
	}
		
}
