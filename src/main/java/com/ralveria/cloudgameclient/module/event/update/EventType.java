/*
 * Lets one callback parameter carry either a network state or an update status; each enum maps
 * between its constants and integer ids.
 */
package com.ralveria.cloudgameclient.module.event.update;

/**
 * ott升级程序返回的状态
 */
public interface EventType {
    int getTypeId();

    /**
     * Each enum scans its own values() and returns null for an unknown id, so the OttUpdateType
     * lookup maps -200 to DOWNLOAD_FALSE_MD5_CHECK_FALSE and 0 to null, while NetType maps 0 to
     * NetType_On_Line.
     */
    EventType idToEventType(int id);

    // net type
    enum NetType implements EventType{
        NetType_On_Line(0),
        NetType_Off_Line(1),;

        private int typeId;
        NetType(int id){typeId = id;}
        @Override
        public int getTypeId() {return typeId;}
        @Override
        public EventType idToEventType(int id) {
            for (NetType n : values()){
                if (n.getTypeId() == id)
                    return n;
            }
            return null;
        }
    }

    /**
     * All ids here are distinct, so lookups are unambiguous; the DOWNLOAD_FALSE and CHECK_FALSE
     * constants are the only ones with negative ids.
     */
    enum OttUpdateType implements EventType{
        // 成功
        //下载最新版本的软件成功,并MD5校验正确.正在安装
        DOWNLOADED_SUCCESS_NORMAL(1),
        //下载最新版本的软件成功,并MD5校验正确.强制安装
        DOWNLOADED_SUCCESS_FORCE_INSDTALL(2),
        //下载(强制)最后一个最新版本成功，或拒绝下载过的最后一个最新版本成功
        DOWNLOADED_SUCCESS_NO_MORE_REMIND(3),

        // 下载失败/MD5校验失败
        DOWNLOAD_FALSE_URL_ERR(-100),
        DOWNLOAD_FALSE_MD5_CHECK_FALSE(-200),
        DOWNLOAD_FALSE(-1),

        // 检查版本成功
        //已经是最新版本
        CHECK_NO_UPDATE(4),
        //检测到最新版本
        CHECK_HAS_NEW_NORMAL(5),
        //检测到强制更新版本
        CHECK_HAS_NEW_FORCE(6),
        //第一次检测到强制更新/当前版本拒绝过的最新版本
        CHECK_NO_MORE_REMIND(7),

        // 检查升级失败;检查升级进行中
        CHECK_FALSE(-2);

        private int typeId;
        private OttUpdateType(int id) {
            typeId = id;
        }
        public int getTypeId(){return typeId;}
        public EventType idToEventType(int id){
            for (OttUpdateType o : values()){
                if (o.getTypeId() == id)
                    return o;
            }
            return null;
        }
    }
}
