/*
 * Holds timing and outcome data for one ad request. The outer object collects durations and a list
 * of timestamped events. Each event records its name, the code id involved, and either a price or
 * an error text.
 */
package com.drarorix.business.entity;

import java.io.Serializable;
import java.util.List;

public class StaticsEntity implements Serializable {
    /**
     * 广告名称
     */
    public String adName;

    /**
     * 广告最终展示 耗时
     */
    public String adResultConsume;

    /**
     * 广告成功还是失败的结果
     */
    public String advertise;

    /**
     * 广告最终展示 等待+请求 耗时
     */
    public long consume;

    /**
     * 各个事件的触发时间
     */
    public List<StaticsEntity.EventEntity> events;

    /**
     * 从请求开始计时 到拿到配置 耗时
     */
    public long selfConsume;

    public static class EventEntity implements Serializable {
        public String event;
        public String codeId;
        public long happenTime;
        /**
         * The defaults of -1 and empty text mean no price and no error text; each constructor sets
         * at most one of them.
         */
        public float ecpm = -1;
        public String errEcpmStr = "";

        public EventEntity(String event, String codeId) {
            this.event = event;
            // happenTime is the wall-clock time at which the event object is built, not a time
            // passed in by the caller.
            this.happenTime = System.currentTimeMillis();
            this.codeId = codeId;
        }

        public EventEntity(String event, String codeId, float ecpm) {
            this.event = event;
            this.happenTime = System.currentTimeMillis();
            this.codeId = codeId;
            this.ecpm = ecpm;
        }

        public EventEntity(String event, String codeId, String errEcpmStr) {
            this.event = event;
            this.happenTime = System.currentTimeMillis();
            this.codeId = codeId;
            this.errEcpmStr = errEcpmStr;
        }
    }
}
