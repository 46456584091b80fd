/*
 * Mutable per-package record holding checked and system-app flags and a time, defaulting to empty,
 * false and zero.
 */
package model

class AppDetail(
    var pkg: String = "",
    var isChecked: Boolean = false,
    var isSysApp: Boolean = false,
    var time: Long = 0
) {

    override fun toString(): String {
        return "AppDetail(pkg='$pkg', isChecked=$isChecked, isSysApp=$isSysApp, time=$time)"
    }

}
