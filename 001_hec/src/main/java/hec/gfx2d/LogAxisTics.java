package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.AxisIterator;
import hec.geometry.AxisIterators;
import hec.geometry.LogAxis;
import hec.geometry.LogAxisIterator;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import rma.util.RMAIO;

/**
 * Class which draws the tic marks on the G2d Log Axes.
 * 
 */
public class LogAxisTics extends AxisTics
{

    /**
     * This is the same object as _axis, kept with its LogAxis type.
     */
    LogAxis _logAxis = null;

    /**
     * This inializes the class with the parent g2d and the active viewport.
     * 
     * @param parent
     *            The G2d calling this class
     * @param axis
     *            The LogAxis that needs the tics drawn to it
     * @param viewport
     *            The viewport of the G2dPanel
     * @param pos
     *            An int which represents the position of the axis that is being drawn to.
     */

    public LogAxisTics(G2dPanel parent, LogAxis axis, Viewport viewport, int pos)
    {
        super(parent, axis, viewport, pos);
        _logAxis = axis;
    }

    /**
     * This writes the left side axis' and the tic marks
     * 
     * @param g
     *            The Graphics instance used to draw to the display.
     */
    @Override
    void drawLeftTics(Graphics g)
    {

        Rectangle clip = getBounds();
        Rectangle view = _viewport.getBounds();
        int labelOffset = 2;
        int ty = 0;
        FontMetrics fm = g.getFontMetrics();
        // This converts viewport-local pixels into this component's coordinates. For example,
        // view.y 40 and clip.y 30 give 10.
        int yoffset = view.y - clip.y;
        double majorTic = _axis.getMajorTic();

        // the major tics
        if(_drawProp.drawMajorTics)
        {
            g.setColor(_drawProp.axisTicColor);

            // Tic positions follow the viewport's master axis 1 when there is one, and otherwise
            // this axis.
            Axis masterAxis = _viewport.getMasterAxis(1);
            if(masterAxis == null) masterAxis = _axis;
            AxisIterator iter = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMajorTic());
            while(iter.next())
            {
                ty = yoffset + iter.getLocalValue();
                g.drawLine(0, ty, _drawProp.majorTicLength, ty);
            }
        }
        // now draw the labels
        if(_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
        {
            g.setColor(_drawProp.axisTicColor);

            // pixel distance between one major tic step and 1.0
            int rowSep = Math.abs(_axis.w2l(majorTic) - _axis.w2l(1.0));

            // number of major steps one label needs on a non-log master axis
            int precision = 1;

            // precision is 1 plus the number of major-step gaps that one font height spans. For
            // example, a height of 14 and rowSep 5 give 3. When rowSep is 0, the whole font height
            // is added.
            if(rowSep != 0)
            {
                precision += fm.getHeight() / rowSep;
            }
            else
            {
                precision += fm.getHeight();
            }

            Axis masterAxis = _viewport.getMasterAxis(1);
            if(masterAxis == null) masterAxis = _axis;
            AxisIterator iter;
            // Only a master axis that is not logarithmic has its label step widened by precision.
            if(masterAxis instanceof LogAxis)
            {
                iter = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMajorTic());
            }
            else
            {
                iter = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMajorTic() * precision);
            }

