package rma.swing.table;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rma.swing.RmaJCalendarField;

/**
 * Editor delegate for the date part of a date/time cell: the field shows only the date, and the
 * time from the last loaded value is kept to rebuild the full instant.
 */
class RmaDateTimeEditor$1 extends RmaDateTimeEditor.EditorDelegate {

    String strDate = "";
    String strTime = "";
    TimeZone dataTimeZone = null;
    final RmaDateTimeEditor editor;

    RmaDateTimeEditor$1(RmaDateTimeEditor editor) {
        editor.super();
        this.editor = editor;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
        if (value instanceof HecTimeArray) {
            HecTimeArray pt = (HecTimeArray) value;
            dataTimeZone = pt.getTimeZone();
            // An empty array clears the field and nulls the value, so a later edit builds a new
            // one-element array.
            if (pt.numberElements() == 0) {
                ((RmaJCalendarField) editor.m_editComponent).setText("");
                this.value = null;
                return;
            }
            // The raw offset in minutes, e.g. -18000000 ms / 60000 = -300 for UTC-5; daylight
            // saving is not included.
            Date jDate = pt.element(0).getJavaDate(dataTimeZone.getRawOffset() / 60000);
            if (RmaDateTimeEditor.usesDataTimeZone(editor)) {
                editor.setTimeZone(dataTimeZone);
            }
            strDate = RmaDateTimeEditor.getDateFormat(editor).format(jDate);
            strTime = RmaDateTimeEditor.getTimeFormat(editor).format(jDate);
            ((RmaJCalendarField) editor.m_editComponent).setText(strDate);
        } else {
            ((RmaJCalendarField) editor.m_editComponent).setText("");
            this.value = null;
        }
    }

    @Override
    public Object getCellEditorValue() {
        String str = ((RmaJCalendarField) editor.m_editComponent).getText();
        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat(RmaDateTimeEditor.getDateFormat(editor).toPattern() + " "
                        + RmaDateTimeEditor.getTimeFormat(editor).toPattern());
        Date date = null;
        try {
            // With no stored time, midnight is used so the combined pattern still parses.
            if (strTime.equals("")) {
                strTime = "0000";
            }
            try {
                TimeZone zone = RmaDateTimeEditor.usesDataTimeZone(editor)
                        ? dataTimeZone
                        : RmaDateTimeEditor.getDefaultTimeZone(editor);
                // With no zone, only dataTimeZone is filled from the workspace; the parser keeps
                // its own default zone for this call.
                if (zone == null) {
                    dataTimeZone = ClientApp.Workspace().getTimeZone();
                } else {
                    simpleDateFormat.setTimeZone(zone);
                }
                date = simpleDateFormat.parse(str + " " + strTime);
            } catch (Exception e) {
                // A parse failure leaves date null and is reported below.
                System.out.println(e.getMessage());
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
            // The held array is changed in place, so the caller's original value gets the new
            // first element.
            hecTimeArray.setElementAt(hecTime, 0);
            hecTimeArray.setTimeZone(dataTimeZone);
            return hecTimeArray;
        } catch (Exception e) {
            throw e;
        }
    }
}
