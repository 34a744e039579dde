/*
 * Pairs the label a combo box shows with the value stored for it, and returns the label from
 * toString so the combo box displays it.
 */
package hec.gageInterp;

/**
 * An item of a combo box: the text shown and the value stored for it.
 */
public class ComboItem {
    private final String _label;
    private final String _dataValue;

    public ComboItem(String label, String dataValue) {
        _label = label;
        _dataValue = dataValue;
    }

    public String getLabel() {
        return _label;
    }

    public String getDataValue() {
        return _dataValue;
    }

    /**
     * The combo box shows the label.
     */
    @Override
    public String toString() {
        return _label;
    }
}
