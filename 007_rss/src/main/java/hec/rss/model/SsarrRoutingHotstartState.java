/*
 * Carries an SSARR routing's per-subreach outflows from one run to a later one. saveState copies
 * the routing's currentOutflow into _finalSubreachOutflow, resizing that array to match the
 * routing's outflow array. restoreState checks that the bound routing is an SsarrRouting and
 * writes the saved outflows into slot 0 of its stateHistory. getFieldObject and setFieldObject
 * expose fields by reflection and fall back to the superclass.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class SsarrRoutingHotstartState extends RoutingHotstartState implements AsciiSerializable {

    /**
     * One outflow per subreach, taken at the last save.
     */
    private double[] _finalSubreachOutflow;

    public SsarrRoutingHotstartState() {}

    public SsarrRoutingHotstartState(SsarrRouting routing) {
        super(routing);
    }

    public boolean restoreState() {
        Routing routing = getRouting();
        // On a type mismatch it reports an error and returns false without touching any state.
        if (!(routing instanceof SsarrRouting)) {
            printErrorMessage(
                "Routing type mismatch during hotstart restore for Reach "
                    + routing.getElement()
                    + " expecting routing of "
                    + this
                    + " but have "
                    + routing);
            return false;
        }

        SsarrRouting ssarrRouting = (SsarrRouting)routing;
        if (ssarrRouting.stateHistory != null && 0< ssarrRouting.stateHistory.length) {
            double tmp[] = (double[])ssarrRouting.stateHistory[0];
            // When the routing's outflow count differs from the saved count, slot 0 is replaced by
            // an array of the saved length, so the copy fits.
            if (ssarrRouting.currentOutflow == null || 
                ssarrRouting.currentOutflow.length != _finalSubreachOutflow.length) {
                ssarrRouting.stateHistory[0] = new double[_finalSubreachOutflow.length]; 
            }
            tmp = (double[])ssarrRouting.stateHistory[0] ;
            System.arraycopy(_finalSubreachOutflow, 0, tmp, 0, _finalSubreachOutflow.length);
            System.arraycopy(_finalSubreachOutflow, 0, tmp, 0, _finalSubreachOutflow.length);
        }

        return true;
    }
    
    public void saveState(int pass) {
	    Routing routming = getRouting();
        SsarrRouting ssarrRouting = (SsarrRouting)routming;
        // Nothing is saved when the routing has no history or the pass is outside it.
        if (ssarrRouting.stateHistory != null  && pass < ssarrRouting.stateHistory.length) {
            if (_finalSubreachOutflow == null || 
                    _finalSubreachOutflow.length != ssarrRouting.currentOutflow.length) {
               _finalSubreachOutflow = new double[ssarrRouting.currentOutflow.length]; 
            }
            System.arraycopy(ssarrRouting.currentOutflow, 0, _finalSubreachOutflow, 0, _finalSubreachOutflow.length);
        }

	}

	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (java.lang.IllegalAccessException ex) {
			return super.getFieldObject(field);
		}
	}

	/**
	 * Assigns a field by reflection, falling back to the superclass on access or type errors.
	 */
	public boolean setFieldObject(Field field, Object data) {
		try {
			field.set(this, data);
		} catch (java.lang.IllegalAccessException ex) {
			return super.setFieldObject(field, data);
		} catch (java.lang.IllegalArgumentException ex) {
			return super.setFieldObject(field, data);
		}
		return true;
	}
}
