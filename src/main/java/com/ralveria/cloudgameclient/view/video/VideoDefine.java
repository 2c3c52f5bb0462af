/*
 * Plain int constants used as codes by the video package, in two blocks: 1 to 18 with 10 to 12
 * unassigned, and 100 to 103. No two constants share a value, so any one of them can be told apart
 * from the rest in a switch.
 */
package com.ralveria.cloudgameclient.view.video;

public class VideoDefine {
    public static final int REQUEST_CHANNELS_SUCCESS = 1;
    public static final int REQUEST_CHANNELS_FAIL = 2;
    public static final int REQUEST_ERROR = 3;
    public static final int PLAY_NEXT_TV = 4;
    public static final int PLAY_SELECT = 5;
    public static final int PLAY_CHANGE = 6;
    public static final int SHOW_PROGRESS = 7;
    public static final int CHANGE_SOURCE = 8;
    public static final int CHANGE_SIZE = 9;
    public static final int PLAY_TYPE = 13;
    public static final int XMLFILE_DOWNLOADED = 14;
    public static final int SPEED = 15;
    public static final int RELOAD = 16;
    public static final int RELEASE = 17;
    public static final int TYPE_TIME = 18;
    
    /**
     * Declared out of numeric order: RUN is 100 and DOWN is 101.
     */
    public static final int DOWN = 101;
    public static final int RUN = 100;
    public static final int START = 102;
    public static final int ERROR_NEXT = 103;
}
