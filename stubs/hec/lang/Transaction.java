/*
 * Stand-in for the hec library's hec.lang.Transaction: an action passed to a callback that says where
 * it comes from and what kind of transaction it is.
 */
package hec.lang;

public interface Transaction
{
	String getSource();

	int getTransactionType();
}
