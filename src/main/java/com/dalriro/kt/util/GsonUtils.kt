/*
 * Converts between JSON and objects with Gson. fromJson returns null for empty or unparsable input
 * and reports the failure. fromJsonList builds a parameterized List type so element types survive
 * erasure, and it lets parse errors propagate.
 */
package com.dalriro.kt.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

inline fun <T> String.fromJson(cls: Class<T>): T? {
    if (this.isEmpty()) {
        return null
    }
    return try {
        GsonBuilder().create().fromJson(this, cls)
    } catch (e: Exception) {
        e.report("gson parse error: $this")
        null
    }
}

fun <T> String.fromJsonList(cls: Class<T>): List<T> {
    val listType: Type =
        TypeToken.getParameterized(TypeToken.get(List::class.java).type, TypeToken.get(cls).type).type
    return GsonBuilder().create().fromJson<List<T>>(this, listType)
}

fun Any.toJson(): String = Gson().toJson(this)
