/*
 * Turns a posted Notification into debug strings passed to LogUtils.instance.logDebug, and returns
 * nothing. parse is the only non-private entry. It recovers a builder from the notification and
 * inflates its content views into the two shared lists. Then it names the style with an instanceof
 * check, reads the common extras, and tests the posting package against the default phone, SMS,
 * email and contacts apps. Last, it dispatches on the template extra to one private per-style
 * reader. The *ToString helpers turn people, actions and messages into text for those lines, and
 * the view lists are object-level state kept between calls.
 */
package app.block

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.media.session.MediaSession
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.graphics.drawable.toBitmap
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils

object NotificationParser {
    private const val TAG = "NotificationParser"
    /**
     * Only sets the initial capacity of the inbox line list and is not a cap, so an inbox with 8
     * lines still yields all 8 entries.
     */
    private const val MAX_LINES = 5

    /**
     * These hold views inflated from the recovered builder's RemoteViews, those of the last parse
     * call only.
     */
    private val contentViews = mutableListOf<View>()
    /**
     * Filled from createBigContentView, while contentViews is filled from createContentView. Once
     * the inflation step in parse runs, each list holds at most one view, and a list stays empty
     * when its RemoteViews is null.
     */
    private val bigContentViews = mutableListOf<View>()


    // Compares the notification's template extra with the style class name.
    private fun Notification.matchesTemplateStyle(c: Class<out Notification.Style>): Boolean {
        if (Build.VERSION.SDK_INT >= 21) {
            // A missing template extra becomes an empty string, which never equals a class name,
            // so such notifications end in the else branch of the template dispatch in parse.
            val template = extras.getString(Notification.EXTRA_TEMPLATE) ?: ""
            // For a nested class, c.name is the binary form such as
            // android.app.Notification$BigTextStyle, so only an exact string match counts, and a
            // subclass name never matches its parent.
            return template == c.name
        }
        return false
    }

    /**
     * Reads the big-picture extras for one debug line. The description and collapsed flag are only
     * read from API 31, so older devices log an empty description and false.
     */
    private fun parseBigPictureStyle(notification: Notification) {
        val mBigLargeIcon = notification.extras.getParcelable<Icon>(Notification.EXTRA_LARGE_ICON_BIG)
        val mPictureContentDescription =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getCharSequence(
                Notification.EXTRA_PICTURE_CONTENT_DESCRIPTION
            ) else ""
        val mShowBigPictureWhenCollapsed =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getBoolean(Notification.EXTRA_SHOW_BIG_PICTURE_WHEN_COLLAPSED) else false
        // The picture is read as a Bitmap first. Only when that is absent on API 31 or later is it
        // read as an Icon from the icon extra, so the logged value may be either type or null.
        val mPictureIcon =
            notification.extras.getParcelable<Bitmap?>(Notification.EXTRA_PICTURE) ?: if (Build.VERSION.SDK_INT >= 31) {
                notification.extras.getParcelable<Icon?>(Notification.EXTRA_PICTURE_ICON)
            } else {
                null
            }

        LogUtils.instance.logDebug(
            TAG,
            "parseBigPictureStyle: {" +
                    "  mBigLargeIcon = $mBigLargeIcon" +
                    ", mPictureContentDescription = $mPictureContentDescription" +
                    ", mShowBigPictureWhenCollapsed = $mShowBigPictureWhenCollapsed" +
                    ", mPictureIcon = $mPictureIcon" +
                    "  }"
        )
    }

