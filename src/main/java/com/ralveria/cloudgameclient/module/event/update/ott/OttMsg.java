/*
 * Lists the outcomes of an update check, each tagged with a number: -1, 100, or 101 to 105.
 */
package com.ralveria.cloudgameclient.module.event.update.ott;

public enum OttMsg {
	
	MSG_CONNECT_ERR(-1),
	MSG_NO_CHECKED(100),
	MSG_CHECK_RESULT_NO_NEW(101),
	MSG_CHECK_RESULT_HAS_NEW(102),
	MSG_CHECK_RESULT_HAS_FORCE_UPDATE(103),
	MSG_CHECK_RESULT_NO_MORE_REMIND_UPDATE(104),
	MSG_CHECK_RESULT_FALSE(105);
	
	private int num;
	
	private OttMsg(int num) {
		this.num = num;
	}
	
	public int getMsgNum(){
		return num;
	}
	
	/**
	 * Searches all constants in order and returns the first whose number matches, or null when
	 * none does.
	 */
	public OttMsg getOttMsg(int num){
		OttMsg[] msg=OttMsg.values();
		for(OttMsg m:msg){
			if(m.getMsgNum()==num){
				return m;
			}
		}
		return null;
	}

}
