/*
 * Tests MapPanel and MapScale, which convert between world and screen points and zoom the map. The
 * panel and viewport tests flush the event queue after sizing the viewport, so the canvas's first
 * resize has fitted the region before any scale is read. They then drive the panel with wheel
 * events and scroll bars and read the scale back. The last two tests use a bare MapScale and a
 * TransformMapScale whose transform throws, so they need no panel.
 */
package hec.map;

import static org.junit.jupiter.api.Assertions.*;

import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The map panel turns world coordinates into screen points and back, scaled to the
 * panel, and zooms about the point under the mouse.
 */
class MapPanelScaleTest
{
	@Test
	void panelScalesTheRegionToItsCanvasAndWheelZoomKeepsThePointUnderTheMouse() throws Exception
	{
		MapPanel panel = new MapPanel();
		MapScale scale = panel.scale();
		scale.setRegionExtents(new WorldRect(0, 0, 1000, 500));
		// The centre (200, 150) used in the arithmetic below comes from this 401 by 301 canvas.
		panel.viewport().setSize(401, 301);
		SwingUtilities.invokeAndWait(() -> { }); // the canvas's first resize shows the whole region
		// 0.95 * min(400 / 1000, 300 / 500) = 0.38 pixels a unit, (500, 250) at the center (200, 150)
		assertEquals(0.38, scale.getXScale(), 1e-12);
		LocalPt lp = scale.wp2lp(new WorldPt(0, 0));
		assertEquals(10, lp.x); // 200 - 500 * 0.38
		assertEquals(245, lp.y); // 150 + 250 * 0.38
		WorldPt wp = scale.lp2wp(new LocalPt(10, 245));
		assertEquals(0, wp.e, 1e-9);
		assertEquals(0, wp.n, 1e-9);

		// One unit-scroll notch, at the pixel that shows world (0, 0), zooms out by 1.105 (0.38 to
		// about 0.344); the asserts then check that this world point stays at (10, 245).
		panel.viewport().dispatchEvent(new MouseWheelEvent(panel.viewport(), MouseEvent.MOUSE_WHEEL, 0L, 0, 10, 245, 0,
				false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		assertEquals(0.38 / 1.105, scale.getXScale(), 1e-12);
		assertEquals(10, scale.e2x(0));
		assertEquals(245, scale.n2y(0));

		// zoomed in, the scroll bars move the view over the region: to its west and north edges
		panel.zoomByFactor(0.25);
		panel._horizScrollbar.setValue(0);
		panel._vertScrollbar.setValue(0);
		WorldRect view = scale.getWorldRect();
		// The tolerance of one world unit allows the view edge to fall short of the region edge by
		// less than a unit.
		assertEquals(0, view.w, 1);
		assertEquals(500, view.n, 1);
	}

	@Test
	void shiftWheelScrollsTheMapSidewaysWithoutZooming() throws Exception
	{
		MapPanel panel = new MapPanel();
		MapScale scale = panel.scale();
		scale.setRegionExtents(new WorldRect(0, 0, 1000, 500));
		panel.viewport().setSize(401, 301);
		SwingUtilities.invokeAndWait(() -> { });
		// Zooming in first leaves room to scroll; with the horizontal bar at 0 the view starts at
		// the west edge, so an eastward move can be seen.
		panel.zoomByFactor(0.25);
		panel._horizScrollbar.setValue(0);
		double xScale = scale.getXScale();
		double west = scale.getWorldRect().w;

		panel.viewport().dispatchEvent(new MouseWheelEvent(panel.viewport(), MouseEvent.MOUSE_WHEEL, 0L,
				InputEvent.SHIFT_DOWN_MASK, 10, 245, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		// Shift turns the same notch into sideways scrolling: the scale is unchanged and the west
		// edge moves east by more than one unit.
		assertEquals(xScale, scale.getXScale(), 1e-12);
		assertTrue(scale.getWorldRect().w > west + 1);
	}

	/** A scale whose transform cannot convert a point gives it back invalid. */
	@Test
	void pointTheTransformCannotConvertComesBackInvalid() throws Exception
	{
		// Both reference systems are lambdas that only give a name. The failing transform throws
		// CRSException for any point, and it is cached in both directions so either conversion
		// meets it.
		CoordinateReferenceSystem data = () -> "DATA", map = () -> "MAP";
		Transform failing = (sx, sy, so, dx, dy, d, n) -> { throw new CRSException("outside the projection"); };
		TransformMapScale.transformCache.put(data, map, failing);
		TransformMapScale.transformCache.put(map, data, failing);
		TransformMapScale scale = new TransformMapScale(new MapScale(), map, data);
		assertFalse(scale.lp2wp(new LocalPt(10, 10)).isValid());
		assertFalse(scale.getOrigin().isValid());
	}

	@Test
	void scaleZoomsToARectangleAndKeepsTheCenterInTheRegion()
	{
		MapScale scale = new MapScale();
		scale.setViewRect(new LocalRect(0, 0, 200, 100));
		scale.setRegionExtents(new WorldRect(0, 0, 1000, 500));
		// The rectangle is 400 by 50 units, so the 200 by 100 view's width is what limits the
		// scale.
		assertTrue(scale.zoomIn(new WorldRect(100, 100, 500, 150)));
		assertEquals(0.5, scale.getXScale()); // min(200 / 400, 100 / 50)
		WorldRect view = scale.getWorldRect(); // centered on (300, 125)
		assertEquals(100, view.w, 1e-9);
		assertEquals(500, view.e, 1e-9);
		// At 0.5 the 100 pixel height covers 200 units about y = 125, from 25 to 225.
		assertEquals(25, view.s, 1e-9);
		// A rectangle of zero size is refused and leaves the scale as it was.
		assertFalse(scale.zoomIn(new WorldRect(5, 5, 5, 5)));
		// The origin is clamped into the region: east 2000 becomes 1000 and north -50 becomes 0.
		scale.setOrigin(new WorldPt(2000, -50), true);
		assertEquals(1000, scale.getOrigin().e);
		assertEquals(0, scale.getOrigin().n);
		scale.setOrigin(new WorldPt());
		assertEquals(1000, scale.getOrigin().e); // an undefined point is ignored
		LocalRect lr = scale.wr2lr(new WorldRect(900, 10, 1100, 20));
		assertEquals(50, lr.a); // 100 + (900 - 1000) * 0.5
		assertEquals(40, lr.b); // 50 - 20 * 0.5
		// c is 100 + (1100 - 1000) * 0.5; d is 50 - 10 * 0.5, because local y grows downward from
		// the north edge.
		assertEquals(150, lr.c);
		assertEquals(45, lr.d);
	}
}
