package rma.swing.wheel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;

public class WheelTool {
    /** WHEEL_DELTA, the amount of mouse scrolling units
     * for each main mouse wheel detent (notch)
     */
    private static final int AMOUNT_UNIT = 120;

    // The parameter wheel objects:
    private Config config = new Config();

    private int lastAmount;
    private JScrollBar scrollBar;   // the target scroll bar
    private WheelNotifier notifier;
    private static final String LIBRARY_NAME = "rmaUtil";
    private static WheelTool instance;
    private int mode;

    public static void initWheelTool() {
        // Wheel support is active only when the system property use.mousewheel is "true";
        // otherwise no instance exists and nothing is captured.
        if (! Boolean.getBoolean ("use.mousewheel")) {
            return;
        }
        // Only one instance is created; later calls return without loading the library again.
        if (instance != null) return;
        instance = new WheelTool();
    }

    /** Loads the native library and starts capturing mousewheel messages.
     * Errors (e.g. the native lib is not present) are shown in a dialog.
     */
    private WheelTool() {
        log("Starting jbWheel");

        try {
            // On JVM versions whose version string contains "1.2" no notifier is created, and
            // onWheelMoved scrolls directly on the calling thread.
            if (System.getProperty("java.vm.version", "").indexOf("1.2") == -1) {
                notifier = new WheelNotifier(this);
                log(" ...running on JVM 1.3+");
            }
            System.loadLibrary(LIBRARY_NAME);
            startCaptureWheelMessages(config.debug);
        } catch (Throwable e) {
            JOptionPane.showMessageDialog(null, e.toString());
            e.printStackTrace();
        }
    }

    private native void startCaptureWheelMessages(boolean debug);

    private native void stopCaptureWheelMessages();

    public synchronized void onWheelMoved(int tot_amount, int x, int y, int keystate) {
        log("wheel move notification");
        try {
            if (notifier == null) {  // JVM 1.2
                wheelMoved(tot_amount, x, y, keystate);
            } else {
                // accumulate the requests' amounts
                notifier.amount += tot_amount;
                notifier.x = x;
                notifier.y = y;
                notifier.flags = keystate;
                // The notifier is queued on the Swing event thread for every notification, so
                // component access happens there rather than on the calling thread.
                SwingUtilities.invokeLater(notifier);  // after a while
            }
        } catch (Exception ex) {
            log("E X C E P T I O N");
            ex.printStackTrace();
        }
    }

    /** ask the application to scroll a bit */
    public void wheelMoved(int amount, int x, int y, int keystate) {
        if (config.invertWheel) {
            amount = -amount;
        }

        // mehrere aufaddieren, wenn ohne Zwischenstop wieder derselbe Weg gegangen wird.
        // Geht man diesen Weg zwischendurch kurz zurueck, nimmt man den noch nicht
        // zurueckgelegten (neuen) Weg endgueltig zum Ausgang und verwirft den zuviel zurueckgelegten.
        if (amount * lastAmount >= 0) {  // both amounts are either negativ or positive
            amount += lastAmount;
        }
        // The remainder keeps only the part of the accumulated amount that did not yet add up to a
        // whole scroll unit, so it carries into the next event; e.g. speed 10, amount 1300 gives
        // 13000 % 1200 = 1000, i.e. 100 carried over in unscaled units.
        lastAmount = config.speed == 0 ? 0 : amount * config.speed % (10 * AMOUNT_UNIT) / config.speed;

        log(" ...amount to scroll: " + amount);
        if (amount == 0) return;

        // Keystate values with no entry in the mode map are ignored, so unmapped modifier
        // combinations never scroll.
        Integer mappedMode = (Integer) config.modeMap.get(new Integer(keystate));
        if (mappedMode == null) return;
        mode = mappedMode.intValue();
        switch (mode) {
        }
        // the remaining modes:
        scroll(amount, x, y);
    }

