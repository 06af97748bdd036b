package lorsatix.notofication.manager.citadel.view.service;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener declared in the manifest; for now it has no behaviour of its own.
 */
public class StatusBarService extends NotificationListenerService {
}
