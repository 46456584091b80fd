/*
 * Binds one checkable app row: it loads the icon by package name with a placeholder, shows the
 * label and sets the checkbox from the app's selection, and logs in debug builds when a label
 * looks like a package name.
 */
package com.dalriro.kt.ui.app.select

import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils
import app.ui.binding.CheckItemBinding
import image.ImageLoader
import image.ImageSource
import app.block.SelectableAppInfo

class SelectAppViewHolder(private val binding: CheckItemBinding) : RecyclerView.ViewHolder(
    binding.root
) {
    fun bind(app: SelectableAppInfo) {
        ImageLoader.with(binding.iconImage).load(ImageSource(app.pkgName)).placeholder(R.drawable.bs)
            .into(binding.iconImage)
        binding.labelText.text = app.label
        // A label that begins with "com." matches the fallback in AppListUseCasePro, where the
        // package name is used when no app label is found.
        if (app.label.startsWith("com.")) {
            LogUtils.logDebug(
                "SelectAppsAdapter",
                "pkg = " + app.pkgName + ", label = " + app.label
            )
        }
        binding.checkBox.isChecked = app.isSelected
    }
}
