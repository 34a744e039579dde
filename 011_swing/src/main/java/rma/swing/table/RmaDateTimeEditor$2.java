package rma.swing.table;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rma.swing.RmaJ24HourTimeField;

/**
 * Editor delegate for the time part of a date/time cell: the field shows only the time, and the
 * date from the last loaded value is kept for parsing.
 */
class RmaDateTimeEditor$2 extends RmaDateTimeEditor.EditorDelegate {

    String strDate = "";
    String strTime = "";
    TimeZone dataTimeZone;
    final RmaDateTimeEditor editor;

    RmaDateTimeEditor$2(RmaDateTimeEditor editor) {
        editor.super();
        this.editor = editor;
    }

    @Override
    public void setValue(Object value) {
        // Unlike the date editor, value is only stored when it is a HecTimeArray.
        if (value instanceof HecTimeArray) {
            this.value = value;
            HecTimeArray pt = (HecTimeArray) value;
            dataTimeZone = pt.getTimeZone();
            if (pt.numberElements() == 0) {
                ((RmaJ24HourTimeField) editor.m_editComponent).setText("");
                this.value = null;
                return;
            }
            Date jDate = pt.element(0).getJavaDate(dataTimeZone.getRawOffset() / 60000);
            if (RmaDateTimeEditor.usesDataTimeZone(editor)) {
                editor.setTimeZone(dataTimeZone);
            }
            strDate = RmaDateTimeEditor.getDateFormat(editor).format(jDate);
            strTime = RmaDateTimeEditor.getTimeFormat(editor).format(jDate);
            ((RmaJ24HourTimeField) editor.m_editComponent).setText(strTime);
        } else {
            ((RmaJ24HourTimeField) editor.m_editComponent).setText("");
            this.value = null;
        }
    }

    @Override
    public Object getCellEditorValue() {
        String str = ((RmaJ24HourTimeField) editor.m_editComponent).getText();
        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat(RmaDateTimeEditor.getDateFormat(editor).toPattern() + " "
                        + RmaDateTimeEditor.getTimeFormat(editor).toPattern());
        Date date = null;
        try {
            // With no stored date, "01Jan" is used so the combined pattern has a date part; this
            // only parses if the date pattern accepts that form.
            if (strDate.equals("")) {
                strDate = "01Jan";
            }

            try {
                // The default zone is always used here, even when the editor follows the data
                // zone.
                simpleDateFormat.setTimeZone(RmaDateTimeEditor.getDefaultTimeZone(editor));
                date = simpleDateFormat.parse(strDate + " " + str);
            } catch (Exception e) {
            }

            if (date == null) {
                System.out.println("ERROR with Date/Time Parse");
                return null;
            }
            HecTime hecTime = new HecTime(date,
                    dataTimeZone.getRawOffset() / 60000);
            HecTimeArray hecTimeArray = null;
            if (value == null) {
                hecTimeArray = new HecTimeArray(1);
            } else {
                hecTimeArray = (HecTimeArray) value;
            }
            // The held array is changed in place; a null value gets a new one-element array.
            hecTimeArray.setElementAt(hecTime, 0);
            hecTimeArray.setTimeZone(dataTimeZone);
            return hecTimeArray;
        } catch (Exception e) {
            throw e;
        }
    }
}
