/*
 * Holds one timestamp and five integer counts for a DbiStatus, set once in the constructor and
 * read back only through static getters that take the instance.
 */
package hec.datastatus.ui.client;

/*
 * A generic data class for holding several different types of counter data 
 */
class StatusCounters {

	/**
	 * Each count starts at 0 and keeps that value whenever the constructor rejects the value
	 * passed in.
	 */
	private int count1 = 0;
	private int count2 = 0;
	private int count3 = 0;
	private int count4 = 0;
	private int count5 = 0;
	private long timestamp = 0;
	private boolean allowZero = true;
	final DbiStatus status;

	/*
	 * Constructor
	 */
	StatusCounters(DbiStatus status, long timestamp, int count1, int count2, int count3, int count4, int count5, boolean allowZero) {
		
		this.status = status;
		this.timestamp = timestamp;
		this.allowZero = allowZero;
		// Unless zero values are allowed, only positive counts replace the defaults.
		if (this.allowZero || count1 > 0) this.count1 = count1;
		// With allowZero false, passing count1 = -3 and count2 = 7 stores count1 = 0 and count2 =
		// 7, so negative input also ends up as 0.
		if (this.allowZero || count2 > 0) this.count2 = count2;
		if (this.allowZero || count3 > 0) this.count3 = count3;
		if (this.allowZero || count4 > 0) this.count4 = count4;
		if (this.allowZero || count5 > 0) this.count5 = count5;
	}

	/**
	 * Each getter reads the private field of the instance it is given, so passing null throws a
	 * NullPointerException.
	 */
	static long getTimestamp(StatusCounters counters) {
		return counters.timestamp;
	}

	static int getCount1(StatusCounters counters) {
		return counters.count1;
	}

	static int getCount2(StatusCounters counters) {
		return counters.count2;
	}

	static int getCount3(StatusCounters counters) {
		return counters.count3;
	}

	static int getCount4(StatusCounters counters) {
		return counters.count4;
	}

	static int getCount5(StatusCounters counters) {
		return counters.count5;
	}
}
