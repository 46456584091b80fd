/*
 * Adds a selection flag to AppInfo, which is parcelled as one byte after all of AppInfo's fields.
 * The app can also be turned into an AppDetail entity.
 */
package app.block

import android.os.Parcel
import android.os.Parcelable
import model.AppDetail

class SelectableAppInfo : AppInfo {
    var isSelected: Boolean = false

    constructor() : super()

    /**
     * super(parcel) runs first so the parent's four fields are consumed before the trailing
     * selection byte is read.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Passes package name, selection and system flag in that order; label and timestamp are not
     * carried over.
     */
    fun toEntity(): AppDetail {
        return AppDetail(pkgName, isSelected, isSystem)
    }

    companion object CREATOR : Parcelable.Creator<SelectableAppInfo> {
        override fun createFromParcel(parcel: Parcel): SelectableAppInfo {
            return SelectableAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<SelectableAppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