    /**
     * Each getCharSequence returns null when its key is missing, and that null is printed as is.
     */
    private fun parseBigTextStyle(notification: Notification) {
        val mBigText = notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)
        val mBigContentTitle = notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)
        LogUtils.instance.logDebug(
            TAG,
            "parseBigTextStyle: {" +
                    "  mSummaryTextSet = $mBigText" +
                    ", mBigContentTitle = $mBigContentTitle" +
                    ", " +
                    " }"
        )
    }

    /**
     * Only reached from parse on API 31 or later, yet each read keeps its own guard. Missing keys
     * give the getter's default: the call type uses 0, and the two colors, read without a default,
     * come back as 0 on API 31+, so -1 only appears below API 31.
     */
    private fun parseCallStyle(notification: Notification) {
        val mCallType = notification.extras.getInt(Notification.EXTRA_CALL_TYPE, 0)
        val mPerson = if (Build.VERSION.SDK_INT >= 31) notification.extras.getParcelable<Person?>(Notification.EXTRA_CALL_PERSON) else null
        val mIsVideo =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getBoolean(Notification.EXTRA_CALL_IS_VIDEO) else false
        val mVerificationIcon =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getParcelable<Icon?>(Notification.EXTRA_VERIFICATION_ICON) else null
        val mVerificationText =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getCharSequence(Notification.EXTRA_VERIFICATION_TEXT) else ""
        val mAnswerIntent = if (Build.VERSION.SDK_INT >= 31) notification.extras.getParcelable<PendingIntent?>(Notification.EXTRA_ANSWER_INTENT) else null
        val mDeclineIntent = if (Build.VERSION.SDK_INT >= 31) notification.extras.getParcelable<PendingIntent?>(Notification.EXTRA_DECLINE_INTENT) else null
        val mHangUpIntent = if (Build.VERSION.SDK_INT >= 31) notification.extras.getParcelable<PendingIntent?>(Notification.EXTRA_HANG_UP_INTENT) else null
        val mAnswerButtonColor =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getInt(Notification.EXTRA_ANSWER_COLOR) else -1
        val mDeclineButtonColor =
            if (Build.VERSION.SDK_INT >= 31) notification.extras.getInt(Notification.EXTRA_DECLINE_COLOR) else -1

        LogUtils.instance.logDebug(
            TAG,
            "parseCallStyle: {" +
                    "  mCallType = $mCallType" +
                    ", mPerson = ${personToString(mPerson)}" +
                    ", mIsVideo = $mIsVideo" +
                    ",  mVerificationIcon = $mVerificationIcon" +
                    ", mVerificationText = $mVerificationText" +
                    ", mAnswerIntent = $mAnswerIntent" +
                    ", mHangUpIntent = $mHangUpIntent" +
                    ", mAnswerButtonColor = $mAnswerButtonColor" +
                    ", mDeclineButtonColor = $mDeclineButtonColor" +
                    ", mDeclineIntent = $mDeclineIntent" +
                    " }"
        )
    }

    /**
     * After its empty marker it reuses parseMediaStyle, so the media token, compact actions and
     * remote device extras are also logged for this template.
     */
    private fun parseDecoratedMediaCustomViewStyle(notification: Notification) {
        LogUtils.instance.logDebug(
            TAG,
            "parseDecoratedMediaCustomViewStyle: { }"
        )
        parseMediaStyle(notification)
    }

    private fun parseInboxStyle(notification: Notification) {
        // Copies every line from the text-lines extra. A missing key or a null array leaves the
        // list empty, and the log then shows [].
        val mTexts = ArrayList<CharSequence>(MAX_LINES).apply {
            if (notification.extras.containsKey(Notification.EXTRA_TEXT_LINES)) {
                addAll(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES) ?: arrayOf())
            }
        }

        LogUtils.instance.logDebug(
            TAG,
            "parseInboxStyle: {" +
                    "  mTexts = $mTexts" +
                    " }"
        )
    }

    /**
     * Called for the media template and from parseDecoratedMediaCustomViewStyle, both only inside
     * the API 24 branch of parse. The token and compact-action reads keep a 21 guard, while the
     * remote device name and intent are read on every level and are null when absent.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun parseMediaStyle(notification: Notification) {
        val mToken =
            if (Build.VERSION.SDK_INT >= 21) notification.extras.getParcelable<MediaSession.Token>(Notification.EXTRA_MEDIA_SESSION) else null
        val mActionsToShowInCompact =
            if (Build.VERSION.SDK_INT >= 21) notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS) else arrayOf<Int>()
        val mDeviceName = notification.extras.getCharSequence(Notification.EXTRA_MEDIA_REMOTE_DEVICE)
        val mDeviceIntent = notification.extras.getParcelable<PendingIntent>(Notification.EXTRA_MEDIA_REMOTE_INTENT)

        LogUtils.instance.logDebug(
            TAG,
            "parseMediaStyle: {" +
                    "  mToken = $mToken" +
                    ", mActionsToShowInCompact = $mActionsToShowInCompact" +
                    ", mDeviceName = $mDeviceName" +
                    ", mDeviceIntent = $mDeviceIntent" +
                    "  }"
        )
    }

    /**
     * Each version guard picks a fallback. Below 28 the user is null, below 24 the title is an
     * empty string, and below 30 the message list is empty, so messagesToString yields only its
     * prefix. The unread count defaults to 0 when the key is missing.
     */
    private fun parseMessageStyle(notification: Notification) {
        val name = notification.extras.getCharSequence(Notification.EXTRA_SELF_DISPLAY_NAME)
        val user = if (Build.VERSION.SDK_INT >= 28) notification.extras.getParcelable<Person?>(Notification.EXTRA_MESSAGING_PERSON) else null
        val mConversationTitle =
            if (Build.VERSION.SDK_INT >= 24) notification.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE) else ""
        val messages =
            if (Build.VERSION.SDK_INT >= 30) Notification.MessagingStyle.Message.getMessagesFromBundleArray(
                notification.extras.getParcelableArray(Notification.EXTRA_MESSAGES)
            ) else listOf()
        val mShortcutIcon = notification.extras.getParcelable<Icon?>(Notification.EXTRA_CONVERSATION_ICON)
        val mUnreadMessageCount =
            notification.extras.getInt(Notification.EXTRA_CONVERSATION_UNREAD_MESSAGE_COUNT, 0)
        val mIsGroupConversation =
            if (Build.VERSION.SDK_INT >= 28) notification.extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, false) else ""

        LogUtils.instance.logDebug(
            TAG,
            "parseMessageStyle: {" +
                    "  name = $name" +
                    ", user = ${personToString(user)}" +
                    ", mConversationTitle = $mConversationTitle" +
                    ", messages = ${messagesToString(messages)}" +
                    ", mShortcutIcon = $mShortcutIcon" +
                    ", mUnreadMessageCount = $mUnreadMessageCount" +
                    ", mIsGroupConversation = $mIsGroupConversation" +
                    " }"
        )
    }

    /**
     * Builds one line per message. From API 24 the text, sender, timestamp, MIME type and URI are
     * added, senderPerson only from 28, and the message's own extras only from 26, else an empty
     * Bundle. Every field ends with a comma, so on API 28 it reads like Message(text = hi,sender =
     * A,...,extras = Bundle[...],).
     */
    private fun Notification.MessagingStyle.Message.toDebugString(): String {
        val sb = StringBuilder()
        if (Build.VERSION.SDK_INT >= 24) {
            val text: CharSequence? = text
            val sender: CharSequence? = sender
            val timestamp: Long = timestamp
            val dataMimeType: String? = dataMimeType
            val dataUri: Uri? = dataUri
            sb.append("text = $text").append(",")
            sb.append("sender = $sender").append(",")
            sb.append("timestamp = $timestamp").append(",")
            sb.append("dataMimeType = $dataMimeType").append(",")
            sb.append("dataUri = $dataUri").append(",")
        }
        val senderPerson: Person? = if (Build.VERSION.SDK_INT >= 28) senderPerson else null
        val extras: Bundle = if (Build.VERSION.SDK_INT >= 26) extras else Bundle()
        sb.append("senderPerson = ${personToString(senderPerson)}").append(",")
        sb.append("extras = $extras").append(",")
        // The fields are gathered in sb first and then wrapped, so the prefix and closing
        // parenthesis sit around all of them at once.
        return StringBuilder().apply { append("Message(") }.also {
            it.append(sb)
        }.append(")").toString()
    }

    /**
     * Returns an empty string for null. Below API 28 it returns Person(), because the fields are
     * only read from 28 on; otherwise each field ends with a comma.
     */
    private fun personToString(it: Person?): String {
        if (it == null) {
            return ""
        }

        val sb = StringBuilder()
        if (Build.VERSION.SDK_INT >= 28) {
            sb.append("name = ").append(it.name).append(",")
            sb.append("icon = ").append(it.icon).append(",")
            sb.append("uri = ").append(it.uri).append(",")
            sb.append("key = ").append(it.key).append(",")
            sb.append("isBot = ").append(it.isBot).append(",")
            sb.append("isImportant = ").append(it.isImportant).append(",")
        }
        return "Person($sb)"
    }

    /**
     * Joins each person's text with the default comma-space separator, so two people give
     * PeopleList(Person(...), Person(...)) and an empty list gives PeopleList().
     */
    private fun peopleToString(list: ArrayList<Person>): String {
        return StringBuilder("PeopleList(").also {
            it.append(list.map { person -> personToString(person) }.joinToString())
        }.append(')').toString()
    }

    /**
     * Builds one comma-terminated string per action. The semantic action, generated-replies flag
     * and contextual flag are added only from API levels 28, 24 and 29 respectively, and an empty
     * collection yields actions().
     */
    private fun actionsToString(list: Collection<Notification.Action>): String {
        val res: MutableList<String> = ArrayList()

        for (a in list) {

            val sb: java.lang.StringBuilder = java.lang.StringBuilder()
            sb.append("title = ").append(a.title).append(",")
            // From API 23 the Icon object is printed; below it the int icon field is printed.
            sb.append("icon = ").append(if (Build.VERSION.SDK_INT >= 23) a.getIcon() else a.icon)
                .append(",")
            sb.append("actionIntent = ").append(a.actionIntent).append(",")
            if (Build.VERSION.SDK_INT >= 28) {
                sb.append("semanticAction = ").append(a.semanticAction).append(",")
            }
            if (Build.VERSION.SDK_INT >= 24) {
                sb.append("allowGeneratedReplies = ").append(a.allowGeneratedReplies).append(",")
            }
            if (Build.VERSION.SDK_INT >= 29) {
                sb.append("isContextual = ").append(a.isContextual).append(",")
            }
            sb.append("extras = ").append(if (Build.VERSION.SDK_INT >= 20) a.extras else Bundle())
                .append(",")

            res.add(sb.toString())
        }
        return "actions(${res.joinToString()})"
    }

    /**
     * Prefixes the joined message strings, so an empty list gives just the prefix with its
     * trailing space.
     */
    private fun messagesToString(list: List<Notification.MessagingStyle.Message>): String {
        return "Messages: " + list.map { m -> m.toDebugString() }.joinToString()
    }

    /**
     * Logs the notification's views, style, extras and its app's default-app roles.
     */
    fun parse(notification: Notification) {
        // recoverBuilder needs API 24. Below it the builder stays null, which turns off view
        // inflation and, with it, the style check further down.
        var builder: Notification.Builder? = null
        if (Build.VERSION.SDK_INT >= 24) {
            builder =
                Notification.Builder.recoverBuilder(MainApplication.application, notification)
        }
        // The builder's style getter is read only from API 28. On 24 to 27 style stays null, so
        // the instanceof block below is skipped even though its own guard says 24.
        var style: Notification.Style? = null
        if (Build.VERSION.SDK_INT >= 28) {
            style = builder?.style
        }

        /**
         * 有时候通知栏里显示的自定义view的notification，通过以下方式解析不到ce 内容
         */
        if (Build.VERSION.SDK_INT >= 24 && builder != null) {
            val ctx = MainApplication.application
            val cv: RemoteViews? = builder.createContentView()
            val bcv: RemoteViews? = builder.createBigContentView()
            // Both lists are cleared before refilling, so views from an earlier notification do
            // not mix with this one's.
            contentViews.clear()
            bigContentViews.clear()
            // RemoteViews.apply inflates a new View with no parent. A null RemoteViews skips the
            // add and leaves that list empty.
            cv?.apply(ctx, null)?.let {
                contentViews.add(it)
            }
            bcv?.apply(ctx, null)?.let {
                bigContentViews.add(it)
            }
        }

        // This block only names the style in a log line. The per-style readers are driven by the
        // template-string dispatch further down.
        if (style != null && Build.VERSION.SDK_INT >= 24) {
            when {
                // Branches are tried top to bottom and the first instanceof hit wins, so a style
                // class that extends another one listed here is reported under whichever appears
                // first.
                style is Notification.MessagingStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.MessagingStyle"
                    )
                }

                // The version test comes first and short-circuits, so the CallStyle class, which
                // exists only from API 31, is not touched on older devices.
                Build.VERSION.SDK_INT >= 31 && style is Notification.CallStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.CallStyle"
                    )
                }

                style is Notification.InboxStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.InboxStyle"
                    )
                }

                style is Notification.BigTextStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.BigTextStyle"
                    )
                }

                style is Notification.BigPictureStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.BigPictureStyle"
                    )
                }

                style is Notification.MediaStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.MediaStyle"
                    )
                }

                style is Notification.DecoratedCustomViewStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.DecoratedCustomViewStyle"
                    )
                    // no args specified.
                }

                style is Notification.DecoratedMediaCustomViewStyle -> {
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): style is Notification.DecoratedMediaCustomViewStyle"
                    )
                    // no args specified.
                }

                else -> {
                    // Any other Style subclass is reported by its runtime class name.
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): this is custom notification： extra_template = ${style.javaClass.name}"
                    )
                }
            }
        }

        /**
         * 解析 notification extras.
         */

        val title = notification.extras.getCharSequence(Notification.EXTRA_TITLE)
        val titleBig =
            notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)
        val text = notification.extras.getCharSequence(Notification.EXTRA_TEXT)
        val subText =
            notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
        val infoText =
            notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT)
        val summaryText =
            notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)
        // Each text extra above is null when its key is missing. bigText falls back to an empty
        // string only below API 21.
        val bigText =
            if (Build.VERSION.SDK_INT >= 21) notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
            else ""
        // From API 23 the Icon object is logged; below it the int resource id field is logged.
        val smallIcon =
            if (Build.VERSION.SDK_INT >= 23) notification.smallIcon else notification.icon
        // The application info is read under a literal key. When it is absent, both bitmaps stay
        // null and the default-app check below is skipped.
        val applicationInfo = notification.extras.getParcelable<ApplicationInfo>("android.appInfo")
        val smallBmp = if (applicationInfo != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                // The icon is resolved against a context for the posting package so that package's
                // resources can be found. createPackageContext throws if the package is not
                // installed, and nothing here catches it, so parse would end early.
                val ctx = MainApplication.application.createPackageContext(applicationInfo.packageName, 0)
                notification.smallIcon.loadDrawable(ctx)?.toBitmap()
            } else {
                val ctx: Context = MainApplication.application.createPackageContext(applicationInfo.packageName, 0)

                // Below API 23 the icon is an int resource id, looked up in the posting package's
                // own resources.
                ctx.resources.getDrawable(notification.icon)?.toBitmap()
            }
        } else {
            null
        }
        // On API 23 or later the large Icon is loaded through the posting package's context; below
        // it the Bitmap field is used as is. A missing large icon gives null either way.
        val largeBmp: Bitmap? = if (applicationInfo != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                val ctx: Context = MainApplication.application.createPackageContext(applicationInfo.packageName, 0)
                notification.getLargeIcon()?.loadDrawable(ctx)?.toBitmap()
            } else {
                notification.largeIcon
            }
        } else {
            null
        }
        val largeIcon =
            if (Build.VERSION.SDK_INT >= 23) notification.getLargeIcon() else notification.largeIcon // Bitmap  Icon[ loadDrawable(ctx) 获得Drawable]
        val groupKey = if (Build.VERSION.SDK_INT >= 20) notification.group else "" // String
        // The people list is read only from API 28. A missing key or an older device both give an
        // empty list, so peopleToString logs PeopleList().
        val peopleList = if (Build.VERSION.SDK_INT >= 28) {
            notification.extras.getParcelableArrayList<Person>(Notification.EXTRA_PEOPLE_LIST) ?: ArrayList() // people mentioned in this notification
        } else {
            ArrayList()
        }
        // A null actions array becomes an empty list, so actionsToString can iterate without a
        // null check.
        val actionList = notification.actions?.asList() ?: listOf() // Array<android.app.Notification.Action>?
        val substName = notification.extras.getCharSequence("android.substName")
        // Both of these keys are literal strings, and the custom-view flag defaults to false when
        // absent.
        val customViews = notification.extras.getBoolean("android.contains.customView", false) // Boolean

        LogUtils.instance.logDebug(
            TAG,
            "parse(): -------------start---------------" +
                    "\ntitle = ${title}" +
                    "\ntitleBig = ${titleBig}" +
                    ", \ntext = ${text}" +
                    ", \nsubText = ${subText}" +
                    ", \ninfoText = ${infoText}" +
                    ", \nsummaryText = ${summaryText}" +
                    ", \nbitText = ${bigText}" +
                    ", \nsmallIcon = ${smallIcon}" +
                    ", smallBmp = ${smallBmp}" +
                    "\nlargeIcon = ${largeIcon}" +
                    ", bgBmp = ${largeBmp}" +
                    "\ngroupKey = ${groupKey}" +
                    ", \npeopleList = ${peopleToString(peopleList)}" +
                    ",\nactionList = ${actionsToString(actionList)}" +
                    ", \nsubstName = $substName" +
                    ", \napplicationInfo = $applicationInfo" +
                    ",\ncustomViews = $customViews"
        )

        // The default-app lookup runs only for a non-empty package name. A null applicationInfo
        // and a blank name both collapse to an empty string and skip it.
        if ((applicationInfo?.packageName ?: "").isNotEmpty()) {
            // Four separate PackageUtils queries, each given the application context. Their
            // results are used only for contains checks against the package name in the log line
            // below.
            val defaultPhoneApps = PackageUtils.instance.getDefaultPhoneApps(MainApplication.application)
            val smsPkgName = PackageUtils.instance.getDefaultSmsApps(MainApplication.application)
            val emailPkgName = PackageUtils.instance.getDefaultEmailApps(MainApplication.application)
            val contactsPkgName = PackageUtils.instance.getDefaultContactsApps(MainApplication.application)

            LogUtils.instance.logDebug(
                TAG,
                "defaultDialerPackage = ${defaultPhoneApps}, smsPkgName = ${smsPkgName}" +
                        ", curr notify : ${applicationInfo?.packageName ?: ""}" +
                        ", emailPkgName = ${emailPkgName},contactsPkgName = ${contactsPkgName}" +
                        ", \nis dialer app ? ${defaultPhoneApps.contains(applicationInfo?.packageName ?: "")}" +
                        "\n is Sms App ? ${smsPkgName.contains(applicationInfo?.packageName ?: "")}" +
                        "\n is Email App ? ${emailPkgName.contains(applicationInfo?.packageName ?: "")}" +
                        "\n is Contacts App ? ${contactsPkgName.contains(applicationInfo?.packageName ?: "")}"
            )
        }


        // Dispatches on the template string rather than on the recovered style, so it still runs
        // on API 24 to 27 and when no builder was recovered. Names are compared exactly, so each
        // template reaches at most one branch, and a DecoratedMediaCustomViewStyle template gets
        // its own reader even though that class extends MediaStyle.
        if (Build.VERSION.SDK_INT >= 24) {
            when {
                notification.matchesTemplateStyle(Notification.MessagingStyle::class.java) -> {
                    parseMessageStyle(notification)
                }
                // As in the instanceof block, the API 31 test short-circuits before the CallStyle
                // class is referenced.
                Build.VERSION.SDK_INT >= 31 && notification.matchesTemplateStyle(Notification.CallStyle::class.java) -> {
                    parseCallStyle(notification)
                }
                notification.matchesTemplateStyle(Notification.InboxStyle::class.java) -> {
                    parseInboxStyle(notification)
                }
                notification.matchesTemplateStyle(Notification.BigTextStyle::class.java) -> {
                    parseBigTextStyle(notification)
                }
                notification.matchesTemplateStyle(Notification.BigPictureStyle::class.java) -> {
                    parseBigPictureStyle(notification)
                }
                notification.matchesTemplateStyle(Notification.MediaStyle::class.java) -> {
                    parseMediaStyle(notification)
                }
                notification.matchesTemplateStyle(Notification.DecoratedCustomViewStyle::class.java) -> {
                    parseDecoratedCustomViewStyle(notification)
                }
                notification.matchesTemplateStyle(Notification.DecoratedMediaCustomViewStyle::class.java) -> {
                    parseDecoratedMediaCustomViewStyle(notification)
                }
                else -> {
                    // Templates not listed above, or none at all, are logged as the raw extra, and
                    // a missing template prints as empty.
                    LogUtils.instance.logDebug(
                        TAG,
                        "parse(): this is custom notification： extra_template = " + (notification.extras.getString(
                            Notification.EXTRA_TEMPLATE
                        ) ?: "")
                    )
                }
            }
        }

        // The whole extras Bundle is printed last through its toString, which also covers keys not
        // read above.
        LogUtils.instance.logDebug(
            TAG,
            "parse(): -------------end---------------\n" +
                    " extras\n = ${notification.extras}"
        )
    }

    /**
     * Logs an empty marker only, since no extras are read for this template.
     */
    private fun parseDecoratedCustomViewStyle(notification: Notification) {
        LogUtils.instance.logDebug(
            TAG,
            "parseDecoratedCustomViewStyle: { }"
        )
    }

}
