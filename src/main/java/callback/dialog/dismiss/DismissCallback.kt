package callback.dialog.dismiss

/**
 * Told when a dialog screen has been dismissed (InstallNoticeActivity).
 */
fun interface DismissCallback {
    /**
     * As a fun interface, it can be passed as a lambda.
     */
    fun onDismiss()
}
