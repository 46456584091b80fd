/*
 * Holds an app's package name, system flag, label and timestamp, and moves them through a Parcel.
 * The parcel constructor must read fields in exactly the order writeToParcel writes them, and
 * subclasses append their own fields after these four.
 */
package app.block

import android.os.Parcel
import android.os.Parcelable

open class AppInfo : Parcelable {
    var pkgName: String = ""
    var isSystem: Boolean = false
    var label: String = ""
    var timestamp: Long = 0

    constructor()

    /**
     * A null string read back becomes empty, and the flag travels as one byte in which any nonzero
     * value means true.
     */
    protected constructor(parcel: Parcel) {
        pkgName = parcel.readString() ?: ""
        isSystem = parcel.readByte() != 0.toByte()
        label = parcel.readString() ?: ""
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pkgName)
        dest.writeByte(if (isSystem) 1 else 0)
        dest.writeString(label)
        dest.writeLong(timestamp)
    }

    override fun describeContents(): Int = 0

    /**
     * The timestamp is left out of this text.
     */
    override fun toString(): String {
        return "AppInfo(pkgName='$pkgName', isSystem=$isSystem, label='$label')"
    }

    companion object CREATOR : Parcelable.Creator<AppInfo> {
        override fun createFromParcel(parcel: Parcel): AppInfo = AppInfo(parcel)

        override fun newArray(size: Int): Array<AppInfo?> = arrayOfNulls(size)
    }
}
