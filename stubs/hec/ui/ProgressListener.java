/*
 * Stand-in for the user interface library's progress listener: a long running job reports its
 * progress to it as text.
 */
package hec.ui;

public interface ProgressListener
{
	/**
	 * @param message text telling how far the job has come
	 */
	void progress(String message);
}
