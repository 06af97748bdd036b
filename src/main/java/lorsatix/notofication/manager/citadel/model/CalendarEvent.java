package lorsatix.notofication.manager.citadel.model;

/**
 * A calendar event: its id in the calendar provider, its title and its start time as shown, such
 * as "09:30".
 */
public class CalendarEvent {
    private long id;
    private String title;
    private String startTime;

    public CalendarEvent(long id, String title, String startTime) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }
}
