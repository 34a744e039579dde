package hec.data;

/**
 * Interval offsets as catalogs show them; the formatting is that of IntervalOffset.
 */
public class j extends IntervalOffset
{
}
