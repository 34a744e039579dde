package rma.swing;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Formatter whose bounds live in the spinner model, so bounds set through the formatter and
 * through the model stay one value.
 */
class RmaSpinnerNumberEditor$RmaNumberEditorFormatter extends NumberFormatter {
    private final RmaSpinnerNumberModel model;

    RmaSpinnerNumberEditor$RmaNumberEditorFormatter(RmaSpinnerNumberModel model, NumberFormat format) {
        super(format);
        this.model = model;
        // Parsed text is converted to the model's value class, which is the class of the step
        // size.
        this.setValueClass(model.getValueClass());
    }

    public String valueToString(Object value) throws ParseException {
        return super.valueToString(value);
    }

    public Object stringToValue(String string) throws ParseException {
        try {
            // Null or empty text parses to null instead of failing.
            return (string == null || string.isEmpty()) ? null : super.stringToValue(string);
        } catch (ParseException e) {
            throw wrapParseException(e);
        }
    }

    /**
     * Forwards to the model, which fires a change event when the bound differs.
     */
    public void setMinimum(Comparable newMin) {
        this.model.setMinimum(newMin);
    }

    public Comparable getMinimum() {
        return this.model.getMinimum();
    }

    public void setMaximum(Comparable newMax) {
        this.model.setMaximum(newMax);
    }

    public Comparable getMaximum() {
        return this.model.getMaximum();
    }

    // Returns the exception unchanged so it can be rethrown.
    private static ParseException wrapParseException(ParseException e) {
        return e;
    }
}
