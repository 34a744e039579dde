/*
 * Wraps an AbstractRatingContainer so it can travel as a DataContainer, with equality and hashing
 * based on the wrapped container.
 */
package hec.data.cwmsRating.io;

import hec.io.DataContainer;

import java.io.Serializable;

public class AbstractRatingContainerWrapper extends DataContainer 
                                            implements Serializable {
    private AbstractRatingContainer _abstractRatingContainer;

    public AbstractRatingContainerWrapper(AbstractRatingContainer abstractRatingContainer) {
        _abstractRatingContainer = abstractRatingContainer;
    }

    public AbstractRatingContainer getAbstractRatingContainer() {
        return _abstractRatingContainer;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equal = obj == this;

        // Needs the exact same runtime class, so a subclass wrapper never equals a base wrapper
        // even with equal contents.
        if (!equal && obj!=null && obj.getClass() == this.getClass()) {
            AbstractRatingContainerWrapper other = (AbstractRatingContainerWrapper)obj;
            if ((other._abstractRatingContainer==null) == (this._abstractRatingContainer==null)) {
                // both null, or both set and equal
                if (other._abstractRatingContainer == null || other._abstractRatingContainer.equals(this._abstractRatingContainer)) {
                    equal = true;
                }
            } 
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Adding the class name's hash separates wrappers of different classes; a null container
        // adds 0, consistent with equals treating two null containers as equal.
        return this.getClass().getName().hashCode() + (_abstractRatingContainer==null ? 0 : _abstractRatingContainer.hashCode());
    }

    
}
