/*
 * Gson type token capturing HashMap<String, Int> for generic map deserialization.
 */
package com.smart.bletimer.scene.edit

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class CheckDataGizScenesType1 : TypeToken<HashMap<String, Int>>()
