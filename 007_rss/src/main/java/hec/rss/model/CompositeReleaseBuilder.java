/*
 * Combines the release curves of a reservoir element's adjustable-flow and spillway descendants
 * into one elevation-flow table. Each descendant contributes one PairedValues curve. For an
 * adjustable outlet this is its capacity curve, scaled to all gates when there are several. For a
 * spillway it is either sampled from the release function or taken from the elevation-outflow
 * table. The X values of all curves are merged, sorted and de-duplicated, and at each merged
 * elevation the Y values are summed into three sub-curves: adjustable total, spillway total and
 * grand total. Null is returned when no curve could be obtained.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;

import java.util.Arrays;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Builds a composite PairedValuesExt for a reservoir element by aggregating
 * release functions from all daughter AdjustableFlow and Spillway elements.
 *
 * The composite X axis is elevation, Y axis is flow, with 3 sub-curves:
 *   0 = total adjustable flow
 *   1 = total spillway flow
 *   2 = total flow
 */
public class CompositeReleaseBuilder {

    /**
     * Build a composite PairedValuesExt for the given element.
     * Returns null if the element has no daughter releases.
     */
    public static PairedValuesExt getCompositeRelease(Element element) {
        // The two classes are looked up by name and passed to getElementsByClass; if either cannot
        // be loaded the method returns null before doing any work.
        Class adjustableClass = null;
        Class spillwayClass = null;
        try {
            adjustableClass = Class.forName("hec.rss.model.AdjustableFlow");
            spillwayClass = Class.forName("hec.rss.model.Spillway");
        } catch (ClassNotFoundException e) {
            return null;
        }

        // pvList holds every accepted curve and sets the merged X axis; adjPvList and sprPvList
        // hold the same curves split by kind for the two sub-totals. totalSize counts all X points
        // so the merge array can be sized at once.
        Vector pvList = new Vector();
        Vector adjPvList = new Vector();
        Vector sprPvList = new Vector();
        Vector adjElems = element.getElementsByClass(adjustableClass, new Vector());
        int totalSize = 0;
        for (int i = 0, nb = adjElems.size(); i < nb; i++) {
            Element elem = (Element) adjElems.elementAt(i);
            AdjustableFlow func = (AdjustableFlow)elem.getFunction();
            // Elements without a function, and curves that come back null, are skipped rather than
            // ending the whole build.
            if (func == null) continue;

            PairedValues pv = null;
            // With several gate settings the last curve of the by-setting table is used as the
            // capacity curve; a table with no curves skips the element.
            if (func.hasMultipleGateSettings()) {
                PairedValuesExt gatePv = func.getCapacityValuesBySetting();
                if (gatePv == null || gatePv.getNumberCurves() < 1) continue;
                pv = gatePv.getCurve(gatePv.getNumberCurves() - 1);
            } else {
                pv = func.getCapacityValues();
            }
            if (pv == null) continue;

            // With more than one gate the curve keeps its X values, but each Y is replaced by
            // getMaxCapacityForElevation at that elevation; the clone supplies the new curve,
            // which clearValues empties before the pairs are refilled.
            if (func.getGateCount() > 1) {
                PairedValues total = (PairedValues)pv.clone();
                total.clearValues();
                for (int k = 0, ni = pv.size(); k < ni; k++) {
                    double x = pv.getXValue(k);
                    total.addPair(x, func.getMaxCapacityForElevation(x));
                }
                pv = total;
            }

            if (pv != null) {
                totalSize += pv.size();
                adjPvList.addElement(pv);
                pvList.addElement(pv);
            }
        }

        Vector spElems = element.getElementsByClass(spillwayClass, new Vector());
        for (int i = 0, nb = spElems.size(); i < nb; i++) {
            Element elem = (Element) spElems.elementAt(i);
            Spillway func = (Spillway)elem.getFunction();
            if (func == null) continue;

            PairedValues pv = null;
            // Spill function type 0 is sampled from the release function; any other type uses the
            // stored elevation-outflow table directly.
            if (func.getSpillFunctionType() == 0) {
                double topOfDamElev = func.getTopOfDam();
                double maxElev = topOfDamElev + 10;

                // The top parent is cast to ReservoirElement, so this branch needs the element to
                // sit under a reservoir with a storage function.
                ReservoirElement res = (ReservoirElement)element.getTopParent();
                Vector capacityVec = res.getStorageFunction().getCapacityVector();
                // Without a usable capacity table no spillway curve is built
                if (capacityVec != null && capacityVec.size() > 1) {
                    CapacityRecord recTop = (CapacityRecord)capacityVec.elementAt(capacityVec.size() - 1);
                    // The upper sampling limit is the elevation of the last capacity record; if
                    // that is not above the top of dam, a span of 10 above the dam is used
                    // instead.
                    maxElev = recTop.elev;
                    if (maxElev <= topOfDamElev) maxElev = topOfDamElev + 10;

                    int incr = 10;
                    // Eleven points are sampled, j = 0 to 10. Example: top of dam 500 and last
                    // capacity elevation 520 give elevIncr 2, so X = 500, 502, ... 520. If the
                    // last record were 490, maxElev becomes 510 and the step is 1.
                    double elevIncr = (maxElev - topOfDamElev) / (double)incr;

                    pv = new PairedValues();
                    pv.setParamXId(Parameter.PARAMID_ELEV);
                    pv.setParamYId(Parameter.PARAMID_FLOW);
                    pv.setUnitSystem(element.getUnitSystem());
                    for (int j = 0; j <= incr; j++) {
                        double x = topOfDamElev + j * elevIncr;
                        pv.addPair(x, func.getRelease(x));
                    }
                }
            } else {
                pv = func.getElevOutflowValues();
            }

            if (pv != null) {
                totalSize += pv.size();
                sprPvList.addElement(pv);
                pvList.addElement(pv);
            }
        }

        // With no curve from either kind of descendant there is nothing to combine.
        if (pvList.size() < 1) return null;

        int nbList = pvList.size();
        double[] x = new double[totalSize];
        int cnt = 0;
        for (int i = 0; i < nbList; i++) {
            PairedValues pvs = (PairedValues)pvList.elementAt(i);
            double[] xx = pvs.getXArray();
            System.arraycopy(xx, 0, x, cnt, xx.length);
            cnt += xx.length;
        }
        // After sorting, the loop keeps a value only when it is strictly greater than the last one
        // kept, which drops duplicates. Example: curves with X {100, 110} and {105, 110} give
        // {100, 105, 110, 110}, reduced to {100, 105, 110}. The start value -1E30 lets the first
        // real elevation through.
        Arrays.sort(x);
        double[] xxx = new double[x.length];
        int n = cnt;
        cnt = 0;
        double lastX = -1E30;
        for (int i = 0, ni = n; i < ni; i++) {
            if (x[i] > lastX) {
                xxx[cnt] = x[i];
                lastX = x[i];
                cnt++;
            }
        }
        x = new double[cnt];
        System.arraycopy(xxx, 0, x, 0, cnt);
        n = cnt;

        double[] yArray = new double[3];
        PairedValuesExt existingRelease = new PairedValuesExt();
        existingRelease.setParamXId(Parameter.PARAMID_ELEV);
        existingRelease.setParamYId(Parameter.PARAMID_FLOW);
        existingRelease.setUnitSystem(element.getUnitSystem());

        PairedValues existingReleaseDaughterElems = new PairedValues();
        existingReleaseDaughterElems.setParamXId(Parameter.PARAMID_ELEV);
        existingReleaseDaughterElems.setParamYId(Parameter.PARAMID_FLOW);
        existingReleaseDaughterElems.setUnitSystem(element.getUnitSystem());

        // At each merged elevation every curve is read with getYValue. Values that
        // RMAConst.isValidValue rejects add nothing, so a curve contributes only where it yields a
        // valid flow. Index 0 gets the adjustable sum, 1 the spillway sum and 2 both together.
        for (int j = 0; j < n; j++) {
            double val = x[j];
            double y = 0;
            double totalAdjY = 0;
            double totalSprY = 0;
            int ni = adjPvList.size();
            for (int k = 0; k < ni; k++) {
                PairedValues adjPvList2 = (PairedValues)adjPvList.elementAt(k);
                double tmp = adjPvList2.getYValue(val);
                if (RMAConst.isValidValue(tmp)) {
                    totalAdjY += tmp;
                    y += tmp;
                }
            }
            ni = sprPvList.size();
            for (int k = 0; k < ni; k++) {
                PairedValues sprPvList2 = (PairedValues)sprPvList.elementAt(k);
                double tmp = sprPvList2.getYValue(val);
                if (RMAConst.isValidValue(tmp)) {
                    totalSprY += tmp;
                    y += tmp;
                }
            }
            yArray[0] = totalAdjY;
            yArray[1] = totalSprY;
            yArray[2] = y;
            existingRelease.addPair(val, yArray);
            existingReleaseDaughterElems.addPair(val, y);
        }

        return existingRelease;
    }
}
