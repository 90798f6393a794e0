// Stand-in for OneSignal's opened-notification result (see OneSignal.java): the app reads none of its fields.
package com.onesignal;

public class OSNotificationOpenResult {
}
