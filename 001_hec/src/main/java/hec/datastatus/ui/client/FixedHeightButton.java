package hec.datastatus.ui.client;

import java.awt.Dimension;

import javax.swing.JButton;

/*
 * A button whose preferred height is always the height given to the constructor, whatever its text or icon.
 */
class FixedHeightButton extends JButton {

    /**
     * The owning client is kept as a reference only; nothing in this class reads it.
     */
    final StatusClient statusClient;
    final int height;

    FixedHeightButton(StatusClient statusClient, String text, int height) {

        super(text);

        this.statusClient = statusClient;
        this.height = height;
    }

    @Override
    public Dimension getPreferredSize() {

        // The width still comes from the text and icon; only the height is replaced.
        Dimension dim = super.getPreferredSize();
        dim.height = height;
        return dim;
    }
}