    /**
     * @param x x-Position in screen coordinates of the mouse cursor
     * @param y y-Position in screen coordinates of the mouse cursor
     */
    private void scroll(int amount, int x, int y) {
        // Cleared before each scroll so a scroll bar found for a previous event is not reused;
        // findScrollTarget may set it again.
        scrollBar = null;

        JComponent comp = null;
        if (config.target == 1) {
            // nothing
        } else if (config.target == 3) {
            comp = findScrollTarget(x, y);
        } else if (config.target == 2) {
            comp = focusedScrollable();
        }
        // Scrollable is tested first, so a Scrollable that is also one of the later types takes
        // the component path.
        if (comp instanceof Scrollable) {
            scrollComponent(comp, amount);
        } else if (comp instanceof JScrollPane) {
            scrollPane((JScrollPane) comp, amount);
        } else if (comp instanceof JSlider) {
            scrollSlider((JSlider) comp, amount);
        } else if (comp instanceof JComboBox) {
            scrollComboBox((JComboBox) comp, amount);
        } else if (scrollBar != null) {
            scrollWithBar(amount);
        } else if (config.debug) {
            log("nothing suitable to scroll: " + (comp == null ? "null" : comp.getClass().getName()));
        }
    }

    private void scrollComponent(JComponent comp, int amount) {
        Rectangle visibleRect = new Rectangle();
        comp.computeVisibleRect(visibleRect);

        int orientation = 0;
        if (scrollBar != null && config.preferScrollBar) {
            orientation = scrollBar.getOrientation();
        } else if (mode == 1 || mode == 3) {
            orientation = SwingConstants.VERTICAL;
        }

        int incPix;
        if (mode == 3
                || mode == 5) {

            // The block increment is taken as a magnitude and its sign is set from amount, so one
            // event moves one block regardless of speed.
            incPix = ((Scrollable) comp).getScrollableBlockIncrement(
                    visibleRect,
                    orientation,
                    -amount);
            // The sign makes positive amounts scroll toward the start, because incPix is
            // subtracted from the view position.
            if (amount < 0) {
                incPix = -incPix;
            }
        } else {
            int incUnit = ((Scrollable) comp).getScrollableUnitIncrement(
                    visibleRect,
                    orientation,
                    -amount);
            // Integer division truncates toward zero, so with speed 10 an amount below 120 in
            // either direction yields zero units and no movement; e.g. amount 240, speed 10 gives
            // 2400 / 1200 = 2 units.
            int unitNo = ((amount * config.speed) / (10 * AMOUNT_UNIT));
            incPix = unitNo * incUnit;
        }

        if (orientation == SwingConstants.VERTICAL) {
            visibleRect.y -= incPix;
            // Clamping keeps the requested rectangle inside the component: not before 0 and not
            // past size minus visible extent.
            if (visibleRect.y < 0) {
                visibleRect.y = Math.max(0, visibleRect.y);
            } else {
                visibleRect.y = Math.min(comp.getHeight() - visibleRect.height, visibleRect.y);
            }
        } else {
            visibleRect.x -= incPix;
            if (visibleRect.x < 0) {
                visibleRect.x = Math.max(0, visibleRect.x);
            } else {
                visibleRect.x = Math.min(comp.getWidth() - visibleRect.width, visibleRect.x);
            }
        }

        // Resets the bounds so the view is shown at the new location
        comp.scrollRectToVisible(visibleRect);
    }

    private void scrollPane(JScrollPane scrollPane, int amount) {
        JViewport vp = scrollPane.getViewport();
        if (vp.getView() instanceof Scrollable) {
            scrollComponent((JComponent) vp.getView(), amount);
            return;
        }
        // A scroll bar found under the pointer wins only when preferScrollBar is set; otherwise
        // modes 1 and 3 use the vertical bar and the rest the horizontal one.
        JScrollBar scrollBar = (this.scrollBar != null && config.preferScrollBar) ? this.scrollBar :
                (mode == 1 || mode == 3) ? scrollPane.getVerticalScrollBar() :
                scrollPane.getHorizontalScrollBar();
        if (scrollBar == null) return;

        Rectangle visibleRect = vp.getViewRect();

        int incPix;
        if (mode == 3 || mode == 5) {
            // ignore speed setting
            incPix = scrollBar.getBlockIncrement(amount > 0 ? -1 : 1);
            if (amount < 0) incPix = -incPix;
        } else {
            int incUnit = scrollBar.getUnitIncrement(amount > 0 ? -1 : 1);
            int unitNo = ((amount * config.speed) / (10 * AMOUNT_UNIT));
            incPix = unitNo * incUnit;
        }

        // Modes 2 and 5 scroll horizontally; all other modes scroll vertically.
        if (mode == 2 || mode == 5) {
            visibleRect.x -= incPix;
            if (visibleRect.x < 0) {
                visibleRect.x = Math.max(0, visibleRect.x);
            } else {  // no scroll past end

                visibleRect.x = Math.min(vp.getViewSize().width - visibleRect.width, visibleRect.x);
            }
        } else {  // vertical(default)

            visibleRect.y -= incPix;
            if (visibleRect.y < 0) {
                visibleRect.y = Math.max(0, visibleRect.y);
            } else {  // no scroll past end

                visibleRect.y = Math.min(vp.getViewSize().height - visibleRect.height, visibleRect.y);
            }
        }

        // Resets the bounds so the view is shown at the new location; the viewport takes the
        // rectangle in its own coordinates, so it is moved back by the current view position.
        Point pos = vp.getViewPosition();
        visibleRect.translate(-pos.x, -pos.y);
        vp.scrollRectToVisible(visibleRect);
    }

