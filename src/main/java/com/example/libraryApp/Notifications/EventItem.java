/*
 * Holds one event's start date, end date, title, place and time as plain strings and converts
 * lists of events to and from JSON with Jackson. The constructor is marked as the Jackson creator,
 * so each field is read from the property of the same name. Both static helpers catch their
 * errors, print the stack trace and return null.
 */
package com.example.libraryApp.Notifications;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extra keys in incoming JSON are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventItem implements Serializable {

    String startDate;
    String endDate;
    String title;
    String place;
    String time;

    @JsonCreator
    public EventItem(@JsonProperty("startDate") String startDate,
                     @JsonProperty("endDate") String endDate,
                     @JsonProperty("title") String title,
                     @JsonProperty("place") String place,
                     @JsonProperty("time") String time) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        this.place = place;
        this.time = time;
    }

    /**
     * Writes the list as an indented JSON array, taking property names from the getters; returns
     * null if serialization fails.
     */
    public static String toJSON(ArrayList<EventItem> event) {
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

    /**
     * The collection type is built explicitly because ArrayList.class alone would make Jackson
     * produce maps instead of EventItem objects. Returns null on any parse or I/O failure.
     */
    public static ArrayList<EventItem> fromJSON(String json) {
        ObjectMapper mapper = new ObjectMapper();
        ArrayList<EventItem> event = null;

        try {
            event = mapper.readValue(json, mapper.getTypeFactory().
                    constructCollectionType(ArrayList.class, EventItem.class));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return event;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPlace() {
        return place;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
