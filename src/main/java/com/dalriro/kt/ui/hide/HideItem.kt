/*
 * Pairs a nullable value with a flag the view model sets.
 */
package com.dalriro.kt.ui.hide

import app.ui.ValueHolder

class HideItem<T> : ValueHolder<T?>() {
    var flag = false
}
