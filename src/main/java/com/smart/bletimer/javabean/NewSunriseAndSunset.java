package com.smart.bletimer.javabean;

/**
 * Sun time answer read by the timer editors: code and data.sunrise / data.sunset in local time.
 */
public class NewSunriseAndSunset {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sunrise;
        private String sunset;

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }
    }
}
