package ru.selvavio.api;

import android.app.Activity;
import android.content.Context;

/**
 * The screen that changes the device's table. Java, so Kotlin callers may use both
 * applicationContext and getApplicationContext().
 */
public interface IChangeTable {
    void notifyError(String message);

    void notifySuccess(String message);

    void setLoading(boolean loading);

    Context getApplicationContext();

    Activity getActivity();

    void logError(Throwable t);

    void onSuccess();

    boolean hasSongs();
}
