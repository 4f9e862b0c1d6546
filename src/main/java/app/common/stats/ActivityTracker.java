package app.common.stats;
public class ActivityTracker {}
