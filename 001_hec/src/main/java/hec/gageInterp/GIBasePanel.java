/*
 * Base for the tabs of the gage interpolation editor. Each subclass supplies its tab title and
 * fills itself from an object.
 */
package hec.gageInterp;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.LayoutManager;

/**
 * A tab of the gage interpolation editor: it shows a grid (fillPanel) and writes the edits back
 * (savePanel).
 */
public abstract class GIBasePanel extends AbstractEditorPanel {

    public GIBasePanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * @return the title of the panel's tab
     */
    public abstract String getTabname();

    /**
     * Shows the object (a GIGrid) in the panel.
     */
    public abstract void fillPanel(NamedType object);

    /**
     * The color that cells marked in error are drawn over.
     */
    public Color getColorBase() {
        // Defaults to the panel's own background; subclasses can return another color.
        return getBackground();
    }
}
