/*
 * Choices for OttUpdate.setRemindType, numbered 2 for ignoring a version and 1 for later.
 */
package com.ralveria.cloudgameclient.module.event.update.ott;

public enum  RemindType {
	TYPE_REMIND_IGNORE(2),TYPE_REMIND_LATER(1);
	private int type;
	private RemindType(int type){
		this.type = type;
	}
	public int getTypeNum(){
		return type;
	}
}
