/*
 * Plain holder of a filter pattern with its age and length limits.
 */
package app.events.jobs;

public class QueueLimit {

    public String filter;

    public long maxAge;

    public int maxQueueLength;
}
