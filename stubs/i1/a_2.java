// Stand-in for media3's AnalyticsListener.EventTime (the moment and item an analytics event is about).
package i1;

public class a_2 {
}
