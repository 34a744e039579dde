package hec.datastatus.ui.client;

/*
 * AlarmEntry, for lining up related name and description data
 */
class AlarmEntry {
	String name;

	String description;

	final AlarmStatus alarmStatus;

	AlarmEntry(AlarmStatus alarmStatus, String itemString) {
		this.alarmStatus = alarmStatus;
		name = "none";
		description = "na";
		// The name is the text before the first space and the description the rest. With a leading
		// space or no space, "none" and "na" stay.
		int splitIndex = itemString.indexOf(" ");
		if (splitIndex > 0) {
			name = itemString.substring(0, splitIndex);
			splitIndex += 1;
			if (splitIndex < itemString.length()) {
				description = itemString.substring(splitIndex);
			}
		}
	}

	/**
	 * Override of inherited method
	 */
	public String toString() {
		// The description is what a list or combo box shows for this entry.
		return description;
	}
}
