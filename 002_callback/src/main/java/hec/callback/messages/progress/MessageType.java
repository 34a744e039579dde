package hec.callback.messages.progress;

/**
 * Which print method of a progress listener shows a printed message.
 */
public enum MessageType {
    /** A plain message. */
    NORMAL,
    /** An error. */
    ERROR,
    /** A warning. */
    WARNING,
    /** A line of status. */
    STATUS,
    /** A message for the log only. */
    LOG
}
