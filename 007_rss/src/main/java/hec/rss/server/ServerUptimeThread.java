/*
 * Prints to standard output, when run, how many whole seconds have passed since the millisecond
 * start time given to its constructor.
 */
package hec.rss.server;

final class ServerUptimeThread extends Thread {
    final long startTime;
    ServerUptimeThread( final long startTime ) {
        super();
        this.startTime = startTime;
    }
    public void run() {
        final long curTime = System.currentTimeMillis( );
        System.out.println( "ResSim Server was alive for " + ( ( curTime - this.startTime ) / 1000 ) + " seconds" );
    }
}
