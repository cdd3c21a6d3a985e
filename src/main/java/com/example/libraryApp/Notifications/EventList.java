/*
 * Wraps a list of EventItem so the whole list travels as one Serializable object and can be turned
 * into or out of JSON with Jackson. Both helpers print the stack trace and return null on failure.
 */
package com.example.libraryApp.Notifications;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class EventList implements Serializable {

    /**
     * Null until setEvents runs or Jackson fills it, so getEvents may return null.
     */
    ArrayList<EventItem> mEvents;

    public EventList() { }

    public static String toJSON(EventList event) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();
        String eventJSON = null;
        try {
            eventJSON = writer.writeValueAsString(event);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return eventJSON;
    }

    public static EventList fromJSON(String json) {
        ObjectMapper mapper = new ObjectMapper();
        EventList event = null;

        try {
            // Jackson uses the no-argument constructor and fills mEvents through setEvents,
            // matching the "events" property that toJSON writes from getEvents.
            event = mapper.readValue(json, EventList.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return event;
    }

    public ArrayList<EventItem> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<EventItem> events) {
        mEvents = events;
    }

}
