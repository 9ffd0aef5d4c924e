package in.xiandan.countdowntimer;

/**
 * Stand-in for the countdown timer library's CountDownTimerSupport (not on Maven Central): only
 * a field type in the project (AdHelper), so it has no members.
 */
public class CountDownTimerSupport {
}
