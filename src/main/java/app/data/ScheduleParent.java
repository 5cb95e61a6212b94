package app.data;

/**
 * Owner of a ScheduleEntry batch; refreshLimits brings the batch limits of ConfigFlags up to date
 * before each check.
 */
public interface ScheduleParent {
	void refreshLimits();
}
