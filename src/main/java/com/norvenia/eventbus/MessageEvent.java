/*
 * Event object holding one fixed type string, set at construction.
 */
package com.norvenia.eventbus;

public class MessageEvent {

    public final String type;

    public MessageEvent(String type) {
        this.type = type;
    }
}
