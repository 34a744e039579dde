/*
 * A bounded numeric value model for a Swing spinner. Callers set the value with setValue, and the
 * spinner asks getNextValue or getPreviousValue for neighbours one step away. Those calls go
 * through computeStepValue, which keeps the current value's numeric type and returns null once a
 * step would pass a bound. Each setter that changes state notifies listeners through
 * fireStateChanged. The value starts unset, so the first step request returns the default value
 * given to the constructor.
 */
package rma.swing;

import javax.swing.AbstractSpinnerModel;

public class RmaSpinnerNumberModel extends AbstractSpinnerModel {
   /**
    * Starts null because the constructors store only defaultValue; it stays null until setValue is
    * called.
    */
   private Number value;
   /**
    * Returned in place of a stepped value while value is null.
    */
   private Number defaultValue;
   private Comparable minimum = null;
   private Comparable maximum = null;
   private Number stepSize;

   public RmaSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
      try {
         // Both bounds are required here and minimum must be strictly below maximum.
         if (minimum == null || maximum == null || minimum.compareTo(maximum) >= 0) {
            throw wrapIllegalArgument(new IllegalArgumentException("(minimum <= maximum) is false"));
         } else if (stepSize == null) {
            throw wrapIllegalArgument(new IllegalArgumentException("Null step size"));
         } else if (value == null) {
            throw wrapIllegalArgument(new IllegalArgumentException("Null default value"));
         } else {
            this.minimum = minimum;
            this.maximum = maximum;
            this.stepSize = stepSize;
            this.defaultValue = value;
         }
      } catch (IllegalArgumentException e) {
         // wrapIllegalArgument returns its argument unchanged, so this rethrows the same
         // exception.
         throw wrapIllegalArgument(e);
      }
   }

   public RmaSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
      // The int overload yields Integer bounds and step, so getValueClass reports Integer.
      this(new Integer(value), new Integer(minimum), new Integer(maximum), new Integer(stepSize));
   }

   public RmaSpinnerNumberModel(double value, double minimum, double maximum, double stepSize) {
      this(new Double(value), new Double(minimum), new Double(maximum), new Double(stepSize));
   }

   /**
    * Accepts null, which removes the lower bound in computeStepValue. Listeners are notified only
    * when the bound actually changes.
    */
   public void setMinimum(Comparable minimum) {
      try {
         if (minimum == null) {
            if (this.minimum == null) {
               return;
            }
         } else if (minimum.equals(this.minimum)) {
            return;
         }

         this.minimum = minimum;
         this.fireStateChanged();
      } catch (IllegalArgumentException e) {
         throw wrapIllegalArgument(e);
      }
   }

   public Comparable getMinimum() {
      return this.minimum;
   }

   /**
    * Accepts null, which removes the upper bound in computeStepValue. Listeners are notified only
    * when the bound actually changes.
    */
   public void setMaximum(Comparable maximum) {
      try {
         if (maximum == null) {
            if (this.maximum == null) {
               return;
            }
         } else if (maximum.equals(this.maximum)) {
            return;
         }

         this.maximum = maximum;
         this.fireStateChanged();
      } catch (IllegalArgumentException e) {
         throw wrapIllegalArgument(e);
      }
   }

   public Comparable getMaximum() {
      return this.maximum;
   }

   public void setStepSize(Number stepSize) {
      try {
         if (stepSize == null) {
            throw new IllegalArgumentException("null stepSize");
         } else {
            if (!stepSize.equals(this.stepSize)) {
               this.stepSize = stepSize;
               this.fireStateChanged();
            }

         }
      } catch (IllegalArgumentException e) {
         throw wrapIllegalArgument(e);
      }
   }

   public Number getStepSize() {
      return this.stepSize;
   }

   /**
    * Direction is 1 for the next value and -1 for the previous one. Non-floating values step in
    * long arithmetic and are rebuilt as the same wrapper type; for example, Integer 5 with step 2
    * and direction -1 gives Integer 3.
    */
   private Number computeStepValue(int direction) {
      try {
         if (this.value == null) {
            return this.defaultValue;
         } else {
            Object next;
            if (!(this.value instanceof Float) && !(this.value instanceof Double)) {
               long newValue = this.value.longValue() + (direction * this.stepSize.longValue());
               if (this.value instanceof Long) {
                  next = new Long(newValue);
               } else if (this.value instanceof Integer) {
                  next = new Integer((int)newValue);
               } else if (this.value instanceof Short) {
                  next = new Short((short)((int)newValue));
               } else {
                  next = new Byte((byte)((int)newValue));
               }
            } else {
               // A Float value is computed in double and then narrowed when the new Float is
               // built.
               double newValue = this.value.doubleValue() + (double)direction * this.stepSize.doubleValue();
               if (this.value instanceof Double) {
                  next = new Double(newValue);
               } else {
                  next = new Float(newValue);
               }
            }

            // A result outside the bounds becomes null. For example, with maximum 10, value 9 and
            // step 2, the candidate 11 is rejected and the spinner gets null.
            return this.maximum != null && this.maximum.compareTo(next) < 0 ? null : (this.minimum != null && this.minimum.compareTo(next) > 0 ? null : (Number)next);
         }
      } catch (IllegalArgumentException e) {
         throw wrapIllegalArgument(e);
      }
   }

   public Object getNextValue() {
      return this.computeStepValue(1);
   }

   public Object getPreviousValue() {
      return this.computeStepValue(-1);
   }

   public Number getNumber() {
      return this.value;
   }

   public Object getValue() {
      return this.value;
   }

   /**
    * A non-Number argument fails the cast with a ClassCastException, which the catch below does
    * not handle. Passing null over a set value clears it, and later step requests then fall back
    * to defaultValue.
    */
   public void setValue(Object value) {
      try {
         if (this.value == null && value == null) {
            return;
         }

         if (this.value == null && value != null) {
            this.value = (Number)value;
            this.fireStateChanged();
         } else if (!this.value.equals(value)) {
            this.value = (Number)value;
            this.fireStateChanged();
         }

      } catch (IllegalArgumentException e) {
         throw wrapIllegalArgument(e);
      }
   }

   /**
    * Uses the runtime class of the step size, not of the current value.
    */
   public Class<? extends Number> getValueClass() {
      return (Class<? extends Number>) this.stepSize.getClass();
   }

   private static IllegalArgumentException wrapIllegalArgument(IllegalArgumentException e) {
      return e;
   }
}
