/*
 * Wraps a string array for the inflow multiplier editor. The first entry is its display text, and
 * getItems returns the whole array.
 */
package hec.rss.client;

public class InflowMultiplierChoice {

    private String[] items;
    final InflowMultiplierEditor editor;

    public InflowMultiplierChoice(InflowMultiplierEditor adaptee, String[] items) {
        this.editor = adaptee;
        this.items = items;
    }

    @Override
    public String toString() {
        // An empty items array makes this throw ArrayIndexOutOfBoundsException.
        return items[0];
    }

    static String[] getItems(InflowMultiplierChoice choice) {
        return choice.items;
    }
}
