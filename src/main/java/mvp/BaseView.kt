package mvp

/**
 * What a screen implements so that a presenter can talk back to it.
 */
interface BaseView
