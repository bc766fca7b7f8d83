/*
 * Holds a named, ranked entry and formats how long ago since was, measured from Client.now, into
 * elapsedText. updateElapsed has to be called to refresh the text.
 */
package unnamed;

public final class ElapsedLabel {
    public String name;
    public String tag = "";
    public String elapsedText = "";
    public String detail;
    public byte kind;
    public byte priority = -1;
    public byte flags;
    public byte level;
    public byte count = 0;
    public long since = -1L;
    public short slot = -1;
    public short rank;
    public ElapsedLabel(String name, byte kind) {
		this.name = name;
		this.kind = kind;
    }

    /**
     * Anything under 60 seconds shows as 1 minute. Example: 5000 seconds gives 1 hour and 1400 /
     * 60 = 23 minutes. Spans from a day up to a week show whole days, and a week or more shows
     * longAgoText.
     */
    public final void updateElapsed() {
		long seconds;
		if((seconds = (Client.now - since) / 1000L) < 60L) {
			elapsedText = (new StringBuffer(String.valueOf(1))).append(Strings.minuteUnit).toString();
			return;
		}
		if(seconds < 3600L) {
			elapsedText = (new StringBuffer(String.valueOf(seconds / 60L))).append(Strings.minuteUnit).toString();
			return;
		}
		if(seconds < 86400L) {
			elapsedText = (new StringBuffer(String.valueOf(seconds / 3600L))).append(Strings.hourUnit).append(" ").append((seconds % 3600L) / 60L).append(Strings.minuteUnit).toString();
			return;
		}
		if(seconds < 604800L) {
			elapsedText = (new StringBuffer(String.valueOf((seconds / 86400L)))).append(" ").append(Strings.dayUnit).toString();
			return;
		} else {
			elapsedText = Strings.longAgoText;
			return;
		}
    }

}
