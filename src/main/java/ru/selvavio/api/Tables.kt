/*
 * Lets the device choose its table from a scanned code, a password-protected list dialog or a
 * number passed to changeTable. Each path ends in setTable or one of the changeTableAnd… methods,
 * which send the change to TablesApi with the device id. IChangeTable is the single callback
 * channel: setLoading is switched on before network work, logError receives failures, and
 * onSuccess follows a confirmed change. setTable saves the new table in AppPreferences, and
 * changeTable compares against that saved value so it can skip a no-op. When leaving for a table
 * that is not a DJ table while songs are ordered, a second dialog asks whether to delete, leave or
 * move them first.
 */
package ru.selvavio.api

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import nl.komponents.kovenant.task
import ru.brisarex.AppJSONObject
import ru.brisarex.exceptions.NotReportException
import ru.http.Http
import ru.selvavio.api.model.TableResponse
import ru.selvavio.restaurant.R

object Tables {

    /**
     * A null contents means the scan was cancelled and goes to notifySuccess's counterpart
     * notifyError. Text that doesn't parse as an Int, such as "12a", becomes -1 and gets a retry
     * message through notifySuccess. A scanned "-1" is therefore handled like a failed scan rather
     * than as a reset.
     */
    fun changeTableByIntent(contents: String?, changeTable: IChangeTable) {
        if (contents == null) {
            changeTable.notifyError("Отменено")
        } else {
            var tableNum: Int
            try {
                tableNum = Integer.parseInt(contents)
            } catch (t: Throwable) {
                t.printStackTrace()
                tableNum = -1
            }
            if (tableNum == -1) {
                changeTable.notifySuccess("Неудачное сканирование! Попробуйте ещё раз")
            } else {
                setTable(tableNum, changeTable)
            }
        }
    }

