package com.smart.bletimer.javabean

/**
 * Sun time answer read by syncTimer: results.sunrise / results.sunset, e.g. "6:10:23 AM".
 */
class SunriseAndSunset {
    lateinit var results: Results

    class Results {
        var sunrise: String = ""
        var sunset: String = ""
    }
}
