/*
 * Groups three mutable message types. Each carries one string and differs from the others only by
 * class, so an EventBus subscriber picks an event by its parameter type.
 */
package com.telvotec.bean;

/**
 * EventBus 消息：二维码登录页面各 fragment 向 ShowQrActivity 发送的事件
 */
public class EventMessage {

    /**
     * 截屏提示："SCREEN" 截屏了，"IKNOW" 我知道了
     */
    public static class ScreenMessage {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * 取消授权后重新生成："REBUILD"
     */
    public static class CancelAccreditMessage {
        /**
         * Same shape as TimeOutAccreditMessage; separate classes let cancel and timeout reach
         * different handlers.
         */
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * 授权超时后重新生成："REBUILD"
     */
    public static class TimeOutAccreditMessage {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
