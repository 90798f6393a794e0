// Stand-in for material-dialogs 0.9.x (pre-AndroidX, needs the support library at run time): see MaterialDialog.java.
package com.afollestad.materialdialogs;

public enum DialogAction { POSITIVE, NEGATIVE }