    /**
     * Sends the change on the io scheduler and handles the reply on the main thread. Loading is
     * cleared on both the reply and the error path. A reply with an error object is only logged
     * and nothing is saved. Otherwise the table number that the server returned, not the one
     * requested, is toasted, saved and followed by onSuccess.
     */
    fun setTable(
        tableNum: Int,
        changeTable: IChangeTable
    ) {
        try {
            changeTable.setLoading(true)
            TablesApi.changeTable(changeTable.applicationContext, tableNum, DeviceUtils.getDeviceId(changeTable.applicationContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TableResponse> { responseBody ->
                    changeTable.setLoading(false)
                    if (responseBody.error != null) {
                        val error = responseBody.error
                        if (error != null) {
                            changeTable.logError(Exception(error.message))
                        }
                    } else {
                        // Toasts use the activity when getActivity returns one, and fall back to
                        // the application context when it returns null.
                        val ctx: Context = changeTable.getActivity() ?: changeTable.getApplicationContext()

                        // A missing tableNum in the reply becomes -1, which is shown as a reset;
                        // parseInt has no guard here.
                        @Suppress("NAME_SHADOWING") val tableNum = if (responseBody.tableNum != null) Integer.parseInt(responseBody.tableNum!!) else -1
                        // The checks run in this order: reset, then waiter, then DJ. For example,
                        // a number that both isGarcon and isDj accept shows the waiter toast.
                        if (-1 == tableNum) {
                            Toast.makeText(ctx, "Выбор стола сброшен", Toast.LENGTH_LONG).show()
                        } else if (TablesApi.isGarcon(tableNum)) {
                            Toast.makeText(ctx, "Выбран стол официанта", Toast.LENGTH_LONG).show()
                        } else if (TablesApi.isDj(changeTable.applicationContext, tableNum)) {
                            Toast.makeText(ctx, "Выбран стол DJ", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(ctx, "Выбран стол #$tableNum", Toast.LENGTH_LONG).show()
                        }
                        // The number is stored as a string, so a reset saves "-1".
                        AppPreferences.setTableNum(changeTable.applicationContext, tableNum.toString())
                        changeTable.onSuccess()
                    }
                }, Consumer<Throwable> { throwable ->
                    changeTable.setLoading(false)
                    changeTable.logError(throwable)
                })
        } catch (t: Throwable) {
            changeTable.logError(t)
        }
    }

    /**
     * The password is required before the table list opens. setCancelable(false) blocks back and
     * outside taps, so only the buttons close the dialog. The text is read when OK is pressed, and
     * the list opens only after startCheckPasswordAsync succeeds. getActivity must not be null
     * here.
     */
    fun startShowSelectTableDialog(@NonNull listener: IChangeTable) {
        @SuppressLint("InflateParams") val v = View.inflate(listener.getActivity(), R.layout.password_dialog, null)
        val et = v.findViewById<EditText>(R.id.editText)
        AlertDialog.Builder(listener.getActivity()!!, R.style.AppAlertDialogStyle)
            .setTitle("Введите пароль")
            .setView(v)
            .setCancelable(false)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->
                dialog.dismiss()
                startCheckPasswordAsync(et.text.toString(), listener) {
                    showSelectTableDialog(
                        listener
                    )
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * Posts name "dj" and the password to the check_password action inside a Kovenant task. The
     * reply is accepted only if it has no "error" key and "success" is true; either failure throws
     * NotReportException, which routes the flow to fail. On success the password is saved before
     * onSuccessAction runs. On failure the saved password is overwritten with an empty value.
     * always clears loading in both cases.
     */
    fun startCheckPasswordAsync(password: String, listener: IChangeTable, onSuccessAction: () -> Any) {
        listener.setLoading(true)
        task {
            val args = ArrayList<Pair<String?, String?>>()
            args.add(Pair("name", "dj"))
            args.add(Pair("password", password))
            val result = AppJSONObject.createJSONObject(Http.getInstance().performPost(SelvaVioApi.apiUrl() + "?action=check_password", args.toList()))

            if (result.has("error")) {
                throw NotReportException(result.getJSONObject("error").optString("errorMsg") ?: "errorMsg is null")
            }
            if (!result.optBoolean("success")) {
                throw NotReportException("Неизвестная ошибка логина")
            }
        } success {
            AppPreferences.setDjPassword(listener.applicationContext, password)
            onSuccessAction.invoke()
        } fail { throwable ->
            AppPreferences.setDjPassword(listener.applicationContext, "")
            listener.logError(throwable)
        } always {
            listener.setLoading(false)
        }
    }


    /**
     * Lists only the song tables and has no reset entry. Nothing is preselected and
     * selectedTableNum starts at -1, so pressing Выбрать without tapping a row passes -1 to
     * onSelectTable.
     */
    fun showSelectClientTableDialog(context: Context, listener: OnSelectTableListener) {
        val tablesStrings = ArrayList<CharSequence>()
        val tablesNums = ArrayList<Int>()
        for (tableNum in TablesApi.getSongsTablesNums(context)) {
            val name = String.format(context.getString(R.string.table_num_format), tableNum)
            tablesStrings.add(name)
            tablesNums.add(tableNum)
        }

        // A one-element array lets the row-click lambda store the choice that the button lambda
        // reads later.
        val selectedTableNum = intArrayOf(-1)
        val builder = AlertDialog.Builder(context, R.style.AppAlertDialogStyle)
            .setTitle("Выберите стол")
        // which indexes both lists, so tablesStrings and tablesNums must be filled in the same
        // order.
        builder.setSingleChoiceItems(tablesStrings.toTypedArray(), -1,
            DialogInterface.OnClickListener { _, which -> selectedTableNum[0] = tablesNums[which] }
        )
            .setPositiveButton(
                "Выбрать", DialogInterface.OnClickListener { _, _ -> listener.onSelectTable(selectedTableNum[0]) }
            )
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Builds two parallel lists: position 0 is the reset entry -1, then the DJ tables under their
     * own names, then the song tables formatted with table_num_format. For example, with DJ table
     * 100 and song tables 1 and 2, tablesNums is [-1, 100, 1, 2].
     */
    fun showSelectTableDialog(changeTableListener: IChangeTable) {
        val tablesStrings = ArrayList<CharSequence>()
        val tablesNums = ArrayList<Int>()
        tablesStrings.add("Стол не выбран")
        tablesNums.add(-1)
        val djTablesNums = TablesApi.getDjTablesNums(changeTableListener.applicationContext)
        val djTablesNames = TablesApi.getDjTablesNames(changeTableListener.applicationContext)
        // djTablesNames is read at the positions of djTablesNums, so it must be at least as long.
        for (i in djTablesNums.indices) {
            tablesStrings.add(djTablesNames[i])
            tablesNums.add(djTablesNums[i])
        }
        for (tableNum in TablesApi.getSongsTablesNums(changeTableListener.applicationContext)) {
            val name = String.format(changeTableListener.applicationContext.getString(R.string.table_num_format), tableNum)
            tablesStrings.add(name)
            tablesNums.add(tableNum)
        }

        // This starts as the saved table's number, so pressing select without a click keeps it.
        // setSingleChoiceItems checks that table's row, and -1 checks none. A click overwrites it
        // with a table number. A non-numeric saved value throws here.
        val selectedTableNum = intArrayOf(
            Integer.parseInt(
                AppPreferences.getTableNum(changeTableListener.applicationContext) ?: "0"
            )
        )
        // If the saved number isn't in the list, indexOf gives -1 and no row is checked. Pressing
        // Выбрать then still passes the saved number to changeTable, which returns early if
        // getTableNumInt reports that same number.
        AlertDialog.Builder(changeTableListener.getActivity()!!, R.style.AppAlertDialogStyle)
            .setTitle("Выберите стол")
            .setSingleChoiceItems(tablesStrings.toTypedArray(), tablesNums.indexOf(selectedTableNum[0])) { _, which -> selectedTableNum[0] = tablesNums[which] }
            .setPositiveButton("Выбрать") { _, _ -> changeTable(changeTableListener, selectedTableNum[0]) }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Choosing the table that is already saved does nothing. DJ tables go straight to setTable.
     * Any other choice, including -1, goes through showChangeTableSongsActionDialog so ordered
     * songs can be handled first.
     */
    fun changeTable(
        changeTableListener: IChangeTable,
        tableNum: Int
    ) {
        if (tableNum == AppPreferences.getTableNumInt(changeTableListener.applicationContext)) {
            return
        }
        if (TablesApi.getDjTablesNums(changeTableListener.applicationContext).contains(tableNum)) {
            setTable(tableNum, changeTableListener)
        } else {
            // спросить, что делать с уже заказанными песнями
            showChangeTableSongsActionDialog(changeTableListener, tableNum)
        }
    }


    /**
     * Uses the same password flow as startShowSelectTableDialog, but inflates the view through the
     * application context's LayoutInflater and leaves the dialog cancelable.
     */
    private fun showDJTablePasswordDialog(@NonNull listener: IChangeTable) {
        @SuppressLint("InflateParams") val v = (listener.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.password_dialog, null)
        val et = v.findViewById<EditText>(R.id.editText)
        AlertDialog.Builder(listener.getActivity()!!, R.style.AppAlertDialogStyle)
            .setTitle("Введите пароль")
            .setView(v)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                startCheckPasswordAsync(et.text.toString(), listener) {
                    showSelectTableDialog(listener)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showChangeTableSongsActionDialog(
        changeTableListener: IChangeTable,
        tableNum: Int
    ) {
        val myTableNum = AppPreferences.getTableNumInt(changeTableListener.applicationContext)
        // The question is asked only when the current saved table is not a DJ table and the
        // listener reports ordered songs; otherwise the change goes directly to setTable.
        if (!TablesApi.isDj(changeTableListener.applicationContext, myTableNum) && changeTableListener.hasSongs()) {
            // Moving songs is offered only for a real table. For -1 there is no target, so the
            // list has two items and which can't reach 2.
            val variants = if (tableNum != -1) {
                arrayOf(
                    "Удалить заказанные песни",
                    "Перейти, оставив заказы за прежним столом",
                    "Перенести песни за новый стол"
                )
            } else {
                arrayOf(
                    "Удалить заказанные песни",
                    "Перейти, оставив заказы за прежним столом"
                )
            }
            AlertDialog.Builder(changeTableListener.getActivity()!!, R.style.AppAlertDialogStyle)
                .setTitle("Выберите действие")
                .setItems(variants) { _, which ->
                    when (which) {
                        0 -> changeTableAndDeleteAll(changeTableListener, tableNum)
                        1 -> changeTableAndLeaveSongs(changeTableListener, tableNum)
                        2 -> changeTableAndMoveSongs(changeTableListener, tableNum)
                    }
                }
                .show()
        } else {
            setTable(tableNum, changeTableListener)
        }
    }

    /**
     * Deletes this device's songs in a background task. On success it sends the table change and
     * calls onSuccess when that change succeeds. Unlike setTable, this path doesn't write the
     * table to AppPreferences.
     */
    fun changeTableAndDeleteAll(listener: IChangeTable, tableNum: Int) {
        listener.setLoading(true)

        task {
            SongsApi.deleteTableSongs(listener.applicationContext, DeviceUtils.getDeviceId(listener.applicationContext))
            tableNum
        } success { newTableNum ->
            TablesApi.changeTable(listener.applicationContext, newTableNum, DeviceUtils.getDeviceId(listener.applicationContext))
                .subscribe({ listener.onSuccess() }, { listener.logError(it) })
        } fail { throwable ->
            listener.logError(throwable)
        } always {
            // This runs after a failure too; onSuccess is called only once the table change succeeded.
            listener.setLoading(false)
        }
    }

    /**
     * Moves this device's songs to tableNum inside the task, so the move finishes before the table
     * change is subscribed in success.
     */
    fun changeTableAndMoveSongs(listener: IChangeTable, tableNum: Int) {
        listener.setLoading(true)
        task {
            SongsApi.moveTableSongs(listener.applicationContext, DeviceUtils.getDeviceId(listener.applicationContext), tableNum)
            TablesApi.changeTable(listener.applicationContext, tableNum, DeviceUtils.getDeviceId(listener.applicationContext))
            tableNum
        } success { newTableNum ->
            TablesApi.changeTable(listener.applicationContext, newTableNum, DeviceUtils.getDeviceId(listener.applicationContext))
                .subscribe({ listener.onSuccess() }, { listener.logError(it) })
        } fail { throwable ->
            listener.logError(throwable)
        } always {
            listener.setLoading(false)
        }
    }

    /**
     * Changes only the table, leaving the songs with the previous table; onSuccess waits for the
     * reply to the subscribed change request.
     */
    fun changeTableAndLeaveSongs(listener: IChangeTable, tableNum: Int) {
        listener.setLoading(true)
        task {
            TablesApi.changeTable(listener.applicationContext, tableNum, DeviceUtils.getDeviceId(listener.applicationContext))
            tableNum
        } success { newTableNum ->
            TablesApi.changeTable(listener.applicationContext, newTableNum, DeviceUtils.getDeviceId(listener.applicationContext))
                .subscribe({ listener.onSuccess() }, { listener.logError(it) })
        } fail { throwable ->
            listener.logError(throwable)
        } always {
            listener.setLoading(false)
        }
    }
}
