/*
 * Event kinds passed through EventCallback, each with a fixed integer id.
 */
package com.ralveria.cloudgameclient.module.event.update;

public enum Event {
    Event_Ott_Check(0),
    Event_Ott_Download(1),
    Event_Net(2),
    ;

    private int id;
    Event(int i){id = i;}
    public int getEventId() {return id;}

    /**
     * Scans values(); an unmatched id such as 3 yields null.
     */
    public Event idToEvent(int id){
        for (Event o : values()){
            if (o.getEventId() == id)
                return o;
        }
        return null;
    }
}