            double lastLoggedValue = 0;
            while(iter.next())
            {
                // A master-axis value is turned into a pixel, and that pixel is read back as this
                // axis's value. The label therefore shows this axis's own scale, divided by the
                // thousands scale.
                double localPos = masterAxis.w2lE(iter.getValue());

                String text = RMAIO.setPrecision(_axis.l2wE(localPos) / _axis.getThousScale(), _axis.getSigFig());

                // The label starts labelOffset pixels right of the tic and moves down half the max
                // ascent to center on the tic.
                g.drawString(text, _drawProp.majorTicLength + labelOffset, yoffset + (int) localPos + fm.getMaxAscent() / 2);

            }

        }

        if(_drawProp.drawMinorTics)
        {
            g.setColor(_drawProp.axisTicColor);

            Axis masterAxis = _viewport.getMasterAxis(1);
            if(masterAxis == null) masterAxis = _axis;

            AxisIterator iter1 = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMinorTic());
            // The minor tics follow the master axis's minor scale.
            iter1.iterateMinorScale();
            while(iter1.next())
            {

                iter1.getValue();

                ty = yoffset + iter1.getLocalValue();

                // Minor tics below the bottom of the viewport are skipped.
                if(ty > view.height + yoffset) continue;

                g.drawLine(0, ty, _drawProp.minorTicLength, ty);
            }
        }
    }

    /**
     * This writes the right side axis and the tic marks
     * 
     * @param g
     *            The Graphics instance used to draw to the display.
     */
    @Override
    void drawRightTics(Graphics g)
    {

        Rectangle clip = getBounds();
        Rectangle view = _viewport.getBounds();
        int labelOffset = 2;
        int ty = 0;
        FontMetrics fm = g.getFontMetrics();
        int yoffset = view.y - clip.y;
        double majorTic = _axis.getMajorTic();

        // the major tics
        if(_drawProp.drawMajorTics)
        {
            g.setColor(_drawProp.axisTicColor);

            Axis masterAxis = _viewport.getMasterAxis(1);
            if(masterAxis == null) masterAxis = _axis;
            AxisIterator iter = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMajorTic());
            while(iter.next())
            {
                ty = yoffset + iter.getLocalValue();
                // On the right side, tics run inward from the right edge of this component.
                g.drawLine(clip.width, ty, clip.width - _drawProp.majorTicLength, ty);
            }
        }
        // now draw the labels
        if(_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
        {
            g.setColor(_drawProp.axisTicColor);

            // pixel distance between one major tic step and 1.0
            int rowSep = Math.abs(_axis.w2l(majorTic) - _axis.w2l(1.0));

            int precision = 1;

            if(rowSep != 0)
            {
                precision += fm.getHeight() / rowSep;
            }
            else
            // If rowSep = 0 then everything fits in one range (Axis from
            // 10-90 for example all fit within the 10's range);
            {
                precision += fm.getHeight();
            }

            Axis masterAxis = _viewport.getMasterAxis(1);
            if(masterAxis == null) masterAxis = _axis;
            AxisIterator iter;
            if(masterAxis instanceof LogAxis)
            {
                iter = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMajorTic());
            }
            else
            {
                iter = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMajorTic());
            }

            double lastLoggedValue = 0;
            while(iter.next())
            {
                double localPos = masterAxis.w2lE(iter.getValue());

                ty = yoffset + (int) localPos;

                // Labels whose position falls outside the viewport's vertical span are skipped.
                if(ty > view.height + yoffset || ty < yoffset) continue;

                // Significant figures come from the iterator here, not from the axis.
                String text = RMAIO.setPrecision2(_axis.l2wE(localPos) / _axis.getThousScale(), iter.getSigFig());

                // The label is right-aligned so that it ends labelOffset pixels left of the tic.
                g.drawString(text, clip.width - _drawProp.majorTicLength - labelOffset - fm.stringWidth(text),
                            ty + fm.getMaxAscent() / 2);

            }

        }

        if(_drawProp.drawMinorTics)
        {
            g.setColor(_drawProp.axisTicColor);

            Axis masterAxis = _viewport.getMasterAxis(1);
            if(masterAxis == null) masterAxis = _axis;

            AxisIterator iter1 = AxisIterators.createAxisIterator(masterAxis, masterAxis.getMinorTic());
            iter1.iterateMinorScale();
            while(iter1.next())
            {

                iter1.getValue();

                ty = yoffset + (int) (iter1.getLocalValue());

                // Minor tics outside the viewport's vertical span are skipped.
                if(ty > view.height + yoffset || ty < yoffset) continue;

                g.drawLine(clip.width, ty, clip.width - _drawProp.minorTicLength, ty);
            }
        }
    }

    /**
     * This writes the bottom side axis and the tic marks
     * 
     * @param g
     *            The Graphics instance used to draw to the display.
     */
    @Override
    void drawBottomTics(Graphics g)
    {
        Rectangle clip = getBounds();
        Rectangle view = _viewport.getBounds();
        int labelOffset = 2;
        FontMetrics fm = g.getFontMetrics();
        int xoffset = view.x - clip.x;

        // --------------------------------------------------
        // paint the major tics
        // --------------------------------------------------
        if(_drawProp.drawMajorTics)
        {
            g.setColor(_drawProp.axisTicColor);
            // The bottom axis uses this axis directly, not a master axis. The cast holds because
            // the constructor only accepts a LogAxis.
            LogAxisIterator iter = new LogAxisIterator((LogAxis) _axis, _axis.getMajorTic());
            while(iter.next())
            {
                int tx = xoffset + iter.getLocalValue();
                g.drawLine(tx, 0, tx, _drawProp.majorTicLength);
            }
        }

        // --------------------------------------------------
        // paint the labels for the major tics
        // --------------------------------------------------
        if(_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
        {
            g.setColor(_drawProp.axisTicColor);
            RMAIO.setPrecision2(_axis.getActMax() / _axis.getThousScale(), _axis.getSigFig());
            int rowSep = Math.abs(_axis.w2l(_axis.getMajorTic()) - _axis.w2l(1.0));
            int precision = 1;

            if(rowSep != 0)
            {
                precision += fm.getHeight() / rowSep;
            }
            else
            // If rowSep = 0 then everything fits in one range (Axis from
            // 10-90 for example all fit within the 10's range);
            {
                precision += fm.getHeight();
            }

            LogAxisIterator iter = new LogAxisIterator((LogAxis) _axis, _axis.getMajorTic());
            String label = "";
            int tx = 0;
            int ty = 0;
            while(iter.next())
            {
                tx = xoffset + iter.getLocalValue();
                // The label text comes from the iterator, not from RMAIO formatting.
                label = iter.getValueString();
                ty = labelOffset + _drawProp.majorTicLength;

                // The label is centered under the tic, with its top labelOffset pixels past the
                // end of the tic.
                g.drawString(label, tx - fm.stringWidth(label) / 2, ty + fm.getMaxAscent());

            }
        }

        // --------------------------------------------------
        // paint the minor tics
        // --------------------------------------------------
        if(_drawProp.drawMinorTics)
        {
            g.setColor(_drawProp.axisTicColor);
            LogAxisIterator iter = new LogAxisIterator((LogAxis) _axis, _axis.getMinorTic());
            iter.iterateMinorScale();
            while(iter.next())
            {
                int tx = xoffset + iter.getLocalValue();
                // Minor tics past the right edge of the viewport are skipped.
                if(tx > view.width + xoffset) continue;
                g.drawLine(tx, 0, tx, _drawProp.minorTicLength);
            }
        }

    }

    /**
     * Draws nothing for the top axis.
     * 
     * @param g
     *            The Graphics instance used to draw to the display.
     */
    @Override
    void drawTopTics(Graphics g)
    {

    }
}
