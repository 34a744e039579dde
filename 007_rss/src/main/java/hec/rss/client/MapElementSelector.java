/*
 * Brings an RSS model element into the map view, then selects it in the RSS system glyph. Reaches,
 * diversions and reservoirs build a world rectangle from their end nodes and convert it to pixels
 * with the frame's current map scale; when that rectangle does not overlap the view, the view is
 * grown to include it and zoomed to. Junctions use a single reference point instead. Selection
 * then goes to the RssSystemGlyph that is either the given parent glyph itself or is found inside
 * it when the parent is a simulation-run glyph.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.SimulationRunGlyph;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapScale;
import hec.map.PixelRect;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.Node;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;

import java.util.Vector;

public class MapElementSelector {
    /**
     * Private, so the class is used only through its static method.
     */
    private MapElementSelector() {
        super();
    }

    public static void selectElementOnMap(Element rssElement, MapGlyph parentMapGlyph) {
        MapScale scale = ClientApp.frame().getMapPanel().scale();
        PixelRect mapView_rect = scale.getViewRect();

        // A null element returns before any zoom or selection, although the map scale and view
        // have already been fetched.
        if(rssElement == null) return;

        if(rssElement instanceof ReachElement) {
            ReachElement reach = (ReachElement)rssElement;
            WorldRect elementRect = new WorldRect(reach.getUpstreamNode().getLocation(), reach.getDownstreamNode().getLocation());
            PixelRect pixelElementRect = scale.wr2lr(elementRect);
            // Only a reach wholly outside the view moves the map; a partly visible one leaves the
            // view as it is.
            if(!mapView_rect.intersects(pixelElementRect)) {
                mapView_rect.growToRect(pixelElementRect);
                // zoomIn receives the view after it has been grown to take in the element, so the
                // old view is part of the new one.
                scale.zoomIn(mapView_rect);
            }
        }
        else if(rssElement instanceof JunctionElement) {
            LocalPt elementPt = scale.wp2lp(rssElement.getReferencePt());
            // A junction is a single point, so it is tested with contains rather than intersects.
            if(!mapView_rect.contains(elementPt)) {
                mapView_rect.growToPoint(elementPt);
                scale.zoomIn(mapView_rect);
            }
        }
        else if(rssElement instanceof DiversionElement) {
            DiversionElement diversion = (DiversionElement)rssElement;
            WorldPt downstreamPt = null;
            // A diversion with no downstream node ends at the last point of its line, so its
            // rectangle spans from the upstream node to the end of the drawn line.
            if(diversion.getDownstreamNode() == null) {
                downstreamPt = diversion.getLine().getLastPt();
            }
            else {
                downstreamPt = diversion.getDownstreamNode().getLocation();
            }

            WorldRect elementRect = new WorldRect(diversion.getUpstreamNode().getLocation(), downstreamPt);
            PixelRect pixelElementRect = scale.wr2lr(elementRect);
            if(!mapView_rect.intersects(pixelElementRect)) {
                mapView_rect.growToRect(pixelElementRect);
                scale.zoomIn(mapView_rect);
            }
        }
        else if(rssElement instanceof ReservoirElement) {
            ReservoirElement reservoir = (ReservoirElement)rssElement;
            Vector importNodeVector = reservoir.getNodeVector();
            int size = importNodeVector.size();
            // Each import node is paired with the downstream node, starting from the last node. Each
            // pair is tested against the view already grown by earlier pairs.
            for(int i = size; i > 0; i--) {
                // With nodes A, B and downstream D stored in that order, the loop visits D
                // (skipped), then B, then A, each paired with D.
                Node import_node = (Node)importNodeVector.get(i-1);
                // The downstream node is skipped because pairing it with itself gives a rectangle
                // with no extent.
                if(import_node == reservoir.getDownstreamNode()) continue;
                WorldRect elementRect =
                    new WorldRect(import_node.getLocation(), reservoir.getDownstreamNode().getLocation());
                PixelRect pixelElementRect = scale.wr2lr(elementRect);
                if(!mapView_rect.intersects(pixelElementRect)) {
                    mapView_rect.growToRect(pixelElementRect);
                    scale.zoomIn(mapView_rect);
                }
            }
        }


        // Without a parent glyph the map is still moved, but nothing is selected.
        if(parentMapGlyph == null) return;
        RssSystemGlyph systemGlyph = null;
        // Casting to Object first lets this instanceof test and cast compile whatever the declared
        // relation of SimulationRunGlyph to MapGlyph.
        if((Object)parentMapGlyph instanceof SimulationRunGlyph) {
            SimulationRunGlyph simRunGlyph = (SimulationRunGlyph)(Object)parentMapGlyph;
            // The run glyph is searched by class name; a found glyph of any other type leaves
            // systemGlyph null, so the element is only brought into view.
            MapGlyph rssGlyph = simRunGlyph.findGlyphOfClass(RssSystemGlyph.class.getName());
            if(rssGlyph instanceof RssSystemGlyph) {
                systemGlyph = (RssSystemGlyph)rssGlyph;
            }
        }
        else if(parentMapGlyph instanceof RssSystemGlyph) {
            systemGlyph = (RssSystemGlyph)parentMapGlyph;
        }

        if(systemGlyph != null) {
            systemGlyph.addSelection(rssElement, true);
        }
    }
}
