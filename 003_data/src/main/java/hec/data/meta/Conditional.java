/*
 * Lets a condition test rows in memory and also write itself as SQL with placeholders. Subclasses
 * supply evaluate, getColumns, addValues and the StringBuffer form of buildSqlQuery, which the
 * methods here wrap.
 */
package hec.data.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition the rows of a catalog must meet. It is evaluated on rows in memory, and written
 * as the WHERE clause of a query with a "?" for each value; getValues gives the values in the
 * order of the placeholders.
 */
public abstract class Conditional implements SqlQuery, Cloneable {
	/**
	 * @param columnNames the names of the row's columns
	 * @param row the column values
	 * @return true if the row meets the condition
	 */
	public abstract boolean evaluate(String[] columnNames, List row);

	/**
	 * @return the columns the condition reads
	 */
	public abstract String[] getColumns();

	/**
	 * Adds the values of the placeholders to the list, in order.
	 */
	abstract void addValues(List<Object> values);

	/**
	 * @return the values to bind to the placeholders of buildSqlQuery, in order
	 */
	public List<Object> getValues() {
		List<Object> values = new ArrayList<Object>();
		// Subclasses append one value for each "?", leftmost first, so the list lines up with the
		// placeholders.
		addValues(values);
		return values;
	}

	@Override
	public String buildSqlQuery() {
		return buildSqlQuery(new StringBuffer()).toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so a subclass that holds child conditions or lists
		// shares them with its clone unless it overrides this.
		return super.clone();
	}
}
