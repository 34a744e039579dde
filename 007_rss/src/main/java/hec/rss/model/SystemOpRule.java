/*
 * A named, indexed rule that reaches its unit system only through a controller reference. That
 * link is transient and is not serialized, so SystemOpController sets it again whenever it hands
 * the rule out. getUnitSystem cannot answer until the link is set. clone keeps the same
 * controller, and SystemOpController.clone then points the copy at the new controller.
 */
package hec.rss.model;

import hec.lang.NamedType;

public class SystemOpRule extends NamedType
implements java.io.Serializable, hec.io.AsciiSerializable {

    static final long serialVersionUID = 5988514705765611040L;
    transient SystemOpController controller = null;

    public SystemOpRule() {
    }

    public SystemOpRule(int index, String name, String desc) {
        setIndex(index);
        setName(name);
        setDescription(desc);
    }

    public SystemOpRule(SystemOpController controllerRef, int index, String name, String desc) {
        this(index, name, desc);
        controller = controllerRef;
    }

    public void setController(SystemOpController cont) {
        controller = cont;
    }

    /**
     * Delegates through the chain rule, then controller, then the controller's parent set.
     */
    public int getUnitSystem() {
        return controller.getUnitSystem();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // super.clone makes a shallow copy, so the name, index and description fields are
            // shared or copied as NamedType defines.
            SystemOpRule retRule = (SystemOpRule) super.clone();
            retRule.controller = controller;
            return retRule;
        } catch (CloneNotSupportedException e) {
            System.out.println("Error Cloning SytemOpRule -> " + getName());
            System.out.println(e.getMessage());
            return null;
        }
    }

    @Override
    public Object getFieldObject(java.lang.reflect.Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(java.lang.reflect.Field field, Object obj) {
        try {
            field.set(this, obj);
            return true;
        } catch (IllegalAccessException e) {
            return super.setFieldObject(field, obj);
        } catch (IllegalArgumentException e) {
            return super.setFieldObject(field, obj);
        }
    }
}
