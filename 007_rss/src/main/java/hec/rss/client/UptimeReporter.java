/*
 * Thread that prints the seconds since RSS's recorded start time; integer division drops the
 * fraction, so 2999 ms prints 2.
 */
package hec.rss.client;

final class UptimeReporter extends Thread
{
    public void run()
    {
        long stopTime = System.currentTimeMillis();
        long elapsedMilliseconds = stopTime - RSS.getStartTime();
        System.out.println("ResSim was alive for " + elapsedMilliseconds/1000 + " seconds");
    }
}
