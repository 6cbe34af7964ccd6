package pdf.scanner.editor.cam.base

/**
 * Cloud storage quota in bytes shown on the account screen: USER_FREE_SIZE for subscribers,
 * LUSER_FREE_SIZE for users without a subscription.
 */
object AppConfiguration {
    const val USER_FREE_SIZE: Long = 5L * 1024 * 1024 * 1024
    const val LUSER_FREE_SIZE: Long = 500L * 1024 * 1024
}
