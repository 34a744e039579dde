/*
 * Differs from TsDataEditor only in hasQuality, which makes VerifyDataDlg show an editable quality
 * column.
 */
package hec.dataui.tx;

import hec.heclib.util.HecTime;

import java.util.Vector;

/**
 * A time series edit that keeps and edits the quality flags with the values.
 */
public class QualityTsDataEditor extends TsDataEditor
{
  public QualityTsDataEditor(HecTime start, HecTime end, Vector tsData)
  {
    super(start, end, tsData);
  }

  @Override
  public boolean hasQuality()
  {
    return true;
  }
}
