package hec.heclib.grid.UnifiedGridLoader;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * <p>
 * Rule that calls a factory method on the top object of the stack with the
 * value of an attribute, and replaces the top object with the result.
 */
public class FactoryRule extends Rule {
    /**
     * The name of the method to call on the parent object.
     */
    protected String _methodName = null;

    /**
     * The name of the attribute whose value is passed to the method.
     */
    protected String _parameter = null;
    
    /**
     * The attributes that was passed to us.
     */
    protected Attributes _attributes;
    
    /**
     * Should the method find an exact match using that method.
     */
    protected boolean useExactMatch = false;
    
    // ----------------------------------------------------------- Constructors
    /**
     * Construct a "factory" rule that will call the specified method
     * on the top object in the stack.
     *
     * @param methodName Method name of the method to call
     * @param parameter Name of the attribute whose value is passed to the method
     */
    public FactoryRule(String methodName, String parameter) {
        super();
        this._methodName = methodName;
        this._parameter = parameter;
    }

    // ------------------------------------------------------ Public Methods
    /**
     * Exact match flag.
     *
     * @see #setExactMatch
     */
    public boolean isExactMatch() {
        return useExactMatch;
    }
    
    /**
     * Set the exact match flag.  If true, the target method must exactly
     * match the (1) name and (2) signature class.
     *
     * @see #isExactMatch
     */
    public void setExactMatch(boolean useExactMatch) {
        this.useExactMatch = useExactMatch;
    }
    
    /**
     * Process the beginning of this element.
     */
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
    	// Kept so that attributes of the current element can be read.
    	_attributes = attributes;
     	    	
       // Identify the objects to be used
        Object top = digester.peek(0);

        // The empty namespace URI matches attributes given without a namespace.
        String parameter = _attributes.getValue("", _parameter);
        if(parameter == null)
        {
        	throw new Exception("Can not find attribute " + _parameter);
        }
        else
        {

        	// invokeExactMethod needs a method taking exactly one String. The exact-match flag
        	// does not change this.
        	Object methodResult =  MethodUtils.invokeExactMethod(top, _methodName, parameter);

        	// The object the method was called on leaves the stack and the result takes its place.
        	// end() does nothing, so later rules and the parent see the result.
        	digester.pop();

        	digester.push(methodResult);
        }

    }


    /**
     * Process the end of this element.
     */
    public void end() throws Exception {
    }


    /**
     * Render a printable version of this Rule.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("SetNextRule[");
        sb.append("methodName=");
        sb.append(this._methodName);
        sb.append(", paramType=");
        sb.append(this._parameter);
        sb.append("]");
        return (sb.toString());
    }



}
