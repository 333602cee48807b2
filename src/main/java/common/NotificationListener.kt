package common

/**
 * Told by df_notification when its confirm button is pressed, with the dialog's
 * "notificationType" argument ("null" when the dialog has none).
 */
interface NotificationListener {
    fun onNotificationConfirmed(notificationType: String)
}
