/*
 * Gson type token that keeps the HashMap<String, Int> generic type for deserialization.
 */
package com.smart.bletimer.timer.newtimer.scene.edit

import com.google.gson.reflect.TypeToken

class GizScenesTypeToken : TypeToken<HashMap<String, Int>>() {
}
