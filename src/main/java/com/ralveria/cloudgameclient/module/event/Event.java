/*
 * Enum of event categories with integer ids; idToEvent scans values() for a matching id and
 * returns null if none matches.
 */
package com.ralveria.cloudgameclient.module.event;

public enum Event {

	Event_Ott(1), 
	Event_Net(2);

	private int id;
	
	private Event(int id){
		this.id = id;
	}

	public int getEventId() {
		return id;
	}
	
	public Event idToEvent(int id){
		for(Event event : Event.values()){
			if(event.getEventId() == id){
				return event;
			}
		}
		return null;
	}
}