    /**
     * somewhat simplified, only the first scrollable
     * ancestor of the focus owner is found
     */
    private JComponent focusedScrollable() {
        Window topWin = focusedWindow();
        if (topWin == null) return null;
        JComponent scrollable = null;
        Component compx;
        // Walks up from the focus owner until a Scrollable or JScrollPane is found or the top is
        // passed, in which case null is returned.
        for (compx = topWin.getFocusOwner(); !(

                compx instanceof Scrollable ||
                compx instanceof JScrollPane ||
                compx == null); // End of recursion
                compx = compx.getParent()) ;
        scrollable = (JComponent) compx;
        return scrollable;
    }

    /**
     * Grafische Komponenten so lange vermessen, bis sie auf einen
     * scrollbaren Bereich treffen oder keine Container mehr
     * drinstecken. Der wichtigste Container ist aber der Top-Level
     * der grafischen Rahmenklassen.  Dort geht die Reise los...
     */
    private JComponent findScrollTarget(int x, int y) {
        Point p = new Point(x, y);
        try {
            Rectangle bounds = new Rectangle();
            Container parent = focusedWindow();
            log("top window: " + parent);

            if (parent == null) return null;

            bounds = parent.getBounds(bounds);
            Insets insets = parent.getInsets();
            // Converts the screen point into window-relative coordinates, minus the window
            // decorations given by the insets.
            p.translate(-bounds.x - insets.left, -bounds.y - insets.top);

            if (parent instanceof JDialog) {
                parent = ((JDialog) parent).getContentPane();
            } else {
                // Any focused window that is not a JDialog is assumed to be a JFrame; other types
                // end in the ClassCastException handler and return null.
                parent = ((JFrame) parent).getContentPane();
            }
            parent.getBounds(bounds);
            insets = parent.getInsets();
            p.translate(-bounds.x - insets.left, -bounds.y - insets.top);

            // Descends one child per pass, translating the point into each child's coordinates,
            // until getComponentAt returns the same component, meaning no deeper child holds the
            // point.
            for (Component comp = parent; ; ) {
                // look for first Visible with bounds containing!
                Component oldComp = comp;
                // For a tabbed pane the selected tab's content is taken instead of the hit child,
                // so descent goes into the visible page.
                if (comp instanceof JTabbedPane) {
                    comp = ((JTabbedPane) comp).getSelectedComponent();
                } else {
                    comp = comp.getComponentAt(p);
                }
                if (comp instanceof JScrollBar) {
                    scrollBar = (JScrollBar) comp;
                }

                if (comp == oldComp) {
                    oldComp = comp;
                    // From the innermost hit component, climbs parents to the first scrollable
                    // kind of component; a container holding a scroll bar returns that bar,
                    // preferring one with the orientation for the current mode.
                    while (true) {
                        if (
                                oldComp instanceof Scrollable ||
                                        oldComp instanceof JScrollPane ||
                                        oldComp instanceof JSlider ||
                                        oldComp instanceof JComboBox) {
                            return (JComponent) oldComp;
                        }
                        if (oldComp == null) {
                            // Reached after climbing past the top; comp is non-null here because
                            // comp equals oldComp at loop entry, so the innermost component is
                            // returned.
                            return (JComponent) comp;
                        }
                        if (oldComp instanceof Container) {
                            Component[] list = ((Container) oldComp).getComponents();
                            JScrollBar sbar = null;
                            for (int i = 0; i < list.length; i++) {
                                if (list[i] instanceof JScrollBar) {
                                    sbar = (JScrollBar) list[i];
                                    int o = (mode != 2 && mode != 5)
                                            ? SwingConstants.VERTICAL
                                            : SwingConstants.HORIZONTAL;
                                    if (sbar.getOrientation() == o) {
                                        scrollBar = sbar;
                                        log("JScrollbar (brother) - orientation OK");
                                        return sbar;
                                    }
                                }
                            }
                            if (sbar != null) {
                                scrollBar = sbar;
                                log("JScrollbar (brother) - wrong orientation");
                                return sbar;
                            }
                        }
                        oldComp = oldComp.getParent();
                    }
                }
                if (comp == null) return null;
                comp.getBounds(bounds);
                insets = ((Container) comp).getInsets();
                p.translate(-bounds.x - insets.left, -bounds.y - insets.top);
            }

        } catch (ClassCastException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    private Component childAt(Container parent, Point p) {
        /* Doesn't consider if components overlap. */
        Component[] comps = parent.getComponents();
        Rectangle bounds = new Rectangle();
        for (int i = 0; i < comps.length; i++) {
            if (!comps[i].isVisible()) continue;
            comps[i].getBounds(bounds);
            if (bounds.contains(p)) return comps[i];
        }
        return parent;
    }

    private Window focusedWindow() {
        // find and manage the top (focused) parent frame:
        // only search child windows
        Vector v = RmaJDialog.getOpenWindows();
        for (int i = 0, len = v.size(); i < len; i++) {
            Window w = (Window) v.get(i);
            if (w.getFocusOwner() != null) {
                return w;
            }
        }
        // if not found, search in all parent frames
        Frame[] frames = Frame.getFrames();
        if (frames != null) {
            for (int i = 0; i <  frames.length; i++) {
                Frame f = frames[i];
                if (f != null && f.getFocusOwner() != null) {
                    return f;
                }
            }
        }
        // just for safety
        return null;
    }

    private void scrollWithBar(int amount) {
        int amountPix = 0;
        if (mode == 3 || mode == 5) {
            amountPix = scrollBar.getBlockIncrement(amount > 0 ? -1 : 1);
            if (amount < 0) amountPix = -amountPix;
        } else {
            amountPix = scrollBar.getUnitIncrement(amount > 0 ? -1 : 1) *
                    ((config.speed * amount) / (10 * AMOUNT_UNIT));
        }
        int val = scrollBar.getValue() - amountPix;
        // nicht ueber Minimum oder Maximum hinaus scrollen
        val = Math.max(Math.min(val, scrollBar.getMaximum()), scrollBar.getMinimum());
        scrollBar.setValue(val);
    }

    /** Den Regler um eine Einheit verschieben.
     * Den Stellungen der Positionskappe werden Zahlen von
     * getMinimum() bis getMaximum() zugeordnet.
     */
    private void scrollSlider(JSlider reg, int amount) {
        // Modes 1 and 2 move by the minor tick spacing, other modes by the major spacing; a
        // spacing of zero leaves the slider unchanged.
        int spacing = ((mode == 2 || mode == 1)
                ? reg.getMinorTickSpacing()
                : reg.getMajorTickSpacing());

        if (amount < 0) spacing = -spacing;
        int val = reg.getValue() + spacing;
        val = Math.max(Math.min(val, reg.getMaximum()), reg.getMinimum());
        reg.setValue(val);
    }

    private void scrollComboBox(JComboBox box, int amount) {
        int val = box.getSelectedIndex();
        // Scrolling with a negative amount selects the next item and a positive amount the
        // previous one; the index is kept between 0 and the last item.
        int idx = (amount < 0) ? 1 : -1;
        val += idx;
        val = Math.max(Math.min(val, box.getItemCount() - 1), 0);
        box.setSelectedIndex(val);
    }

    @Override
    protected void finalize() throws Throwable {
        // Capture is stopped only when this object is finalized.
        stopCaptureWheelMessages();
    }

    private void log(String msg) {
        // Output goes to standard output only when debug is enabled in the config.
        if (config.debug) System.out.println(msg);
    }
}
