package hec.callback.messages.progress;

/**
 * Which progress value of a progress listener a ProgressSetMessage sets.
 */
public enum SetType {
    /** The weight of the progress values. */
    PROGRESS_FACTOR,
    /** How many tasks the compute runs. */
    NUMBER_OF_TASKS,
    /** The progress of the current task. */
    PROGRESS,
    /** The number of the current task. */
    TASK_NUMBER
}
