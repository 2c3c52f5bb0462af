/*
 * Interface for event subtypes that carry integer ids, implemented by two nested enums: update
 * outcomes, where negative ids mark failures, and network states. Each idToEventType is an
 * instance method that scans its own enum's values in order and returns null for an unknown id.
 */
package com.ralveria.cloudgameclient.module.event;

public interface EventType {
	int getTypeId();
	EventType idToEventType(int id);
	
	enum OttUpdateType implements EventType{
		DOWNLOADED_SUCCESS_NORMAL(1),
		DOWNLOADED_SUCCESS_FORCE_INSDTALL(2),
		DOWNLOADED_SUCCESS_NO_MORE_REMIND(3),
		DOWNLOAD_FALSE_URL_ERR(-100),
		DOWNLOAD_FALSE_MD5_CHECK_FALSE(-200),
		DOWNLOAD_FALSE(-1);
		private int typeId;
		
		
		private OttUpdateType(int id){
			this.typeId = id;
		}

		@Override
		public int getTypeId() {
			return typeId;
		}

		@Override
		public EventType idToEventType(int id) {
			for(OttUpdateType type : OttUpdateType.values()){
				if(type.getTypeId() == id){
					return type;
				}
			}
			return null;
		}
	}
	
	enum NetType implements EventType{
		/**
		 * Ids here start at 0, so 0 means online, unlike the update outcomes, which start at 1.
		 */
		NetType_On_Line(0),
		NetType_Off_Line(1);
		private int typeId;
		
		
		private NetType(int id){
			this.typeId = id;
		}
		
		@Override
		public int getTypeId() {
			return typeId;
		}

		@Override
		public EventType idToEventType(int id) {
			for(NetType type : NetType.values()){
				if(type.getTypeId() == id){
					return type;
				}
			}
			return null;
		}
	}
}
